/*
 * An activity that edits the idle colours of a device's up and down LEDs for one scene. On create
 * it reads the device id and scene from the intent, loads the device from NebbenDB, then that
 * scene's LedConfig, then reads the idle string over BLE. Only a successful read wires the up and
 * down controls through configView. Each change rewrites one half of mLedConfig.idle, writes the
 * whole string to the device and saves the config, while a disconnect listener closes the screen
 * cancelled until onDestroy unregisters it.
 */
package com.evvirel.nebben.ui.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import com.evvirel.nebben.R
import com.evvirel.nebben.db.DeviceListener
import com.evvirel.nebben.db.LedConfigListener
import com.evvirel.nebben.db.NebbenDB
import com.evvirel.nebben.db.models.Device
import com.evvirel.nebben.db.models.LedConfig
import com.evvirel.nebben.nordic.NordicBleManager
import com.evvirel.nebben.ui.base.ShortHeaderActivity
import com.evvirel.nebben.ui.widgets.CustomRadioButton
import com.evvirel.nebben.ui.widgets.colorPicker.ColorSeekBar

import kotlinx.android.synthetic.main.view_activity_leds_config.*

import java.util.Locale

class LedsConfigActivity : ShortHeaderActivity() {

    /**
     * Both lateinit fields are set only inside the database callbacks, and configView and updateDB
     * run only after both are assigned.
     */
    private lateinit var mDevice: Device
    private lateinit var mLedConfig: LedConfig
    /**
     * getInt returns 0 for a missing key, so -1 survives only when the caller passes -1 or there
     * are no extras.
     */
    var scene : Int = -1
    /**
     * Kept so onDestroy can unregister the same listener object.
     */
    private var disconnectedListener: NordicBleManager.OnDeviceDisconnected? = null

    companion object {

        /**
         * Both extras are needed: a blank device id or a scene of -1 makes onCreate finish with
         * RESULT_CANCELED.
         */
        fun newInstance(context: Context, deviceId: String, scene: Int): Intent {
            val intent = Intent(context, LedsConfigActivity::class.java).apply {
                putExtra("PARAM_DEVICE_ID", deviceId)
                putExtra("PARAM_SCENE", scene)
            }
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.setTitle(getString(R.string.lng_leds_title).toUpperCase(Locale.getDefault()))
        // Recases the uppercased title so only its first letter stays capital, e.g. "LEDS" becomes
        // "L" + "eds" = "Leds".
        title = (getTitle().substring(0, 1).toUpperCase(Locale.getDefault()) + getTitle().substring(1).toLowerCase(Locale.getDefault()))

        super.onCreate(savedInstanceState)

        this.setScrollableContent(R.layout.view_activity_leds_config)
        this.removeSideMargins()
        this.setTopMargin(30)
        this.setBottomMargin(0)
        this.setBackgroundColor(R.color.white)

        val deviceId = intent?.extras?.getString("PARAM_DEVICE_ID")
        val extras = intent.extras
        if (extras != null) {
            scene = extras.getInt("PARAM_SCENE")
        }

        when {
            // A blank id finishes before any database or BLE work starts.
            deviceId.isNullOrBlank() -> {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
            scene != -1 -> {
                NebbenDB.getDevice(this, deviceId, object : DeviceListener {
                    override fun onOk(device: Device) {
                        mDevice = device

                        NebbenDB.getLedConfig(this@LedsConfigActivity, mDevice.id, scene, object: LedConfigListener {
                            override fun onFinish(item: LedConfig) {
                                mLedConfig = item

                                // The read starts only after the config is loaded, because
                                // onReaded overwrites its idle field and configView reads its
                                // slider positions.
                                NordicBleManager.getManager().readIdleLed(object : NordicBleManager.ReadCharacteristicListener {
                                    override fun onReaded(data: String) {
                                        // The value from the device replaces the stored idle
                                        // string, so the hardware state wins over the database.
                                        mLedConfig.idle = data

                                        configView(led_offUpIdle, led_fixedUpIdle, null, seekbarColorsUpIdle, true, mLedConfig.idle.substring(Device.IDLE_RGBTOP_START, Device.IDLE_RGBTOP_END))
                                        configView(led_offDownIdle, led_fixedDownIdle, null, seekbarColorsDownIdle, false, mLedConfig.idle.substring(Device.IDLE_RGBDWN_START, Device.IDLE_RGBDWN_END))
                                    }

                                    override fun onFailed() {
                                        Toast.makeText(this@LedsConfigActivity, "There was a problem. Try again", Toast.LENGTH_SHORT).show()

                                        this@LedsConfigActivity.setResult(Activity.RESULT_CANCELED)
                                        this@LedsConfigActivity.finish()
                                    }

                                })

                                // Registered once the config loads, whatever the read result. The
                                // isFinishing check stops a second finish when onFailed has
                                // already closed the screen.
                                NordicBleManager.getManager().addDisconnectedListener(object : NordicBleManager.OnDeviceDisconnected {
                                    override fun disconnected() {
                                        if (isFinishing) return

                                        this@LedsConfigActivity.setResult(Activity.RESULT_CANCELED)
                                        this@LedsConfigActivity.finish()
                                    }
                                }.also { disconnectedListener = it })

                            }

                        })
                    }

                    // A device lookup error closes the screen the same way a failed BLE read does.
                    override fun onError(msg: String) {
                        Toast.makeText(this@LedsConfigActivity, "There was a problem. Try again", Toast.LENGTH_SHORT).show()

                        this@LedsConfigActivity.setResult(Activity.RESULT_CANCELED)
                        this@LedsConfigActivity.finish()
                    }
                })
            }
            else -> {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        }


    }





    // idle holds two 6-digit hex colours: the up LED in 0..6 and the down LED in 6..12
    private fun configView(
        off: CustomRadioButton,
        fixed: CustomRadioButton,
        third: CustomRadioButton?,
        seekbar: ColorSeekBar,
        isUp: Boolean,
        idleColor: String){


        // isUp picks the up LED's saved slider position, otherwise the down LED's.
        seekbar.moveTo(if (isUp) mLedConfig.posUpIdle else mLedConfig.posDownIdle)

        (if(idleColor == "000000") off else fixed).setChecked(true)


        // Off writes black into this LED's half only, leaving the other half of idle untouched.
        off.setOnClickListener {
            mLedConfig.idle = mLedConfig.idle.replaceRange(if (isUp) Device.IDLE_RGBTOP_START else Device.IDLE_RGBDWN_START, if (isUp) Device.IDLE_RGBTOP_END else Device.IDLE_RGBDWN_END, "000000")

            NordicBleManager.getManager().writeIdleLed(mLedConfig.idle)
            updateDB()
        }
        // The mask drops the alpha byte, e.g. 0xFF12AB34 gives "#12AB34", which is stored as
        // "12ab34".
        fixed.setOnClickListener{
            val hex = String.format("#%06X", (0xFFFFFF and seekbar.getColor()))

            mLedConfig.idle = mLedConfig.idle.replaceRange(if (isUp) Device.IDLE_RGBTOP_START else Device.IDLE_RGBDWN_START, if (isUp) Device.IDLE_RGBTOP_END else Device.IDLE_RGBDWN_END, hex.removePrefix("#").toLowerCase(Locale.getDefault()))

            NordicBleManager.getManager().writeIdleLed(mLedConfig.idle)
            updateDB()
        }
        seekbar.setOnColorChangeListener(object: ColorSeekBar.OnColorChangeListener {
            // Left empty so dragging sends nothing; the device is written only when the drag
            // stops.
            override fun onColorChangeListener(seekBar: ColorSeekBar, colorHex: String) {
            }

            override fun onColorStopListener() {
                // Releasing the slider always switches this LED to the fixed colour.
                off.setChecked(false)
                fixed.setChecked(true)
                // The saved position is chosen by the view id, not by isUp, so a seekbar with
                // another id changes the colour without storing its position.
                when (seekbar.id) {
                    R.id.seekbarColorsUpIdle -> mLedConfig.posUpIdle = seekbar.getPosition()
                    R.id.seekbarColorsDownIdle -> mLedConfig.posDownIdle = seekbar.getPosition()
                }

                val hex = String.format("#%06X", (0xFFFFFF and seekbar.getColor()))
                mLedConfig.idle = mLedConfig.idle.replaceRange(if (isUp) Device.IDLE_RGBTOP_START else Device.IDLE_RGBDWN_START, if (isUp) Device.IDLE_RGBTOP_END else Device.IDLE_RGBDWN_END, hex.removePrefix("#").toLowerCase(Locale.getDefault()))

                NordicBleManager.getManager().writeIdleLed(mLedConfig.idle)
                updateDB()
            }
        })
    }

    /**
     * Saves the whole config, including the slider positions set in onColorStopListener.
     */
    fun updateDB(){
        NebbenDB.updateLedConfig(this, mLedConfig)
    }

    // The manager outlives this screen: its disconnect listener goes with it
    override fun onDestroy() {
        // Null when onCreate finished before the config loaded, so there is nothing to remove.
        disconnectedListener?.let { NordicBleManager.getManager().removeDisconnectedListener(it) }
        super.onDestroy()
    }

}
