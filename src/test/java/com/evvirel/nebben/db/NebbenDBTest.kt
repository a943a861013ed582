/*
 * Calls NebbenDB's asynchronous storage methods directly: devices and their status, LED presets
 * for each device and scene, the shop lists, and logout. result turns a listener's answer into a
 * plain value by polling the main looper for up to 5 s, and checks that the answer arrives on the
 * main thread. done does the same for writes that report through FinishListener, and until polls
 * for writes that report nothing. The read helpers pass an onError message back as the result, so
 * tests compare the answer either with a list or with the empty string.
 */
package com.evvirel.nebben.db

import android.os.Looper
import com.evvirel.nebben.db.models.Device
import com.evvirel.nebben.db.models.DeviceStatus
import com.evvirel.nebben.db.models.LedConfig
import com.evvirel.nebben.db.models.ShopAccessory
import com.evvirel.nebben.db.models.ShopPod
import com.evvirel.nebben.db.models.ShopPodCategory
import com.evvirel.nebben.db.models.ShopShisha
import com.evvirel.nebben.db.models.ShopTopSales
import com.evvirel.nebben.db.models.VolumePricings
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NebbenDBTest {
    private val ctx = RuntimeEnvironment.getApplication()

    /** Each test starts on a fresh database file, whatever an earlier test class left open. */
    @Before @After
    fun closeDb() {
        // Runs both before and after each test. The null-safe close makes it a no-op when no
        // database is open.
        NebbenDB::class.java.getDeclaredField("database").apply { isAccessible = true; (get(null) as NebbenDB.Companion.DB?)?.close(); set(null, null) }
    }

    /** Runs [call], then the main looper until its listener answers; the answer must come on the main thread. */
    private fun <T : Any> result(call: ((T) -> Unit) -> Unit): T {
        var r: T? = null
        // If the answer comes on another thread, this assertion throws on that thread, r stays
        // null, and the !! below fails after 5 s.
        call { assertSame(Looper.getMainLooper(), Looper.myLooper()); r = it }
        val end = System.currentTimeMillis() + 5000
        // Unlike until, this loop does not fail when time runs out; the r!! after it does.
        while (r == null && System.currentTimeMillis() < end) { Thread.sleep(5); shadowOf(Looper.getMainLooper()).idle() }
        return r!!
    }

    /** For the writes that report nothing: waits until [check] holds. */
    private fun until(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        // This loop does not idle the main looper itself. The checks passed to it read through
        // result, which does.
        while (!check()) { assertTrue("timed out", System.currentTimeMillis() < end); Thread.sleep(10) }
    }

    /**
     * Typed as Unit so that onFinish can give result the non-null value it needs.
     */
    private fun done(call: (FinishListener) -> Unit) = result<Unit> { d -> call(object : FinishListener { override fun onFinish() = d(Unit) }) }
    /**
     * Returns Any: the Device on success or the error message String on failure, so tests can cast
     * it or compare it with a string.
     */
    private fun device(id: String): Any = result { d -> NebbenDB.getDevice(ctx, id, object : DeviceListener {
        override fun onOk(device: Device) = d(device)
        override fun onError(msg: String) = d(msg) }) }
    private fun devices(): Any = result { d -> NebbenDB.getDevices(ctx, object : DevicesListener {
        override fun onOk(devices: List<Device>) = d(devices)
        override fun onError(msg: String) = d(msg) }) }
    private fun shishas(): Any = result { d -> NebbenDB.getShishas(ctx, object : ShopShishasListener {
        override fun onOk(shopshishas: List<ShopShisha>) = d(shopshishas)
        override fun onError(msg: String) = d(msg) }) }
    private fun leds(id: String) = result<List<LedConfig>> { d -> NebbenDB.getLedConfigs(ctx, id, object : LedConfigsListener { override fun onFinish(items: List<LedConfig>) = d(items) }) }
    private fun led(id: String, scene: Int) = result<LedConfig> { d -> NebbenDB.getLedConfig(ctx, id, scene, object : LedConfigListener { override fun onFinish(item: LedConfig) = d(item) }) }
    /**
     * Only the id and name vary; every other field is fixed.
     */
    private fun newDevice(id: String, name: String) = Device(id, name, "nebbula_onix", id, 0, 0, false, false, false, false, "SN-$id")

    // The one branch the device screens don't reach: a device fetched again keeps what was stored for it and takes the server's name
    @Test
    fun aDeviceFetchedAgainKeepsItsStoredStateAndTakesTheServersName() {
        done { NebbenDB.saveDevices(ctx, listOf(newDevice("AA", "One")), it) }
        done { NebbenDB.updateDeviceStatus(ctx, "AA", DeviceStatus(80, 10, 42, "0a0b"), it) }
        // updateBurntPower reports nothing, so the device is read again and again until the value
        // is in place.
        NebbenDB.updateBurntPower(ctx, "AA", 2)
        until { (device("AA") as Device).burntPower == 2 }

        // Saving the same id again must merge with the stored row: the name comes from the new
        // list, while burnt power and status stay as stored.
        done { NebbenDB.saveDevices(ctx, listOf(newDevice("AA", "Server name")), it) }
        (device("AA") as Device).run { assertEquals("Server name", deviceName); assertEquals(2, burntPower); assertEquals(80, status!!.batteryPercent) }
    }

    @Test
    fun ledPresetsAreSeededOncePerDeviceAndReadPerScene() {
        // The first read seeds three presets with scenes 0, 1 and 2 in that order. The second read
        // must not add more.
        assertEquals(listOf("Pink" to 0, "Green" to 1, "Day" to 2), leds("AA").map { it.name to it.sceneNumber })
        assertEquals(3, leds("AA").size)
        // Another device gets its own three presets, and only those.
        assertEquals(listOf("BB", "BB", "BB"), leds("BB").map { it.deviceID })

        val green = led("AA", 1)
        assertEquals("55c74455c744", green.idle)
        green.idle = "ff0000ff0000"
        // updateLedConfig has no listener, so the test polls. The change must apply only to AA's
        // scene 1, and BB's copy stays as seeded.
        NebbenDB.updateLedConfig(ctx, green)
        until { led("AA", 1).idle == "ff0000ff0000" }
        assertEquals("55c74455c744", led("BB", 1).idle)
    }

    @Test
    fun shopListsAreStoredAndAnEmptyTableIsAnError() {
        // An empty table answers through onError with an empty message, which shishas() returns as
        // its result.
        assertEquals("", shishas())
        val price = listOf(VolumePricings(1, "1-5", 9.5, "unit"))
        // A list the server left out (null) is stored as "null" and reads back as null.
        done { NebbenDB.saveShishas(ctx, listOf(ShopShisha(1, listOf("a.png"), "Onix"), ShopShisha(2, title = "Gold")), it) }
        assertEquals(listOf(ShopShisha(1, listOf("a.png"), "Onix"), ShopShisha(2, title = "Gold")), shishas())
        // A second save replaces the whole list, so only Chrome remains.
        done { NebbenDB.saveShishas(ctx, listOf(ShopShisha(3, listOf("c.png"), "Chrome", volume_pricings = price)), it) }
        assertEquals(listOf(ShopShisha(3, listOf("c.png"), "Chrome", volume_pricings = price)), shishas())
        assertEquals("Chrome", result<ShopShisha> { d -> NebbenDB.getShisha(ctx, 3, object : ShopShishaListener {
            override fun onOk(shopshisha: ShopShisha) = d(shopshisha)
            override fun onError(msg: String) = d(ShopShisha()) }) }.title)

        val pod = ShopPod(7, listOf("p.png"), price, "Mint", "sub", "desc", 4.0)
        // Categories store their pods nested inside them. Reading category 5 must return a pod
        // equal in every field, volume pricing included.
        done { NebbenDB.saveShopPodCategories(ctx, listOf(ShopPodCategory(5, listOf("c.png"), "Fresh", null, listOf(pod))), it) }
        val category = result<ShopPodCategory> { d -> NebbenDB.getShopPodCategory(ctx, 5, object : ShopPodCategoryListener {
            override fun onOk(shoppodcategory: ShopPodCategory) = d(shoppodcategory)
            // The error callbacks here do nothing, so a failed read leaves result to fail after 5
            // s.
            override fun onError(msg: String) {} }) }
        assertEquals(listOf(pod), category.items)
        assertEquals(listOf(5), result<List<ShopPodCategory>> { d -> NebbenDB.getShopPodCategories(ctx, object : ShopPodCategoriesListener {
            override fun onOk(shoppodcategories: List<ShopPodCategory>) = d(shoppodcategories)
            override fun onError(msg: String) {} }) }.map { it.id })

        val top = ShopTopSales(1, listOf("t.png"), 2, "pod", 7, 5, "Mint", "best")
        done { NebbenDB.saveTopSales(ctx, listOf(top), it) }
        assertEquals(listOf(top), result<List<ShopTopSales>> { d -> NebbenDB.getTopSalesList(ctx, object : ShopTopSalesListListener {
            override fun onOk(topSalesList: List<ShopTopSales>) = d(topSalesList)
            override fun onError(msg: String) {} }) })

        val acc = ShopAccessory(4, "Hose", null, "long", null, listOf())
        done { NebbenDB.saveAccesories(ctx, listOf(acc), it) }
        assertEquals(listOf(acc), result<List<ShopAccessory>> { d -> NebbenDB.getAccesories(ctx, object : ShopAccesoriesListener {
            override fun onOk(accessories: List<ShopAccessory>) = d(accessories)
            override fun onError(msg: String) {} }) })
    }

    @Test
    fun logoutClearsEveryTable() {
        done { NebbenDB.saveDevices(ctx, listOf(newDevice("AA", "One")), it) }
        leds("AA")
        // An edited preset, so logout also has a changed LED row to remove.
        NebbenDB.updateLedConfig(ctx, led("AA", 0).apply { idle = "000000000000" })
        done { NebbenDB.saveShishas(ctx, listOf(ShopShisha(1, title = "Onix")), it) }
        NebbenDB.logout(ctx)
        // logout reports nothing. An empty device table answers with the empty error message, so
        // the test polls until it gets that answer.
        until { devices() == "" }
        assertEquals("", shishas())
        // The LED presets went too: asking again seeds them afresh.
        assertEquals("de12a7de12a7", leds("AA")[0].idle)
    }
}
