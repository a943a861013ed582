/*
 * Passes usage timer reads through to the wrapped listener and logs each outcome. Unlike the
 * battery and heater wrappers, it forwards the string unconverted.
 */
package com.evvirel.nebben.nordic

import com.evvirel.nebben.utilities.logD

class UsageTimerReadListener(private val listener: NordicBleManager.ReadCharacteristicListener) :
    NordicBleManager.ReadCharacteristicListener {


    override fun onReaded(data: String) {
        logD("bluetoothconnect", "READ USAGE TIMER $data: OK")
        listener.onReaded(data)
    }

    override fun onFailed() {
        logD("bluetoothconnect", "READ USAGE TIMER: FAIL")
        listener.onFailed()
    }
}
