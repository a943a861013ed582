/*
 * Turns the library's sent callback into a write listener call.
 */
package com.evvirel.nebben.nordic

import android.bluetooth.BluetoothDevice

import no.nordicsemi.android.ble.callback.DataSentCallback
import no.nordicsemi.android.ble.data.Data

internal class WriteDataSentCallback(
    private val listener: NordicBleManager.WriteCharacteristicListener
) : DataSentCallback {

    override fun onDataSent(device: BluetoothDevice, data: Data) {
        // Success is reported only when the sent data has a non-null value. Otherwise the listener
        // hears nothing.
        if (data.value != null)
            listener.onWrited()
    }

}
