/*
 * Adapts a Nordic BLE library FailCallback to a read listener, so every failed request becomes
 * onFailed whatever its status.
 */
package com.evvirel.nebben.nordic

import android.bluetooth.BluetoothDevice
import no.nordicsemi.android.ble.callback.FailCallback

internal class CharReadFailCallback(
    private val listener: NordicBleManager.ReadCharacteristicListener
) : FailCallback {

    override fun onRequestFailed(device: BluetoothDevice, status: Int) {
        listener.onFailed()
    }

}
