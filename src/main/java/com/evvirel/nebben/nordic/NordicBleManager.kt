/*
 * Wraps the Nordic BLE library to scan for devices, connect to one, and read and write its
 * characteristics. Each service discovery fills gattCharacteristics, keyed by the lowercase first
 * eight characters of each UUID. readChar, writeChar and the typed helpers built on them look
 * characteristics up in that map, so they need a connected device whose services have been found.
 * The connection and GATT handle, the notification listener and the shared manager instance live
 * in the companion object. mDeviceConnected becomes true only when the lock state read in
 * hashWrited returns "01", and a disconnect clears it.
 */
package com.evvirel.nebben.nordic

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context
import android.util.Log
import com.evvirel.nebben.BuildConfig
import com.evvirel.nebben.db.models.Device
import com.evvirel.nebben.utilities.logD
import com.evvirel.nebben.utilities.toHex
import com.evvirel.nebben.utilities.toHexByteArray
import java.util.Arrays
import java.util.Locale
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import no.nordicsemi.android.ble.BleManager
import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat
import no.nordicsemi.android.support.v18.scanner.ScanCallback
import no.nordicsemi.android.support.v18.scanner.ScanFilter
import no.nordicsemi.android.support.v18.scanner.ScanResult
import no.nordicsemi.android.support.v18.scanner.ScanSettings

/**
 * this class manages the Nordic Android-BLE-Library for our specific needs
 *
 * NOTE:
 * after a device is assigned , it load for this device the Gatt Characteristics in gattCharacteristics,
 * to do that the device must be connected.
 *
 * this is all delayed so you should never access this datastructures if the device is not connected
 */

open class NordicBleManager (context: Context ) : BleManager (context) {

    /**
     * Set true only after a successful lock state read and set false on disconnect; isConnected
     * needs it true.
     */
    private var mDeviceConnected = false

    /**
     * Cleared and refilled on each service discovery, keyed like Attributes, for example
     * "0000ff05".
     */
    private var gattCharacteristics: MutableMap<String, BluetoothGattCharacteristic> = HashMap()

    private var scanner: BluetoothLeScannerCompat = BluetoothLeScannerCompat.getScanner()
    /**
     * Calling scannerCallback here also stores the result in mScannerCallback, so stopScan always
     * has a callback to pass even before any scan.
     */
    private var mScannerCallback: ScanCallback = scannerCallback(null, null)
    private var disconnectedListeners = mutableListOf<OnDeviceDisconnected>()

    fun addDisconnectedListener(listener: OnDeviceDisconnected) {
        // Goes through the companion's manager, so setManager must have run first or the lateinit
        // access throws.
        manager.disconnectedListeners.add(listener)
    }

    fun removeDisconnectedListener(listener: OnDeviceDisconnected) {
        manager.disconnectedListeners.remove(listener)
    }

    override fun getGattCallback(): BleManagerGattCallback {
        // A new callback object is built on every call.
        return MyManagerGattCallback()
    }

    private inner class MyManagerGattCallback : BleManagerGattCallback() {

        override fun initialize() {
        }

        override fun onServicesInvalidated() {
        }

        /**
         * Marks the device as not connected before notifying every registered listener, so
         * listeners already see isConnected return false.
         */
        override fun onDeviceDisconnected() {
            mDeviceConnected = false
            disconnectedListeners.forEach { it.disconnected() }
        }

        /**
         * Always returns true, so the library accepts any device whatever services it has. It also
         * rebuilds the characteristic map, enables firmware update notifications and stores the
         * GATT handle for closeConnection.
         */
        override fun isRequiredServiceSupported(gatt: BluetoothGatt): Boolean {
            gattCharacteristics.clear()
            //load all characteristics for this device in a map ( for future access)
            for (service in gatt.services) {
                for (gattCharacteristic in service.characteristics) {
                    gattCharacteristics[getGattKey(gattCharacteristic).toLowerCase(Locale.getDefault())] = gattCharacteristic
                }
            }

            // listen to the firmware update characteristic notifications
            setNotificationCallback(gattCharacteristics[Attributes.FIRMWARE_UPDATE.toLowerCase(Locale.getDefault())])
            // If the device has no FIRMWARE_UPDATE characteristic, the map lookup gives null.
            enableNotifications(gattCharacteristics[Attributes.FIRMWARE_UPDATE.toLowerCase(Locale.getDefault())]).enqueue()
            // Stored in the companion, so it is shared by all instances and keeps the most recent
            // connection.
            mGatt = gatt
            return true
        }

        override fun onCharacteristicNotified(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            super.onCharacteristicNotified(gatt, characteristic)
            val receivedData = characteristic.value

            // Only the first byte counts: a value starting with 0 reports true and any other first
            // byte reports false. The value needs at least one byte. Without a listener nothing is
            // reported.
            mNotifiedListener?.onNotified(receivedData[0].toInt() == 0)
            if (BuildConfig.DEBUG){
                Log.d("fwupdate", Arrays.toString(receivedData))
            }
        }
    }

    fun getGattKey(gattCharacteristic: BluetoothGattCharacteristic): String {
        // A UUID string is always 36 characters, so this takes the 8 hex digits before the first
        // dash.
        return gattCharacteristic.uuid.toString().substring(0, 8)
    }

    interface InitializationListener {
        fun onSuccess()
        fun onFailed()
    }

    /**
     * Returns at once after stopping any scan; the result reaches the listener later from the
     * coroutine.
     */
    fun initDevice(device: Device, listener: InitializationListener) {

        stopScan()
        // run the initialization sequence outside the calling thread
        GlobalScope.launch {
            InitDeviceAction(this@NordicBleManager, device, listener).execute()
        }
    }

    internal fun scWrited(device: Device, listener: InitializationListener) {
        logD("bluetoothconnect", "sc write OK")
        // Next step after the sc write: the public keys read goes to CcReadListener, which gets
        // the same device and listener.
        readChar(Attributes.PUBLIC_KEYS, CcReadListener(this, device, listener))
    }

    internal fun hashWrited(listener: InitializationListener) {
        logD("bluetoothconnect", "sr write OK")

        // A reply of "01" counts as unlocked and successful. Any other value fails without closing
        // the connection, while a failed read first closes the connection.
        readChar(Attributes.LOCK_STATE, object : ReadCharacteristicListener {
            override fun onReaded(data: String) {
                logD("bluetoothconnect", "lockstate read OK: $data")
                if (data == "01") {
                    // onSuccess runs before the flag is set, so isConnected called inside this
                    // callback still returns false.
                    listener.onSuccess()
                    mDeviceConnected = true
                } else {
                    listener.onFailed()
                }
            }
            override fun onFailed() {
                logD("bluetoothconnect", "lockstate read FAIL")
                closeConnection()
                listener.onFailed()
            }

        })
    }

    fun closeConnection() {
        if (mGatt != null) {
            // Disconnects whatever GATT handle was stored most recently, from any instance.
            mGatt!!.disconnect()
        }
    }

    fun isConnected(mac: String): Boolean {
        // Compares the MAC string exactly, so the case must match the address the platform
        // reports.
        return mDeviceConnected && (bluetoothDevice != null && bluetoothDevice!!.address == mac)
    }

    private fun turnOnStrictMode() {
    }

    private fun permitDiskReads(func: () -> Any?): Any? {
        return func()
    }

    // =============== SCAN STAFF ================================


    interface ScanListener {
        fun newDevice( device: ScanResult? )
    }

    /**
     * Stops the previous scan first. An empty filter list passes every advertisement to the
     * callback. A delayReport above zero makes the scanner deliver batched results.
     */
    fun scan(mac: String?, delayReport: Long, listener: ScanListener) {

        turnOnStrictMode()
        permitDiskReads {

            stopScan()
            var scan_settings = ScanSettings.Builder()
                .setLegacy(false)
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setReportDelay(delayReport)
                .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                .setNumOfMatches(ScanSettings.MATCH_NUM_ONE_ADVERTISEMENT)
                .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
                .setUseHardwareBatchingIfSupported(true)
                .setPhy(ScanSettings.PHY_LE_ALL_SUPPORTED)
                .build()

            // scannerCallback replaces mScannerCallback, so the next stopScan stops this scan and
            // not an older one.
            scanner.startScan(ArrayList<ScanFilter>(),scan_settings, scannerCallback(mac, listener))
        }
    }

    fun stopScan() {
        // Only the callback from the last scan call can be stopped.
        scanner.stopScan(mScannerCallback)
    }

    interface NordicListener {
        fun isConnected(bledevice: BluetoothDevice?, isConnected: Boolean)
    }


    fun connectTo(item: BluetoothDevice, listener: NordicListener) {
        stopScan()

        val command = NordicConnectionObserver(this, listener)
        command.connect(item)
    }

    fun connectTo(mac: String, listener: NordicListener) {
        stopScan()
        // Waits one second in a coroutine, then connects; the caller returns at once.
        GlobalScope.launch {
            // delay in another thread, so ui not freeze
            delay(1000)
            val command = NordicConnectionObserver(this@NordicBleManager, listener)
            command.connectWithMac(mac)
        }
    }



    /**
     * Besides building the callback, it overwrites mScannerCallback, so calling it has side
     * effects.
     */
    private fun scannerCallback(mac: String?, listener: ScanListener?): ScanCallback {

        mScannerCallback = NordicScanCallback(mac,listener)
        return mScannerCallback
    }

    // =============== SCAN STAFF FIN ================================


    // =============== READ STAFF ================================

    fun readChar( char: String, listener: ReadCharacteristicListener ) {
        // The key is lowercased to match the map. A read with a null value calls neither listener
        // method, and failures go to CharReadFailCallback.
        readCharacteristic(gattCharacteristics[char.toLowerCase(Locale.getDefault())])
            .fail (
                CharReadFailCallback(listener)
            )
            .with { _, data ->
                if (data.value != null) listener.onReaded(data.value!!.toHex())
            }
            .enqueue()
    }

    private fun readCharUsageTimer(listener: ReadCharacteristicListener) {
        readCharacteristic(gattCharacteristics[Attributes.USAGE_TIMER.toLowerCase(Locale.getDefault())])
            .fail(UsageTimerFailCallback (listener))
            .with { _, data ->
                if (data.value != null) {
                    // The bytes are read as little-endian: 3C 00 reversed is 00 3C, which parses
                    // to 60.
                    val encodedTimer = data.value!!.reversedArray().toHex().toLong(16)
                    listener.onReaded(encodedTimer.toString())
                }
            }
            .enqueue()
    }

    // =============== READ STAFF FIN ================================

    // =============== WRITE STAFF ================================

    fun writeChar( char: String,  data:  ByteArray, listener: WriteCharacteristicListener ) {
        // get characteristic from hashmap of attributes
        val gattCharacteristic = gattCharacteristics[char.toLowerCase(Locale.getDefault())]
        // set internal value of characteristic
        gattCharacteristic?.value = data
        //get internal value
        val b = gattCharacteristic?.value
        // send the value asynchronously
        writeCharacteristic(gattCharacteristic, b, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT)
            .fail(WriteFailCallback(listener))
            .with(WriteDataSentCallback(listener))
            .enqueue()
    }

    // =============== WRITE STAFF FIN ================================

    // ==================== POWER ATTRIBUTES

    fun writeHeaterPower(value: Int) {
        // power level 2 is sent as "000000", anything else as "000001"
        var powerToWriteHex = "000001"
        when (value) {
            1 -> {
            }
            2 -> {
                powerToWriteHex = "000000"
            }
            else -> {
            }
        }
        // The hex string is turned into bytes and sent; the listener also receives the string.
        writeChar(Attributes.HEATER_POWER, powerToWriteHex.toHexByteArray(), HeaterPowerWriteListener(powerToWriteHex))
    }

    fun readHeaterPower(listener: ReadCharacteristicListener) {
        // Goes through the companion instance, not this one.
        NordicBleManager.manager.readChar(Attributes.HEATER_POWER, HeaterPowerReadListener(listener))
    }

    interface ReadCharacteristicListener {
        fun onReaded( data: String );
        fun onFailed();
    }

    interface ReadBatteryListener {
        fun onReaded( data: String );
    }

    fun readBattery(listener: ReadBatteryListener) {
        NordicBleManager.manager.readChar(Attributes.BATTERY_LEVEL, BatteryReadListener(listener))
    }

    fun readUsageTimer(listener: ReadCharacteristicListener) {
        // Uses the little-endian decoding in readCharUsageTimer, not the plain hex of readChar.
        NordicBleManager.manager.readCharUsageTimer(UsageTimerReadListener(listener))
    }

    fun writeUsageTimer(minutes: Int, listener: WriteCharacteristicListener) {
        // For example, 60 becomes "3c", is padded to "003c", and is sent as the reversed bytes 3C
        // 00 to match the little-endian read. Values above 65535 give more than four digits, so
        // more than two bytes are sent.
        var valueToWrite = Integer.toHexString(minutes)
        while(valueToWrite.length<4) {
            valueToWrite = "0" + valueToWrite
        }

        NordicBleManager.manager.writeChar(Attributes.USAGE_TIMER,
            valueToWrite.toHexByteArray().reversedArray(),
            UsageTimerWriteListener(minutes, valueToWrite, listener))
    }

    interface WriteCharacteristicListener {
        fun onWrited();
        fun onFailed();
    }

    interface NotifiedCharacteristicListener {
        fun onNotified(isOk: Boolean);
    }

    interface OnDeviceDisconnected {
        fun disconnected()
    }

    fun readIdleLed(listener: ReadCharacteristicListener ) {
        // Passes the raw hex string straight to the caller.
        NordicBleManager.manager.readChar(Attributes.LED_IDLE_CONFIG,listener)
    }

    fun writeIdleLed(data: String) {
        // The caller supplies hex text, which is converted to bytes before writing.
        NordicBleManager.manager.writeChar(Attributes.LED_IDLE_CONFIG,data.toHexByteArray(),IdleLedWriteListener())
    }

    companion object {
        private var mGatt : BluetoothGatt? = null
        /**
         * Receives firmware update notifications; while it is null they are only logged in debug
         * builds.
         */
        var mNotifiedListener : NotifiedCharacteristicListener? = null
        /**
         * The JVM names let Java callers use manager(); reading it before setManager throws.
         */
        @get:JvmName("manager") @set:JvmName("manager")
        lateinit var manager : NordicBleManager
        fun setManager(m: NordicBleManager) { manager = m }
        fun getManager() = manager

        /**
         * The values use the same eight-character lowercase form as getGattKey, so they work
         * directly as map keys. They are vars and can be reassigned.
         */
        object Attributes {
            // CUSTOM ATTRIBUTES FROM BTLE
            var LED_IDLE_CONFIG = "0000ff02"
            var PUBLIC_KEYS = "0000ff03"
            var HASH = "0000ff04"
            var LOCK_STATE = "0000ff05"
            var FIRMWARE_UPDATE = "0000ff06"
            var CLIENT_INFO = "0000ff09"
            var HEATER_POWER = "0000ff0a"
            var BATTERY_LEVEL = "0000ff0b"
            var USAGE_TIMER = "0000ff0c"
            var POD_TIMEOUT = "0000ff0d"
            var FREESMOKE_MODE = "0000ff0e"
        }
    }

}
