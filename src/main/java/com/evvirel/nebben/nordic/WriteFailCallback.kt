/*
 * Turns the library's fail callback into a write listener call, reporting every failed request as
 * onFailed and dropping the device and status.
 */
package com.evvirel.nebben.nordic

import android.bluetooth.BluetoothDevice

import no.nordicsemi.android.ble.callback.FailCallback

internal class WriteFailCallback(
    private val listener: NordicBleManager.WriteCharacteristicListener
) : FailCallback {

    override fun onRequestFailed(device: BluetoothDevice, status: Int) {
        listener.onFailed()
    }
}
