/*
 * Starts device initialization. After a pause it computes the device's SC value, writes it to
 * PUBLIC_KEYS, and hands control to the manager's scWrited.
 */
package com.evvirel.nebben.nordic

import com.evvirel.nebben.db.models.Device
import com.evvirel.nebben.nordic.NordicBleManager.Companion.Attributes
import com.evvirel.nebben.utilities.logD
import kotlinx.coroutines.delay

internal class InitDeviceAction(
    val manager: NordicBleManager,
    val device: Device,
    val listener: NordicBleManager.InitializationListener
) {
    suspend fun execute() {
        // Suspends the calling coroutine for 1.5 seconds without blocking its thread.
        delay(1500)
        logD("bluetoothconnect", "initDevice")

        device.setScValue()
        manager.writeChar(
            Attributes.PUBLIC_KEYS,
            device.sc,
            object : NordicBleManager.WriteCharacteristicListener {
                override fun onWrited() {
                    manager.scWrited(device, listener)
                }

                override fun onFailed() {
                    // A failed write also proceeds to scWrited, so initialization continues either
                    // way.
                    manager.scWrited(device, listener)
                }
            }
        )
    }
}
