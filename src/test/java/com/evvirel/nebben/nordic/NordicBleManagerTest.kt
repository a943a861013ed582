/*
 * Tests NordicBleManager under Robolectric against simulated ShishaDevice peripherals that
 * advertise themselves. Each test class instance installs a new manager as the shared
 * NordicBleManager.manager before its test runs. Scanning is checked by collecting the results a
 * ScanListener receives. The handshake is checked through connectAndInit, which chains connectTo
 * and initDevice. Every asynchronous result is awaited through waitUntil, which drives the main
 * looper.
 */
package com.evvirel.nebben.nordic

import android.bluetooth.BluetoothDevice
import android.os.Looper
import com.evvirel.nebben.db.models.Device
import com.evvirel.nebben.host.ShishaDevice
import java.time.Duration
import no.nordicsemi.android.support.v18.scanner.ScanResult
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

    /**
     * JUnit builds one instance per test, so every test starts with its own manager.
     */
    init {
        NordicBleManager.setManager(NordicBleManager(app))
    }

    /**
     * Advances the paused main looper by 10 ms and also sleeps 10 ms of real time on each pass;
     * after 20 s of wall time the loop stops and the last assertTrue fails the test.
     */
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
                // initDevice starts only on a connected report; a report of false leaves result
                // null, so waitUntil runs out and fails.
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
        // distinct() lets repeated reports of one advertiser pass, while any result from the
        // "Speaker" device fails the check.
        assertEquals(listOf(shisha.mac), found.map { it.device.address }.distinct())
        assertEquals(80, found[0].scanRecord!!.bytes!![13].toInt())
    }

    @Test
    fun handshakeUnlocksOnlyWithTheRightResponse() {
        val shisha = ShishaDevice().advertise()
        assertTrue(connectAndInit(shisha))
        assertTrue(shisha.unlocked && NordicBleManager.manager.isConnected(shisha.mac))
        // the link drops; a new link to it is not reported connected before its handshake
        shisha.goAway()
        var linked = false
        NordicBleManager.manager.connectTo(shisha.mac, object : NordicBleManager.NordicListener {
            override fun isConnected(bledevice: BluetoothDevice?, isConnected: Boolean) { linked = isConnected }
        })
        waitUntil { linked }
        assertFalse(NordicBleManager.manager.isConnected(shisha.mac))

        // A new manager runs the second handshake, so the first device's link is not on it.
        NordicBleManager.setManager(NordicBleManager(app))
        // This device's secret is 16 bytes of 7, and the test expects initDevice to report
        // onFailed for it.
        val other = ShishaDevice("C0:FF:EE:00:00:03", secret = ByteArray(16) { 7 }).advertise()
        assertFalse(connectAndInit(other))
        assertFalse(other.unlocked || NordicBleManager.manager.isConnected(other.mac))
    }
}
