// Stand-in BLE device (the shisha hardware is not rebuilt): advertises and answers the app's GATT traffic on Robolectric's Bluetooth shadows, from its own state.
package com.evvirel.nebben.host

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.os.Handler
import android.os.Looper
import com.evvirel.nebben.utilities.DEVICE_SECRET1
import java.io.ByteArrayOutputStream
import java.math.BigInteger
import java.security.SecureRandom
import java.util.UUID
import java.util.zip.CRC32
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Use: `val device = ShishaDevice().advertise()` before the app scans or connects (one device advertising; several
 * may). Its advertised name holds NEB and its scan record carries battery (byte 13), minutesLeft (16-17, big-endian)
 * and flavour (18-19). Over GATT it offers the 0000ffXX characteristics: ff02 ledIdle (6 bytes), ff03 cc (the app
 * writes sc there), ff04 cr (the app writes sr there: HMAC-SHA256 of cc+sc under DEVICE_SECRET1, first 16 bytes),
 * ff05 lock state (01 once sr was right), ff06 firmware frames (each acknowledged by a notification: 00 when the frame's
 * length field fits its payload and, for B7, the CRC32 fits the bytes received), ff0a heaterPower, ff0b battery,
 * ff0c usageTimer (minutes, little-endian). secret is the key it checks sr with (the app's DEVICE_SECRET1 unless given). Reads return what it holds and writes change it. goAway() drops the link.
 */
class ShishaDevice(val mac: String = "C0:FF:EE:00:00:01", val name: String = "NEB-0001", private val secret: ByteArray = DEVICE_SECRET1) {
    var battery = 80
    var minutesLeft = 500
    var flavour = 0x0a1b
    var ledIdle = byteArrayOf(-1, 0, 0, 0, 0, -1)
    var heaterPower = byteArrayOf(0, 0, 1)
    var usageTimer = 60
    var unlocked = false
    val frames = mutableListOf<Int>()
    val firmware = ByteArrayOutputStream()
    var firmwareLength = -1L
    var firmwareCrc = -1L

    private val cc = ByteArray(16).also { SecureRandom().nextBytes(it) }
    private val cr = ByteArray(32).also { SecureRandom().nextBytes(it) }
    private var sc = ByteArray(16)
    private val service = BluetoothGattService(uuid("ff00"), BluetoothGattService.SERVICE_TYPE_PRIMARY)
    private val chars = listOf("ff02", "ff03", "ff04", "ff05", "ff06", "ff0a", "ff0b", "ff0c").associateWith {
        BluetoothGattCharacteristic(uuid(it), 0x3a, 0x11).also { c -> c.value = ByteArray(1); service.addCharacteristic(c) }
    }
    private var gatt: BluetoothGatt? = null
    private lateinit var app: BluetoothGattCallback
    private val main = Handler(Looper.getMainLooper())

    init {
        chars.getValue("ff06").addDescriptor(BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 0x11))
    }

    fun advertise(): ShishaDevice {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        val device = adapter.getRemoteDevice(mac)
        shadowOf(device).setName(name)
        shadowOf(device).setGattConnectionInterceptor { connected(it) }
        val record = ByteArray(31)
        byteArrayOf(2, 1, 6, 16, -1, 0x59, 0).copyInto(record)
        record[13] = battery.toByte()
        record[16] = (minutesLeft shr 8).toByte(); record[17] = minutesLeft.toByte()
        record[18] = (flavour shr 8).toByte(); record[19] = flavour.toByte()
        record[20] = (name.length + 1).toByte(); record[21] = 9
        name.toByteArray().copyInto(record, 22)
        shadowOf(adapter.bluetoothLeScanner).addScanResult(ScanResult(device, ScanRecord.parseFromBytes(record), -50, 0L))
        return this
    }

    fun goAway() {
        gatt?.let { shadowOf(it).notifyDisconnection(mac) }
    }

    private fun connected(gatt: BluetoothGatt) {
        this.gatt = gatt
        val shadow = shadowOf(gatt)
        app = shadow.gattCallback
        shadow.setGattCallback(Link())
        shadow.addDiscoverableService(service)
        shadow.allowCharacteristicNotification(chars.getValue("ff06"))
        main.post { gatt.connect() }
    }

    private fun read(key: String): ByteArray = when (key) {
        "ff02" -> ledIdle
        "ff03" -> cc
        "ff04" -> cr
        "ff05" -> byteArrayOf(if (unlocked) 1 else 0)
        "ff0a" -> heaterPower
        "ff0b" -> byteArrayOf(battery.toByte())
        "ff0c" -> byteArrayOf(usageTimer.toByte(), (usageTimer shr 8).toByte())
        else -> ByteArray(1)
    }

    private fun written(key: String, v: ByteArray) {
        when (key) {
            "ff02" -> ledIdle = v
            "ff03" -> sc = v
            "ff04" -> unlocked = v.contentEquals(Mac.getInstance("HmacSHA256")
                .apply { init(SecretKeySpec(secret, "HmacSHA256")) }.doFinal(cc + sc).copyOf(16))
            "ff06" -> frame(v)
            "ff0a" -> heaterPower = v
            "ff0c" -> usageTimer = (v[0].toInt() and 0xff) or ((v[1].toInt() and 0xff) shl 8)
        }
    }

    private fun frame(v: ByteArray) {
        val command = v[0].toInt() and 0xff
        val payload = v.copyOfRange(3, v.size)
        frames += command
        var ok = BigInteger(1, v.copyOfRange(1, 3)).toInt() == payload.size
        when (command) {
            0x7f -> firmware.reset()
            0xb2 -> firmwareLength = BigInteger(1, payload).toLong()
            0xb4 -> firmware.write(payload)
            0xb7 -> {
                firmwareCrc = BigInteger(1, payload).toLong()
                ok = ok && firmwareCrc == CRC32().apply { update(firmware.toByteArray()) }.value
            }
        }
        val ack = byteArrayOf(if (ok) 0 else 1)
        val c = chars.getValue("ff06")
        main.post { c.value = ack; app.onCharacteristicChanged(gatt!!, c, ack) }
    }

    /** Sits between the shadow GATT and the app's callback: a read answers what the device holds, a write changes it. */
    private inner class Link : BluetoothGattCallback() {
        override fun onConnectionStateChange(g: BluetoothGatt, status: Int, state: Int) = app.onConnectionStateChange(g, status, state)
        override fun onServicesDiscovered(g: BluetoothGatt, status: Int) = app.onServicesDiscovered(g, status)
        override fun onDescriptorWrite(g: BluetoothGatt, d: BluetoothGattDescriptor, status: Int) = app.onDescriptorWrite(g, d, status)
        override fun onMtuChanged(g: BluetoothGatt, mtu: Int, status: Int) = app.onMtuChanged(g, mtu, status)
        override fun onCharacteristicRead(g: BluetoothGatt, c: BluetoothGattCharacteristic, value: ByteArray, status: Int) {
            val held = read(key(c))
            c.value = held
            app.onCharacteristicRead(g, c, held, status)
        }
        override fun onCharacteristicWrite(g: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) {
            val value = c.value.copyOf()
            app.onCharacteristicWrite(g, c, status)
            written(key(c), value)
        }
    }

    private fun key(c: BluetoothGattCharacteristic) = c.uuid.toString().substring(4, 8)

    private fun uuid(key: String) = UUID.fromString("0000$key-0000-1000-8000-00805f9b34fb")
}
