/*
 * Shows and edits the settings of one paired device, whose id comes from the launching intent. The
 * device record is loaded asynchronously from NebbenDB, and the screen is then filled from
 * `mDevice` with its name, model image, heater power and selected LED scene. Heater power goes to
 * both the BLE device (via NordicBleManager) and the database; scene choice and LED lock go to the
 * database only. Admins also get a firmware version check and the custom scene card. A BLE
 * disconnect or the back button closes the screen with RESULT_OK.
 */
package com.evvirel.nebben.ui.activities

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evvirel.nebben.R
import com.evvirel.nebben.adapters.AdminSettingsDrawerAdapter
import com.evvirel.nebben.adapters.DrawerMenuListener
import com.evvirel.nebben.db.LedConfigsListener
import com.evvirel.nebben.db.NebbenDB
import com.evvirel.nebben.db.models.Device
import com.evvirel.nebben.db.models.LedConfig
import com.evvirel.nebben.nordic.NordicBleManager
import com.evvirel.nebben.ui.base.LongHeaderWithDrawerActivity
import com.evvirel.nebben.ui.widgets.CustomRadioButton
import com.evvirel.nebben.ui.widgets.CustomTextView
import com.evvirel.nebben.utilities.BurntPowerListener
import com.evvirel.nebben.utilities.customDialog
import com.evvirel.nebben.utilities.getBurntPower
import com.evvirel.nebben.utilities.getParsedTimeFromMinutes
import com.evvirel.nebben.utilities.logD
import com.evvirel.nebben.utilities.PreferencesHelper
import com.evvirel.nebben.ws.NebbenWS
import java.util.Locale

class DeviceDetailActivity : LongHeaderWithDrawerActivity(), DrawerMenuListener {
    /**
     * Kept as a plain reference to this activity so it can be passed as a Context from inside
     * listeners and adapters.
     */
    var ctx  = this
    private val TAG = "DeviceDetailActivity"
    var devId = ""
    /**
     * Passed unchanged to DeviceSettingsActivity.open from openConfig.
     */
    var mBattery = ""
    lateinit var mDevice: Device
    /**
     * Cache of the device's LED configs, cleared and refilled on each setScenes load.
     */
    private var mLedConfigs: MutableList<LedConfig> = mutableListOf()
    /**
     * Kept so onDestroy can unregister the exact listener object that initScreen added.
     */
    private var disconnectedListener: NordicBleManager.OnDeviceDisconnected? = null


    companion object {
        /**
         * The extra keys written here must match the ones read in onCreate; a missing id leaves
         * devId empty.
         */
        fun newInstance(context: Context, deviceId: String, isAdmin: Boolean): Intent {
            val i = Intent(context, DeviceDetailActivity::class.java)
            i.putExtra("PARAM_DEVICE_ID", deviceId)
            i.putExtra("PARAM_IS_ADMIN", isAdmin)
            return i
        }
    }
    var isAdmin = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate so the value is already set when the base class's
        // onCreate runs.
        imgActionDrawableId = R.drawable.baseline_more_horiz_white_36
        super.onCreate(savedInstanceState)

        setScrollableContent(R.layout.view_activity_device_detail)
        removeContentPadding()

        // Upper-cases the first character of the title string and lower-cases the rest, so "aBC"
        // becomes "Abc".
        setHeaderTitle(
            getString(R.string.lng_dashboard_settings_title).uppercase(Locale.getDefault())
                .substring(0, 1)
                .uppercase(Locale.getDefault())
                    + getString(R.string.lng_dashboard_settings_title).uppercase(Locale.getDefault())
                .substring(1).lowercase(Locale.getDefault())
        )

        val extras = intent.extras
        if (extras != null) {
            isAdmin = extras.getBoolean("PARAM_IS_ADMIN", false)
            devId = extras.getString("PARAM_DEVICE_ID") ?: ""
        }
        getDevice()

    }

    /**
     * The loaded record is delivered to DeviceLoadListener; `mDevice` is lateinit, so initScreen
     * and setClicks must not run before it is assigned or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    fun getDevice(){
        NebbenDB.getDevice(this@DeviceDetailActivity, devId, DeviceLoadListener(this@DeviceDetailActivity))
    }

    /**
     * Shows the serial number and makes it copyable. A true lock flag disables the power or scene
     * radio buttons, and the custom scene card is enabled only for admins, with a white background
     * for admins and grey otherwise.
     */
    fun configureLockState(lockleds: Boolean, lockBurning: Boolean, serialNumber: String){
        findViewById<TextView>(R.id.bastidor).text= serialNumber
        findViewById<TextView>(R.id.bastidor).setOnClickListener {
            val clipboard = (getSystemService(CLIPBOARD_SERVICE) as ClipboardManager)
            val clip = ClipData.newPlainText("nebben", serialNumber)
            clipboard.setPrimaryClip(clip)
            Toast.makeText(this@DeviceDetailActivity, getString(R.string.bastidor_clipboard), Toast.LENGTH_SHORT).show()
        }
        findViewById<RadioGroup>(R.id.rg_power).isEnabled = !lockBurning
        findViewById<CustomRadioButton>(R.id.rg_power_med).isEnabled = !lockBurning
        findViewById<CustomRadioButton>(R.id.rg_power_high).isEnabled = !lockBurning
        findViewById<RadioGroup>(R.id.rgScenes).isEnabled = !lockleds
        findViewById<CustomRadioButton>(R.id.rb1).isEnabled = !lockleds
        findViewById<CustomRadioButton>(R.id.rb2).isEnabled = !lockleds
        findViewById<CustomRadioButton>(R.id.rb3).isEnabled = !lockleds
        findViewById<CardView>(R.id.cvCustomSceneConfig).isEnabled = isAdmin
        findViewById<ConstraintLayout>(R.id.clButtonBackground).setBackgroundColor(
            ContextCompat.getColor(
                ctx,
                if (isAdmin) R.color.white else R.color.darkBlueGrey23
            )
        )

    }

    /**
     * The usage timer is read only while the device is connected. The reply is parsed as a whole
     * number of minutes and formatted; on failure the previous text stays.
     */
    override fun onResume() {
        if (NordicBleManager.manager.isConnected(devId))
            NordicBleManager.manager.readUsageTimer(object : NordicBleManager.ReadCharacteristicListener {
                override fun onReaded(data: String) {
                    findViewById<CustomTextView>(R.id.tvTime).text = getParsedTimeFromMinutes(data.toLong())
                }

                override fun onFailed() {
                }
            })
        super.onResume()
    }

    /**
     * -1 means no power was picked on this screen yet; setClicks sets it to 1 or 2.
     */
    var mHeaterPower = -1
    fun initScreen(){
        findViewById<RecyclerView>(R.id.rvDrawerList).layoutManager = LinearLayoutManager(ctx)
        // This activity is passed as the DrawerMenuListener, so drawer items call back into
        // requestDelete and openConfig.
        findViewById<RecyclerView>(R.id.rvDrawerList).adapter = AdminSettingsDrawerAdapter(ctx, mDevice.id, isAdmin, this@DeviceDetailActivity)
        findViewById<CustomTextView>(R.id.tvUserName).text = PreferencesHelper(ctx).userEmail
        findViewById<CustomTextView>(R.id.tvUserRole).text = if (isAdmin) getString(R.string.admin) else getString(R.string.user)
        findViewById<CustomTextView>(R.id.tvDeviceName).text = mDevice.deviceName
        when(mDevice.deviceModel){
            "nebbula_onix"->{
                findViewById<CustomTextView>(R.id.tvModelName).text = getString(R.string.nebbula_onix)
                findViewById<ImageView>(R.id.imgBgShisha).setImageResource(R.drawable.nebbula_onix)
            }
            "nebbula_onix_plus"->{
                findViewById<CustomTextView>(R.id.tvModelName).text = getString(R.string.nebbula_onix_plus)
                findViewById<ImageView>(R.id.imgBgShisha).setImageResource(R.drawable.nebbula_onix_plus)

            }
            "nebbula_gold_plus"->{
                findViewById<CustomTextView>(R.id.tvModelName).text = getString(R.string.nebbula_gold_plus)
                findViewById<ImageView>(R.id.imgBgShisha).setImageResource(R.drawable.nebbula_gold_plus)

            }
            "nebbula_chrome_plus"->{
                findViewById<CustomTextView>(R.id.tvModelName).text = getString(R.string.nebbula_chrome_plus)
                findViewById<ImageView>(R.id.imgBgShisha).setImageResource(R.drawable.nebbula_chrome_plus)

            }
            else-> {
                findViewById<CustomTextView>(R.id.tvModelName).text = getString(R.string.nebbula_onix)
                findViewById<ImageView>(R.id.imgBgShisha).setImageResource(R.drawable.nebbula_onix)

            }
        }
        // A power picked earlier on this screen overrides the stored value, both in the database
        // and in `mDevice`, before the radio buttons are set from it.
        if (mHeaterPower > -1){
            NebbenDB.updateBurntPower(this@DeviceDetailActivity, mDevice.id, mHeaterPower)
            mDevice.burntPower = mHeaterPower
        }
        // The stored power value decides which of the two radio buttons is checked through the
        // BurntPowerListener callbacks.
        mDevice.burntPower.getBurntPower(object: BurntPowerListener{
            override fun burntPowerMid() {
                findViewById<CustomRadioButton>(R.id.rg_power_med).isChecked = true
                findViewById<CustomRadioButton>(R.id.rg_power_high).isChecked = false
            }
            override fun burntPowerHigh() {
                findViewById<CustomRadioButton>(R.id.rg_power_med).isChecked = false
                findViewById<CustomRadioButton>(R.id.rg_power_high).isChecked = true
            }
        })

        // The scene is restored here, before setClicks attaches the scene listener, so this
        // initial check does not write back to the database.
        try {
            logD(TAG, "Loaded " + mDevice.selectedScene)
            // getChildAt returns null for an index outside the group, and the cast then throws.
            // For example, scene 5 with three children falls to the catch, which checks the first
            // child.
            if (!(findViewById<RadioGroup>(R.id.rgScenes).getChildAt(mDevice.selectedScene) as RadioButton).isChecked)
                (findViewById<RadioGroup>(R.id.rgScenes).getChildAt(mDevice.selectedScene) as RadioButton).isChecked = true
        } catch (e:Exception){
            findViewById<RadioGroup>(R.id.rgScenes).check(findViewById<RadioGroup>(R.id.rgScenes).getChildAt(0).id)
        }



        setScenes()
        setClicks()


        // Ends the screen when the BLE link drops. The isFinishing check skips a second finish if
        // the activity is already closing.
        NordicBleManager.manager.addDisconnectedListener(object : NordicBleManager.OnDeviceDisconnected{
            override fun disconnected() {
                if (isFinishing)return
                setResult(RESULT_OK)
                finish()
            }
        }.also { disconnectedListener = it })
    }

    /**
     * Loads the device's LED configs and binds the first three to rb1, rb2 and rb3 in order. Fewer
     * than three items makes the indexing throw.
     */
    private fun setScenes() {
        NebbenDB.getLedConfigs(this@DeviceDetailActivity, mDevice.id, object : LedConfigsListener{
            override fun onFinish(items: List<LedConfig>) {
                mLedConfigs.clear()
                mLedConfigs.addAll(items)
                items.run {
                    setRadioButton(findViewById(R.id.rb1), items[0])
                    setRadioButton(findViewById(R.id.rb2), items[1])
                    setRadioButton(findViewById(R.id.rb3), items[2])
                }
            }
        })
    }

    /**
     * Shows the config name and gives each button its own SceneClickListener bound to that config.
     */
    private fun setRadioButton(radioButton: CustomRadioButton, ledConfig: LedConfig) {
        radioButton.apply {
            text = ledConfig.name
            setOnClickListener(SceneClickListener(ledConfig))
        }

    }


    /**
     * Wires every interactive control; it reads `mDevice`, so it runs from initScreen after the
     * record is loaded.
     */
    private fun setClicks() {
        findViewById<RadioGroup>(R.id.rg_power).setOnCheckedChangeListener { _, checkedId ->
            mHeaterPower = when(checkedId){
                R.id.rg_power_med->1
                else->2
            }
            NordicBleManager.manager.writeHeaterPower(mHeaterPower)
            NebbenDB.updateBurntPower(this@DeviceDetailActivity, mDevice.id, mHeaterPower)
        }
        findViewById<CardView>(R.id.cvCustomSceneConfig).setOnClickListener {
            // Request code 42 is matched in onActivityResult, which reloads the scene names when
            // the config screen returns RESULT_OK.
            startActivityForResult(
                LedsConfigActivity.newInstance(ctx, mDevice.id, mDevice.selectedScene), 42
            )
        }
        findViewById<CardView>(R.id.cvFirmwareUpdate).visibility = if (isAdmin)View.VISIBLE else View.GONE
        // For admins the firmware card is shown but disabled and greyed until FwVersionListener
        // handles the version check for this device address.
        if (isAdmin){
            findViewById<CardView>(R.id.cvFirmwareUpdate).isEnabled = false
            findViewById<ConstraintLayout>(R.id.clButtonBackgroundFw).setBackgroundColor(ContextCompat.getColor(ctx, R.color.darkBlueGrey23))
            NebbenWS.checkFwVersion(this@DeviceDetailActivity, mDevice.deviceAddress, FwVersionListener(this@DeviceDetailActivity))
        }

        findViewById<ConstraintLayout>(R.id.clButtonBackgroundFw).setBackgroundColor(ContextCompat.getColor(
            ctx,
            R.color.darkBlueGrey23
        ))

        findViewById<CardView>(R.id.cvFirmwareUpdate).setOnClickListener {
            FirmwareUpdateActivity.newInstance(this@DeviceDetailActivity, mDevice.id)
        }

        // Any scene change saves the new index and clears the LED lock flag for this device.
        findViewById<RadioGroup>(R.id.rgScenes).setOnCheckedChangeListener { _, _ ->
            val childNumber = selectedScene()
            logD(TAG, "Selected "+childNumber)
            mDevice.selectedScene = childNumber
            NebbenDB.updateScene(this@DeviceDetailActivity, mDevice.id, childNumber)
            NebbenDB.updateLedsLock(this@DeviceDetailActivity, mDevice.id, false)
        }
    }

    /**
     * Code 42 refreshes the scenes after editing. Code 43 with RESULT_OK passes RESULT_OK up and
     * closes this screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 42){
            if (resultCode == RESULT_OK){
                setScenes()
            }
        }
        if (requestCode == 43){
            if (resultCode == RESULT_OK){
                setResult(RESULT_OK)
                finish()
            }
        }

    }

    /**
     * Maps the checked button id back to its position in rgScenes. With nothing checked the id is
     * View.NO_ID, findViewById returns null and indexOfChild gives -1.
     */
    private fun selectedScene(): Int {
        val radioButtonID = findViewById<RadioGroup>(R.id.rgScenes).checkedRadioButtonId
        val radioButton = findViewById<RadioGroup>(R.id.rgScenes).findViewById<View>(radioButtonID)

        return findViewById<RadioGroup>(R.id.rgScenes).indexOfChild(radioButton)
    }

    /**
     * The caller always receives RESULT_OK on back, the same result a disconnect produces.
     */
    override fun onBackPressed() {
        setResult(RESULT_OK)
        super.onBackPressed()
    }

    /**
     * Called from the drawer adapter; the unlink request for this device's address reports to
     * UnlinkListener.
     */
    override fun requestDelete() {
        NebbenWS.unlink_shisha(this@DeviceDetailActivity, mDevice.deviceAddress, UnlinkListener(this@DeviceDetailActivity))
    }

    /**
     * Shows a warning dialog with the "not deleted" message.
     */
    fun notabletodelete() {
        customDialog(this@DeviceDetailActivity, getString(R.string.warning), getString(R.string.notdeleted), null, false)
    }

    /**
     * Called from the drawer adapter; opens the settings screen for this device with the stored
     * battery string.
     */
    override fun openConfig() {
        startActivity(
            DeviceSettingsActivity.open(this, mDevice.id, mBattery)
        )
    }

    // The manager outlives this screen: its disconnect listener goes with it
    override fun onDestroy() {
        disconnectedListener?.let { NordicBleManager.manager.removeDisconnectedListener(it) }
        super.onDestroy()
    }
}
