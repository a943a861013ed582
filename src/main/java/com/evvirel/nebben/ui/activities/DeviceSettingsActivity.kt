/*
 * Shows one device's settings screen: the launching intent supplies a device id and a battery
 * text, and every resume reloads the device from the local database, fills in the name, battery
 * and time, and asks the web service for the device's two lock flags. Those flags seed two
 * switches. Each switch change is sent to the web service, copied into the database only after the
 * service accepts it, and reset on error. mDevice is assigned only inside the database callback,
 * so the row click handlers and switch listeners rely on that load having finished.
 */
package com.evvirel.nebben.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import com.evvirel.nebben.R
import com.evvirel.nebben.db.DeviceListener
import com.evvirel.nebben.db.NebbenDB
import com.evvirel.nebben.db.ShishaConfigurationsListener
import com.evvirel.nebben.db.models.Device
import com.evvirel.nebben.ui.base.LongHeaderActivity
import com.evvirel.nebben.ui.widgets.CustomTextView
import com.evvirel.nebben.ui.widgets.SwitchButton
import com.evvirel.nebben.utilities.getParsedTimeFromMinutes
import com.evvirel.nebben.ws.BasicListener
import com.evvirel.nebben.ws.NebbenWS
import java.util.Locale

class DeviceSettingsActivity : LongHeaderActivity(){

    /**
     * Filled from the intent extras; if the extras or the id are missing, the activity calls
     * finish instead.
     */
    private var mId: String = ""
    var mBattery = ""
    /**
     * Assigned in the database callback in onResume; reading it before that callback runs would
     * throw.
     */
    lateinit var mDevice: Device

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setScrollableContent(R.layout.view_activity_device_settings)
        removeContentPadding()
        removeSideMargins()
        val locale = Locale.getDefault()
        // The whole title is uppercased, then only its first character is kept upper and the rest
        // lowered, so "ABC" becomes "Abc".
        val title = getString(R.string.lng_dashboard_settings_title).toUpperCase(locale)
        setHeaderTitle(title.substring(0, 1).
            toUpperCase(locale)+title.substring(1).toLowerCase(locale))
        // A missing battery extra falls back to an empty string, which later suppresses the
        // battery label.
        intent.extras?.let {
            it.getString(PARAM_DEVICE_ID)?.let {
                mId = it
            } ?: run {
                showMessage("ID NULL")
                finish()
            }
            mBattery = it.getString(PARAM_BATTERY,"")
        } ?: run {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from the time screen shows the freshly stored time.
        NebbenDB.getDevice(this,mId,object:DeviceListener{
            override fun onOk(device: Device) {
                mDevice = device
                if(mBattery.isNotEmpty()) {
                    // The doubled percent is a literal percent sign, so a battery of "80" displays
                    // as "80%".
                    findViewById<CustomTextView>(R.id.tvBattery).text = String.format("%s%%", mBattery)
                }
                findViewById<CustomTextView>(R.id.tvDeviceName).text = mDevice.deviceName
                mDevice.status?.let {
                    // The time label is set only when the device has a status, and its value is
                    // converted from minutes.
                    findViewById<CustomTextView>(R.id.tvTime).text = getParsedTimeFromMinutes(it.time)
                }
                // If the lock flags cannot be fetched, both locks count as off, so both switches
                // show enabled.
                NebbenWS.shishaConfigurations(this@DeviceSettingsActivity,mDevice.deviceAddress,object: ShishaConfigurationsListener {
                    override fun onOk(
                        name: String,
                        type: String,
                        serial_number: String,
                        lock_leds: Boolean,
                        lock_burning: Boolean
                    ) {
                        initChecks(lock_leds,lock_burning)
                    }

                    override fun onError(msg: String?) {
                        initChecks(false,false)
                    }
                })
                findViewById<ConstraintLayout>(R.id.cvTime).setOnClickListener {
                    startActivity(DeviceTimeActivity.newInstance(this@DeviceSettingsActivity,mDevice.id))
                }
                // Tapping anywhere on the row toggles its switch.
                findViewById<ConstraintLayout>(R.id.cvEnableBurnPower).setOnClickListener {
                    findViewById<SwitchButton>(R.id.sbBurnPowerEnabled).toggle(true)
                }
                findViewById<ConstraintLayout>(R.id.cvEnableLeds).setOnClickListener {
                    findViewById<SwitchButton>(R.id.sbLedsEnabled).toggle(true)
                }
            }
            // A device that cannot be loaded closes the screen.
            override fun onError(msg: String) {
                finish()
            }

        })

    }

    // Switches show the enabled state; the device stores the inverse as lock flags
    fun initChecks(lock_leds: Boolean, lock_burning: Boolean){
        // Listeners are detached before setChecked so that setting the state in code does not send
        // an update to the device; they are attached again afterwards.
        findViewById<SwitchButton>(R.id.sbBurnPowerEnabled).setOnCheckedChangeListener(null)
        findViewById<SwitchButton>(R.id.sbLedsEnabled).setOnCheckedChangeListener(null)
        findViewById<SwitchButton>(R.id.sbBurnPowerEnabled).setChecked(!lock_burning)
        findViewById<SwitchButton>(R.id.sbLedsEnabled).setChecked(!lock_leds)
        findViewById<SwitchButton>(R.id.sbBurnPowerEnabled).setOnCheckedChangeListener(object:
            SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(view: SwitchButton?, isChecked: Boolean) {
                isChecked?.let {
                    // The switch is the inverse of the lock, so turning burning on sends a lock of
                    // false.
                    NebbenWS.updateLockBurning(this@DeviceSettingsActivity,mDevice.deviceAddress,!it,object:BasicListener{
                        override fun onOk() {
                            // The local copy changes only after the device has accepted the new
                            // lock.
                            NebbenDB.updateBurnPowerLock(this@DeviceSettingsActivity,mDevice.id,!it)
                        }

                        // The switch goes back to the state the device still holds
                        override fun onError(msg: String) {
                            showMessage(msg)
                            // The LED state is passed through unchanged, and burning gets lock it,
                            // so the switch is set to !it, the state from before the tap.
                            initChecks(!findViewById<SwitchButton>(R.id.sbLedsEnabled).isChecked, it)
                        }
                    })
                }
            }
        })
        findViewById<SwitchButton>(R.id.sbLedsEnabled).setOnCheckedChangeListener(object:
            SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(view: SwitchButton?, isChecked: Boolean) {
                isChecked?.let {
                    NebbenWS.updateLockLeds(this@DeviceSettingsActivity,mDevice.deviceAddress,!it,object:BasicListener{
                        override fun onOk() {
                            NebbenDB.updateLedsLock(this@DeviceSettingsActivity,mDevice.id,!it)
                        }

                        override fun onError(msg: String) {
                            showMessage(msg)
                            // Mirror of the burn-power case: lock_leds is it, so the LED switch
                            // returns to !it, while the burn switch keeps its current state.
                            initChecks(it, !findViewById<SwitchButton>(R.id.sbBurnPowerEnabled).isChecked)
                        }
                    })
                }
            }
        })
    }

    companion object {
        private const val PARAM_DEVICE_ID = "PARAM_DEVICE_ID"
        private const val PARAM_BATTERY = "PARAM_BATTERY"

        /**
         * Only builds the Intent; the caller has to start it. The battery text is shown exactly as
         * given, with a percent sign appended.
         */
        fun open(context: Context,deviceId: String,battery: String): Intent {
            val i = Intent(context,DeviceSettingsActivity::class.java)
            i.putExtra(PARAM_DEVICE_ID,deviceId)
            i.putExtra(PARAM_BATTERY,battery)
            return i
        }
    }
}
