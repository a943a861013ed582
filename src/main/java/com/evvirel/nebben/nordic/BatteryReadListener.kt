/*
 * Wraps a battery read listener and turns the device's hex reply into a decimal string before
 * passing it on.
 */
package com.evvirel.nebben.nordic

import com.evvirel.nebben.utilities.logD

class BatteryReadListener(
    private val listener: NordicBleManager.ReadBatteryListener
) : NordicBleManager.ReadCharacteristicListener {


    override fun onReaded(data: String) {
        logD("bluetoothconnect", "get battery $data%: OK")
        try {
            // For example "64" becomes "100". Input that is not hex is caught below, and nothing
            // is forwarded.
            listener.onReaded(data.toInt(16).toString())
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
    }

    override fun onFailed() {
        logD("bluetoothconnect", "get battery: FAIL")
    }
}
