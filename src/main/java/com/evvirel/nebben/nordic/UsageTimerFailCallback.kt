/*
 * Bridges a Nordic BLE library FailCallback to a read listener, so any failed request, whatever
 * its status, becomes onFailed.
 */
package com.evvirel.nebben.nordic

import android.bluetooth.BluetoothDevice
import no.nordicsemi.android.ble.callback.FailCallback

internal class UsageTimerFailCallback(
    private val listener: NordicBleManager.ReadCharacteristicListener
) : FailCallback {

    override fun onRequestFailed(device: BluetoothDevice, status: Int) {
        listener.onFailed()
    }
}
