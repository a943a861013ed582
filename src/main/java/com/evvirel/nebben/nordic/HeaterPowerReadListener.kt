/*
 * Wraps a read listener and pulls the heater power out of a six-character hex reply, forwarding it
 * as a decimal string.
 */
package com.evvirel.nebben.nordic

import com.evvirel.nebben.utilities.logD

class HeaterPowerReadListener(
    private val listener: NordicBleManager.ReadCharacteristicListener
) : NordicBleManager.ReadCharacteristicListener {


    override fun onReaded(heaterpower: String) {
        // Only the last two hex digits are used. For example "0A0B32" gives "32", which is
        // forwarded as "50". Any other length counts as a failure.
        if (heaterpower.length == 6) {
            logD("bluetoothconnect", "READ HEATER POWER $heaterpower : OK")
            val power = heaterpower.substring(4, 6).toInt(16).toString()
            listener.onReaded(power)
        } else {
            logD("bluetoothconnect", "READ HEATER POWER FAIL")
            listener.onFailed()
        }
    }

    override fun onFailed() {
        logD("bluetoothconnect", "READ HEATER POWER FAIL")
        listener.onFailed()
    }
}
