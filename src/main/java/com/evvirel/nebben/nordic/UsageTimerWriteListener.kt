package com.evvirel.nebben.nordic

import com.evvirel.nebben.utilities.logD

import kotlin.jvm.internal.Ref

/**
 * Logs usage timer write results, then passes them on to the wrapped listener.
 */
class UsageTimerWriteListener(
    private val minutes: Int,
    private val valueToWrite: Ref.ObjectRef<String>,
    private val listener: NordicBleManager.WriteCharacteristicListener
) : NordicBleManager.WriteCharacteristicListener {

    override fun onWrited() {
        // The element is read when the callback runs, so the log shows the value held at that
        // moment, not at construction.
        logD("bluetoothconnect", "WRITE USAGE_TIMER OK $minutes min (value writed is ${valueToWrite.element}")
        listener.onWrited()
    }

    override fun onFailed() {
        logD("bluetoothconnect", "WRITE USAGE_TIMER FAIL $minutes min (value tried is ${valueToWrite.element}")
        listener.onFailed()
    }
}
