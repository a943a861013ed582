/*
 * Receives the battery reading from the BLE manager, stores it on the detail activity and shows it
 * with a percent sign.
 */
package com.evvirel.nebben.ui.activities

import com.evvirel.nebben.R
import com.evvirel.nebben.nordic.NordicBleManager
import com.evvirel.nebben.ui.widgets.CustomTextView

class BatteryListener(private val activity: DeviceDetailActivity) : NordicBleManager.ReadBatteryListener {
    override fun onReaded(data: String) {
        activity.mBattery = data
        activity.findViewById<CustomTextView>(R.id.tvBattery).text = data + "%"
    }
}
