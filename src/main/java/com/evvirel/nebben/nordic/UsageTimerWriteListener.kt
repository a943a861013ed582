/*
 * Wraps another write listener. It logs the usage timer minutes and the value written, then passes
 * the same success or failure on to the wrapped listener. The log line comes first, so each
 * forwarded result is preceded by its log entry.
 */
package com.evvirel.nebben.nordic

import com.evvirel.nebben.utilities.logD

class UsageTimerWriteListener(
    private val minutes: Int,
    private val valueToWrite: String,
    private val listener: NordicBleManager.WriteCharacteristicListener
) : NordicBleManager.WriteCharacteristicListener {

    override fun onWrited() {
        logD("bluetoothconnect", "WRITE USAGE_TIMER OK $minutes min (value writed is $valueToWrite")
        listener.onWrited()
    }

    override fun onFailed() {
        logD("bluetoothconnect", "WRITE USAGE_TIMER FAIL $minutes min (value tried is $valueToWrite")
        listener.onFailed()
    }
}
