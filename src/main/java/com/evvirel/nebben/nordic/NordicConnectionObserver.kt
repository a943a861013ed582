/*
 * Starts a connection to a device, given either a BluetoothDevice or a MAC address, and turns the
 * library's connection events into calls on the listener. When no device object comes back for the
 * MAC, it starts a scan for that MAC instead. connect registers this object as the manager's
 * connection observer before it queues the request, so the events for that request reach it. The
 * listener hears only connected and disconnected states.
 */
package com.evvirel.nebben.nordic

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice

import com.evvirel.nebben.utilities.logD

import no.nordicsemi.android.ble.observer.ConnectionObserver
import no.nordicsemi.android.support.v18.scanner.ScanResult

class NordicConnectionObserver(var parentManager: NordicBleManager, var mListener: NordicBleManager.NordicListener) : ConnectionObserver {

    fun connect(device: BluetoothDevice) {
        parentManager.setConnectionObserver(this)
        // A single attempt gives up after 10000 ms. The request is retried up to 3 times, 100 ms
        // apart.
        parentManager.connect(device)
            .timeout(10000)
            .retry(3, 100)
            .enqueue()
    }

    fun connectWithMac(mac: String) {
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)
        if (device != null) {
            logD("bluetooth", "OK Get remote device")
            connect(device)
        } else {
            logD("bluetooth", "FAIL Get remote device, start scan")
            // The scan callback connects only when a result's address equals the requested MAC. A
            // null result or a null device fails the comparison and is skipped.
            parentManager.scan(mac, 0, object : NordicBleManager.ScanListener {
                override fun newDevice(device: ScanResult?) {
                    if (device?.device?.address == mac) {
                        connect(device!!.device)
                    }
                }
            })
        }
    }

    override fun onDeviceDisconnecting(device: BluetoothDevice) {
        logD("bluetooth log", "onDeviceDisconnecting")
    }

    override fun onDeviceDisconnected(device: BluetoothDevice, reason: Int) {
        logD("bluetooth log", "onDeviceDisconnected")
        mListener.isConnected(device, false)
    }

    override fun onDeviceReady(device: BluetoothDevice) {
        logD("bluetooth log", "onDeviceReady")

    }

    override fun onDeviceConnected(device: BluetoothDevice) {
        mListener.isConnected(device, true)
        logD("bluetooth log", "onDeviceConnected")
    }

    /**
     * This goes through onDeviceDisconnected, so the listener sees a failed attempt as
     * isConnected(device, false).
     */
    override fun onDeviceFailedToConnect(device: BluetoothDevice, reason: Int) {
        logD("bluetooth log", "onDeviceFailedToConnect")
        onDeviceDisconnected(device, reason)
    }

    override fun onDeviceConnecting(device: BluetoothDevice) {
        logD("bluetooth log", "onDeviceConnecting")
    }
}
