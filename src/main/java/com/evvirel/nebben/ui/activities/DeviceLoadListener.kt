/*
 * Takes the loaded device for the detail screen, stores it on the activity, then starts the
 * follow-up work. Non-admins fetch the lock configuration from the web service. The flavour and
 * user checks also go to the web service, while battery, usage timer and heater power are read
 * over BLE; each result goes to its own listener. The save and rename controls are then wired up.
 * mDevice must be assigned first, because every later call reads it.
 */
package com.evvirel.nebben.ui.activities

import android.app.Activity
import android.view.View
import android.widget.ImageView

import androidx.cardview.widget.CardView

import com.evvirel.nebben.R
import com.evvirel.nebben.db.DeviceListener
import com.evvirel.nebben.db.models.Device
import com.evvirel.nebben.nordic.NordicBleManager
import com.evvirel.nebben.ws.NebbenWS

class DeviceLoadListener (val activity: DeviceDetailActivity): DeviceListener {
    override fun onOk(device: Device) {
        activity.mDevice = device

        if(!activity.isAdmin)
            NebbenWS.shishaConfigurations(
                activity,
                activity.mDevice.deviceAddress,
                LockStateListener(activity))
        else {
            // Admins skip the configuration lookup and get the lock state set directly; a null
            // serial number becomes an empty string.
            val serialNumber = activity.mDevice.serial_number ?: ""
            activity.configureLockState(false, false, serialNumber)
        }
        // A missing status or flavour code is sent as an empty string rather than skipping the
        // request.
        NebbenWS.getFlavorByCode(activity, activity.mDevice.status?.flavourCode ?: "",
            FlavourListener(activity))

        NebbenWS.imTheUser(
            activity,
            activity.mDevice.deviceAddress,
            ShowImgListener(activity)
        )

        NordicBleManager.manager.readBattery(BatteryListener(activity))
        NordicBleManager.manager.readUsageTimer(TimeListener(activity))
        NordicBleManager.manager.readHeaterPower(HeaterPowerListener(activity))

        activity.findViewById<ImageView>(R.id.imgSave).visibility = View.VISIBLE
        activity.findViewById<ImageView>(R.id.imgSave).setOnClickListener(CloseClickListener(activity))

        // Only admins see the rename card. The click listener is attached anyway, but a GONE view
        // cannot be clicked.
        activity.findViewById<CardView>(R.id.cvChangeName).visibility = if(activity.isAdmin) View.VISIBLE else View.GONE
        activity.findViewById<CardView>(R.id.cvChangeName).setOnClickListener(ChangeNameClickListener(activity))
    }

    /**
     * A failed load cancels and closes the screen, since everything else here needs mDevice.
     */
    override fun onError(msg: String) { activity.setResult(Activity.RESULT_CANCELED); activity.finish() }
}
