package com.evvirel.nebben.devices

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.evvirel.nebben.R
import com.evvirel.nebben.TestHost
import com.evvirel.nebben.db.DeviceListener
import com.evvirel.nebben.db.FinishListener
import com.evvirel.nebben.db.LedConfigsListener
import com.evvirel.nebben.db.NebbenDB
import com.evvirel.nebben.db.models.Device
import com.evvirel.nebben.db.models.DeviceStatus
import com.evvirel.nebben.db.models.LedConfig
import com.evvirel.nebben.host.DownloadService
import com.evvirel.nebben.host.ShishaDevice
import com.evvirel.nebben.host.WsServer
import com.evvirel.nebben.nordic.NordicBleManager
import com.evvirel.nebben.ui.activities.AddDeviceActivity
import com.evvirel.nebben.ui.activities.DeviceDetailActivity
import com.evvirel.nebben.ui.activities.DeviceSettingsActivity
import com.evvirel.nebben.ui.activities.DeviceTimeActivity
import com.evvirel.nebben.ui.activities.FirmwareUpdateActivity
import com.evvirel.nebben.ui.activities.LedsConfigActivity
import com.evvirel.nebben.ui.activities.MainDashboardActivity
import com.evvirel.nebben.ui.widgets.SwitchButton
import com.evvirel.nebben.ui.widgets.TimeDial
import com.evvirel.nebben.utilities.newDeviceId
import com.evvirel.nebben.utilities.toHex
import com.evvirel.nebben.ws.NebbenWS
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

/** The device jobs (J8-J19) from the screens a user starts them on, against the stand-in device, server and download service. */
@RunWith(RobolectricTestRunner::class)
class DevicesTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: WsServer
    private val shisha = ShishaDevice().apply { flavour = 0x0a01 }
    private val user = "user@example.com"

    @Before
    fun setUp() {
        server = TestHost.startServer(app)
        TestHost.logIn(app, server, user)
        NordicBleManager.setManager(NordicBleManager(app))
        shisha.advertise()
        // From here on, `server.devices` has an entry for this MAC, and the tests edit its owner,
        // name and flags.
        server.addDevice(shisha.mac)
    }

    @After
    fun tearDown() = server.stop()

    /** Runs posted work while the clock moves on in small steps (BLE timers, delayed posts). */
    private fun waitFor(stepMs: Long = 10, check: () -> Boolean) = TestHost.idleUntil {
        // Moves the paused clock on by `stepMs` and runs whatever fell due, then checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs))
        check()
    }

    private fun rows(activity: Activity, id: Int): List<View> {
        val rv = activity.findViewById<RecyclerView>(id)
        // The rows are children only after a measure and layout pass. At 4000 px tall, every row
        // of these short lists is laid out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun next(activity: Activity, stepMs: Long = 10): Intent {
        var intent: Intent? = null
        // `nextStartedActivity` consumes the intent, so a second call waits for the next start.
        waitFor(stepMs) { intent = shadowOf(activity).nextStartedActivity; intent != null }
        return intent!!
    }

    /** The home tab of the logged-in user once it lists [count] devices, the add row last. */
    private fun dashboard(count: Int): ActivityController<MainDashboardActivity> =
        Robolectric.buildActivity(MainDashboardActivity::class.java).setup().also { dash ->
            waitFor { rows(dash.get(), R.id.rvShishas).size == count + 1 }
        }

    /** J10: a tap on the linked device connects, runs the handshake and opens its detail (the dashboard stops under it). */
    private fun openDetail(): DeviceDetailActivity {
        server.devices.getValue(shisha.mac).apply { owner = user; name = "Salon" }
        val dash = dashboard(1)
        // the advertised status is applied at the 5 s refresh
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        rows(dash.get(), R.id.rvShishas)[0].performClick()
        // small clock steps: the list's next refresh (5 s on) would blank the status before the dashboard stops
        val intent = next(dash.get(), 2)
        // The dashboard is stopped before the detail is built, so its timed refreshes no longer
        // run under the detail.
        dash.pause().stop()
        val detail = Robolectric.buildActivity(DeviceDetailActivity::class.java, intent).setup().get()
        // Two sources: the battery comes from the device and the name from the server.
        waitFor { detail.text(R.id.tvBattery) == "80%" && detail.text(R.id.tvDeviceName) == "Salon" }
        return detail
    }

    private fun <T : Activity> open(from: Activity, screen: Class<T>): T = Robolectric.buildActivity(screen, next(from)).setup().get()

    /** J19 from the detail: the firmware card, then start, the download stand-in fetching from [downloadsUrl]; [then] goes on on the update screen. */
    private fun firmwareUpdate(downloadsUrl: String = server.url, then: (FirmwareUpdateActivity) -> Unit) {
        server.devices.getValue(shisha.mac).optionalUpgrade = true
        // Set before the service starts and cleared in `finally`, so no later test inherits the
        // address.
        System.setProperty("nebben.downloads.baseUrl", downloadsUrl)
        val downloads = DownloadService(app).start()
        try {
            val detail = openDetail()
            waitFor { detail.findViewById<View>(R.id.cvFirmwareUpdate).isEnabled }
            detail.findViewById<View>(R.id.cvFirmwareUpdate).performClick()
            val update = open(detail, FirmwareUpdateActivity::class.java)
            update.findViewById<View>(R.id.start).performClick()
            then(update)
        } finally {
            downloads.stop()
            System.clearProperty("nebben.downloads.baseUrl")
        }
    }

    private fun ledConfigs(): List<LedConfig> {
        var found: List<LedConfig>? = null
        NebbenDB.getLedConfigs(app, shisha.mac, object : LedConfigsListener {
            override fun onFinish(items: List<LedConfig>) { found = items }
        })
        waitFor { found != null }
        return found!!
    }

    private fun storedDevice(): Device {
        var found: Device? = null
        NebbenDB.getDevice(app, shisha.mac, object : DeviceListener {
            override fun onOk(device: Device) { found = device }
            // Errors are ignored; a device that is not stored ends in `waitFor`'s timeout.
            override fun onError(msg: String) {}
        })
        waitFor { found != null }
        return found!!
    }

    // J9 then J8: the add row scans; a device of another account is refused with a warning, a free one is linked, stored and returned; the list then shows it with its advertised battery, minutes left and flavour
    @Test
    fun addedDeviceIsListedWithItsAdvertisedStatus() {
        val dash = dashboard(0)
        rows(dash.get(), R.id.rvShishas)[0].performClick()
        val request = next(dash.get())
        dash.pause().stop()
        val add = Robolectric.buildActivity(AddDeviceActivity::class.java, request).setup().get()
        waitFor { rows(add, R.id.rvDevices).isNotEmpty() }
        // a device linked to another account: the screen warns and stays
        server.devices.getValue(shisha.mac).owner = "other@example.com"
        rows(add, R.id.rvDevices)[0].performClick()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(app.getString(R.string.device_not_free), ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvAlertMessage).text.toString())
        assertFalse(add.isFinishing)
        ShadowDialog.getLatestDialog().dismiss()
        server.devices.getValue(shisha.mac).owner = null
        rows(add, R.id.rvDevices)[0].performClick()
        waitFor { add.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(add).resultCode)
        assertEquals(shisha.mac, shadowOf(add).resultIntent.getStringExtra(newDeviceId))
        assertEquals(user, server.devices.getValue(shisha.mac).owner)

        // The two screens are built separately, so the add screen's result is handed back by hand.
        shadowOf(dash.get()).receiveResult(request, Activity.RESULT_OK, shadowOf(add).resultIntent)
        dash.restart().resume()
        waitFor { rows(dash.get(), R.id.rvShishas).size == 2 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        waitFor { rows(dash.get(), R.id.rvShishas)[0].text(R.id.tvFlavour) == "Mint" }
        val row = rows(dash.get(), R.id.rvShishas)[0]
        assertEquals(shisha.name, row.text(R.id.tvShishaName))
        assertEquals("80%", row.text(R.id.tvBattery))
        // 8h 20m is 500 minutes.
        assertEquals("8h 20m", row.text(R.id.tvTime))
    }

    // J10, J11: the detail reads battery and usage timer from the device and shows the serial number the server holds (the MAC was shown); it closes when the device goes away
    @Test
    fun detailShowsTheDeviceBatteryTimeAndSerial() {
        val detail = openDetail()
        // 1h 0m is 60 minutes, different from the 8h 20m on the list.
        waitFor { detail.text(R.id.tvTime) == "1h 0m" }
        assertEquals(server.devices.getValue(shisha.mac).serial, detail.text(R.id.bastidor))
        shisha.goAway()
        waitFor { detail.isFinishing }
    }

    // J12, J13, J14: heater power, a scene, then that scene's up LED turned off (the LED screen's header was empty); the device holds each, the database the scene's colours
    @Test
    fun heaterPowerSceneAndItsColoursReachTheDevice() {
        val detail = openDetail()
        detail.findViewById<View>(R.id.rg_power_high).performClick()
        waitFor { shisha.heaterPower.contentEquals(byteArrayOf(0, 0, 0)) }
        // the database holds the chosen level (it held -1)
        waitFor { storedDevice().burntPower == 2 }

        detail.findViewById<View>(R.id.rb2).performClick()
        // Index 1 is scene number 1, the preset that `rb2` selects.
        val scene = ledConfigs()[1]
        waitFor { shisha.ledIdle.toHex() == scene.idle }

        detail.findViewById<View>(R.id.cvCustomSceneConfig).performClick()
        val leds = open(detail, LedsConfigActivity::class.java)
        assertEquals("Leds", leds.text(R.id.tvTitle))
        waitFor { leds.findViewById<CompoundButton>(R.id.led_fixedUpIdle).isChecked }
        leds.findViewById<View>(R.id.led_offUpIdle).performClick()
        // The first six hex digits (three bytes) are zeroed and the rest is kept as it was.
        val idle = "000000" + scene.idle.substring(6)
        waitFor { shisha.ledIdle.toHex() == idle && ledConfigs()[1].idle == idle }
    }

    // J14: the LED screen, closed, takes its disconnect listener off the manager (one stayed per visit)
    @Test
    fun closedLedScreenLeavesNoDisconnectListener() {
        // The same list object is read before and after, so its size shows what `destroy` removed.
        val listeners = NordicBleManager::class.java.getDeclaredField("disconnectedListeners").apply { isAccessible = true }.get(NordicBleManager.manager) as List<*>
        val detail = openDetail()
        detail.findViewById<View>(R.id.cvCustomSceneConfig).performClick()
        val leds = Robolectric.buildActivity(LedsConfigActivity::class.java, next(detail)).setup()
        waitFor { leds.get().findViewById<CompoundButton>(R.id.led_fixedUpIdle).isChecked }
        val open = listeners.size
        leds.pause().stop().destroy()
        // Exactly one listener goes when the screen is destroyed.
        assertEquals(open - 1, listeners.size)
    }

    // J17: settings show the minutes left, the timer screen starts from them (it read them as milliseconds: 00:00) and the dial's time reaches the device
    @Test
    fun usageTimerIsSetFromTheDeviceSettings() {
        val detail = openDetail()
        rows(detail, R.id.rvDrawerList)[0].performClick()
        val settingsScreen = open(detail, DeviceSettingsActivity::class.java)
        waitFor { settingsScreen.text(R.id.tvTime) == "8h 20m" }
        settingsScreen.findViewById<View>(R.id.cvTime).performClick()
        val time = open(settingsScreen, DeviceTimeActivity::class.java)
        // 08:20 is the same 500 minutes, shown as hours:minutes.
        waitFor { time.text(R.id.txtTimeSelected) == "08:20" }
        // the thumb turned to the left of the dial: 45 minutes
        val dial = time.findViewById<TimeDial>(R.id.timeDial)
        dial.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        dial.layout(0, 0, 600, 600)
        val now = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP).forEach {
            // (10, 300) on a 600×600 dial is the left edge at mid-height, three quarters of a
            // turn: 45 minutes. The hour is kept, so 08:20 becomes 08:45.
            dial.dispatchTouchEvent(MotionEvent.obtain(now, now, it, 10f, 300f, 0))
        }
        assertEquals("08:45", time.text(R.id.txtTimeSelected))
        time.findViewById<View>(R.id.cvStart).performClick()
        waitFor { time.isFinishing }
        // 8 × 60 + 45 = 525 minutes.
        assertEquals(8 * 60 + 45, shisha.usageTimer)

        // the unknown status the list stores for a device its last scan missed opens at 00:00 (it opened at 00:-1)
        var stored = false
        NebbenDB.updateDeviceStatus(app, shisha.mac, DeviceStatus(-1, -1, -1, ""), object : FinishListener { override fun onFinish() { stored = true } })
        waitFor { stored }
        // The settings screen is still open under the timer screen, and its card opens the timer
        // again.
        settingsScreen.findViewById<View>(R.id.cvTime).performClick()
        val unknown = open(settingsScreen, DeviceTimeActivity::class.java)
        waitFor { unknown.text(R.id.txtTimeSelected).isNotEmpty() }
        assertEquals("00:00", unknown.text(R.id.txtTimeSelected))
    }

    // J15, J16: rename from the detail card, lock the heater and the LEDs from the settings drawer item
    @Test
    fun renameAndLockAreHeldByTheServer() {
        val detail = openDetail()
        detail.findViewById<View>(R.id.cvChangeName).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The dialog's text field has no id, so it is found by walking the view tree.
        fun edit(v: View): EditText? = v as? EditText ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { edit(g.getChildAt(it)) } }
        edit(dialog.window!!.decorView)!!.setText("Terrace")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { detail.text(R.id.tvDeviceName) == "Terrace" }
        assertEquals("Terrace", server.devices.getValue(shisha.mac).name)

        rows(detail, R.id.rvDrawerList)[0].performClick()
        val settings = open(detail, DeviceSettingsActivity::class.java)
        // the switches show the server's locks once it has answered
        waitFor { settings.text(R.id.tvDeviceName) == "Terrace" && settings.findViewById<SwitchButton>(R.id.sbBurnPowerEnabled).isChecked }
        settings.findViewById<View>(R.id.cvEnableBurnPower).performClick()
        waitFor { server.devices.getValue(shisha.mac).lockBurning }
        settings.findViewById<View>(R.id.cvEnableLeds).performClick()
        waitFor { server.devices.getValue(shisha.mac).lockLeds }
    }

    // J18: a long press, confirmed, unlinks the device on the server and empties the list
    @Test
    fun unlinkedDeviceLeavesTheList() {
        server.devices.getValue(shisha.mac).owner = user
        val dash = dashboard(1)
        rows(dash.get(), R.id.rvShishas)[0].performLongClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.cvOk).performClick()
        waitFor { rows(dash.get(), R.id.rvShishas).size == 1 }
        assertNull(server.devices.getValue(shisha.mac).owner)
        // the add row that is left shows no MAC (a recycled row kept the device's)
        assertEquals("", rows(dash.get(), R.id.rvShishas)[0].text(R.id.tvMacShisha))
    }

    // J19: a download that fails leaves no archive to open: the update says so and closes (it sat on the download step)
    @Test
    fun firmwareDownloadThatFailsIsReported() {
        // Nothing is expected to answer on port 9 at the loopback address, so the download fails.
        firmwareUpdate("http://127.0.0.1:9") { update ->
            waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
            (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            waitFor { update.isFinishing }
        }
    }

    // J8: the list refreshes the statuses every 5 s, also after a pause and resume within 5 s (a second refresh chain ran beside it);
    // a device no longer advertising shows no status after the next refresh, as stored (the row kept the old one)
    @Test
    fun listRefreshesEveryFiveSecondsAndDropsAnUnseenStatus() {
        server.devices.getValue(shisha.mac).owner = user
        val dash = dashboard(1)
        // Pause and resume within the same 5 s.
        dash.pause().resume()
        // the resume reloads the list
        waitFor { dash.get().findViewById<RecyclerView>(R.id.rvShishas).adapter!!.itemCount == 2 }
        // Logs are cleared so that each refresh counts as one entry under that tag; two refresh
        // chains would log two.
        ShadowLog.clear()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        waitFor { rows(dash.get(), R.id.rvShishas)[0].text(R.id.tvBattery) == "80%" }
        assertEquals(1, ShadowLog.getLogsForTag("joeltest").size)
        // the stand-in advertised once, so the next refresh finds it in no scan
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        waitFor { rows(dash.get(), R.id.rvShishas)[0].findViewById<View>(R.id.llDeviceStatus).visibility == View.GONE }
        assertEquals(2, ShadowLog.getLogsForTag("joeltest").size)
    }

    // J8, J18: the list's load failing, or an unlink failing or done, answered after the user left ends quietly (the warning or the reload crashed the app)
    @Test
    fun answersAfterLeavingTheList() {
        // The block destroys the screen before the 500 answer arrives.
        val crashes = TestHost.crashesWhenAnsweredAfter(500) {
            Robolectric.buildActivity(MainDashboardActivity::class.java).setup().pause().stop().destroy()
        }.toMutableList()
        server.devices.getValue(shisha.mac).owner = user
        // One failing answer and one successful answer for the confirmed unlink.
        listOf(500 to "", 200 to "{\"status\":\"ok\",\"data\":\"ok\"}").forEach { (status, body) ->
            NebbenWS.baseUrl = server.url
            val dash = dashboard(1)
            rows(dash.get(), R.id.rvShishas)[0].performLongClick()
            crashes += TestHost.crashesWhenAnsweredAfter(status, body) {
                ShadowDialog.getLatestDialog().findViewById<View>(R.id.cvOk).performClick()
                dash.pause().stop().destroy()
            }
        }
        // Comparing as strings prints any crash in the failure message.
        assertEquals(listOf<String>(), crashes.map { it.toString() })
    }

    // J19: zip fetched by the download stand-in from the server's /firmware, .bin sent in frames, server told
    @Test
    fun firmwareUpdateReachesItsLastStepAndTheDeviceHoldsTheFile() {
        // 6699 bytes (0x1a2b, an even count of hex digits) whose CRC32 0x0204f5bd has a leading zero digit: each went out as one 00 byte
        server.firmwareBin = ByteArray(6699) { (it * 7).toByte() }
        firmwareUpdate { update ->
            waitFor { update.text(R.id.text_three) == update.getString(R.string.fw_four_completed) }
            // The device must hold the file byte for byte.
            assertArrayEquals(server.firmwareBin, shisha.firmware.toByteArray())
            assertEquals(6699L, shisha.firmwareLength)
            // The server was told, so the upgrade is no longer pending.
            assertEquals(false, server.devices.getValue(shisha.mac).optionalUpgrade)
        }
    }

    // J19: a step the device rejects ends the update in the error dialog, and the server keeps the upgrade pending
    @Test
    fun aFirmwareStepTheDeviceRejectsEndsInAnError() {
        firmwareUpdate { update ->
            // one task at a time until the first data frame; a stray byte then makes the device refuse the CRC32 check
            val end = System.currentTimeMillis() + 10_000
            // Tasks run one at a time so that the extra byte lands as soon as 0xb4 is among the
            // frames the device got.
            while (0xb4 !in shisha.frames && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).runOneTask(); Thread.sleep(1) }
            // One extra zero byte in the received file makes its CRC32 differ from what the device
            // expects.
            shisha.firmware.write(0)
            waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
            assertEquals(false, update.text(R.id.text_three) == update.getString(R.string.fw_four_completed))
            assertEquals(true, server.devices.getValue(shisha.mac).optionalUpgrade)
        }
    }
}
