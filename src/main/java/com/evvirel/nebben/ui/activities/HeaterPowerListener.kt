/*
 * Stores the heater power read over BLE as an integer, then builds the detail screen whether the
 * read succeeded or failed.
 */
package com.evvirel.nebben.ui.activities

import com.evvirel.nebben.nordic.NordicBleManager

class HeaterPowerListener(val activity: DeviceDetailActivity) : NordicBleManager.ReadCharacteristicListener {
    override fun onReaded(heaterpower: String) {
        try {
            activity.mHeaterPower = heaterpower.toInt()
        } catch (ex:Exception) {
            ex.printStackTrace()
        }
        activity.initScreen()
    }

    override fun onFailed() {
        activity.initScreen()
    }
}
