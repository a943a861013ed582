/*
 * Logs whether writing the idle LED configuration succeeded or failed, and keeps no state.
 */
package com.evvirel.nebben.nordic

import com.evvirel.nebben.utilities.logD

class IdleLedWriteListener : NordicBleManager.WriteCharacteristicListener {

    override fun onWrited() {
        logD("bluetoothconnect", "WRITE LED_IDLE_CONFIG OK")
    }

    override fun onFailed() {
        logD("bluetoothconnect", "WRITE LED_IDLE_CONFIG FAIL")
    }
}
