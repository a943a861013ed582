/*
 * Logs the result of a heater power write, tagging both the success and the failure message with
 * the hex value sent.
 */
package com.evvirel.nebben.nordic

import com.evvirel.nebben.utilities.logD

class HeaterPowerWriteListener(
    private val powerToWriteHex: String
) : NordicBleManager.WriteCharacteristicListener {

    override fun onWrited() {
        logD("bluetoothconnect", "WRITE HEATER POWER $powerToWriteHex : OK")
    }

    override fun onFailed() {
        logD("bluetoothconnect", "WRITE HEATER POWER $powerToWriteHex: FAIL")
    }
}
