package com.evvirel.nebben.nordic

import android.bluetooth.BluetoothDevice
import android.os.Looper
import com.evvirel.nebben.db.models.Device
import com.evvirel.nebben.host.ShishaDevice
import com.evvirel.nebben.ws.UpdateListener
import java.io.File
import java.time.Duration
import java.util.zip.CRC32
import no.nordicsemi.android.support.v18.scanner.ScanResult
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NordicBleManagerTest {

    private val app = RuntimeEnvironment.getApplication()

    init {
        NordicBleManager.setManager(NordicBleManager(app))
    }

    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
        assertTrue(done())
    }

    /** J10 as DeviceListFragment.tryToConnectAndGoToDetail joins it: connectTo, then initDevice once connected. */
    private fun connectAndInit(shisha: ShishaDevice): Boolean {
        var result: Boolean? = null
        val device = Device("1", shisha.name, "nebbula_onix", shisha.mac, 1, 1, false, false, false, false)
        NordicBleManager.manager.connectTo(shisha.mac, object : NordicBleManager.NordicListener {
            override fun isConnected(bledevice: BluetoothDevice?, isConnected: Boolean) {
                if (isConnected) NordicBleManager.manager.initDevice(device, object : NordicBleManager.InitializationListener {
                    override fun onSuccess() { result = true }
                    override fun onFailed() { result = false }
                })
            }
        })
        waitUntil { result != null }
        return result!!
    }

    @Test
    fun scanReportsOnlyAdvertisersNamedNeb() {
        val shisha = ShishaDevice().advertise()
        ShishaDevice("C0:FF:EE:00:00:02", "Speaker").advertise()
        val found = mutableListOf<ScanResult>()
        NordicBleManager.manager.scan(null, 0, object : NordicBleManager.ScanListener {
            override fun newDevice(device: ScanResult?) { found += device!! }
        })
        waitUntil { found.isNotEmpty() }
        assertEquals(listOf(shisha.mac), found.map { it.device.address }.distinct())
        assertEquals(80, found[0].scanRecord!!.bytes!![13].toInt())
    }

    @Test
    fun handshakeUnlocksOnlyWithTheRightResponse() {
        val shisha = ShishaDevice().advertise()
        assertTrue(connectAndInit(shisha))
        assertTrue(shisha.unlocked && NordicBleManager.manager.isConnected(shisha.mac))

        NordicBleManager.setManager(NordicBleManager(app))
        val other = ShishaDevice("C0:FF:EE:00:00:03", secret = ByteArray(16) { 7 }).advertise()
        assertFalse(connectAndInit(other))
        assertFalse(other.unlocked || NordicBleManager.manager.isConnected(other.mac))
    }

    @Test
    fun writesChangeTheDeviceAndReadsReturnIt() {
        val shisha = ShishaDevice().advertise()
        assertTrue(connectAndInit(shisha))
        val manager = NordicBleManager.getManager()
        val read = mutableMapOf<String, String>()
        fun into(key: String) = object : NordicBleManager.ReadCharacteristicListener {
            override fun onReaded(data: String) { read[key] = data }
            override fun onFailed() { read[key] = "failed" }
        }

        var timerWritten = false
        manager.writeUsageTimer(300, object : NordicBleManager.WriteCharacteristicListener {
            override fun onWrited() { timerWritten = true }
            override fun onFailed() {}
        })
        manager.writeHeaterPower(2)
        manager.writeIdleLed("00ff001a2b3c")
        waitUntil { timerWritten }
        manager.readUsageTimer(into("timer"))
        manager.readHeaterPower(into("power"))
        manager.readIdleLed(into("led"))
        manager.readBattery(object : NordicBleManager.ReadBatteryListener {
            override fun onReaded(data: String) { read["battery"] = data }
        })
        waitUntil { read.size == 4 }
        assertEquals(300, shisha.usageTimer)
        assertArrayEquals(byteArrayOf(0, 0, 0), shisha.heaterPower)
        assertEquals(mapOf("timer" to "300", "power" to "0", "led" to "00ff001a2b3c", "battery" to "80"), read)

        var gone = false
        manager.addDisconnectedListener(object : NordicBleManager.OnDeviceDisconnected {
            override fun disconnected() { gone = true }
        })
        shisha.goAway()
        waitUntil { gone }
    }

    @Test
    fun firmwareGoesThroughAllFramesWithItsLengthAndCrc() {
        val shisha = ShishaDevice().advertise()
        assertTrue(connectAndInit(shisha))
        // 6699 bytes (0x1a2b, an even count of hex digits) whose CRC32 is 0x0204f5bd (a leading zero digit): the
        // length and the CRC each went out as one 00 byte before StringExtensions.toHexPairByteArray and
        // ByteArrayExtensions.calculateCRC32 were mended (GAPS.md §5).
        val bytes = ByteArray(6699) { (it * 7).toByte() }
        val file = File.createTempFile("firmware", ".bin").apply { writeBytes(bytes); deleteOnExit() }
        var finished = false
        val errors = mutableListOf<String>()
        FWUpdateManager(app, file).start(object : UpdateListener {
            override fun updatePercent(percent: Int) {}
            override fun onFinish() { finished = true }
            override fun onError(errorMsg: String) { errors += errorMsg }
        })
        waitUntil { finished }
        assertEquals(listOf(0x7f, 0xb2) + List(37) { 0xb4 } + listOf(0xb7, 0x8f), shisha.frames)
        assertArrayEquals(bytes, shisha.firmware.toByteArray())
        assertEquals(6699L, shisha.firmwareLength)
        assertEquals(CRC32().apply { update(bytes) }.value, shisha.firmwareCrc)
        assertTrue(errors.isEmpty())
    }
}
