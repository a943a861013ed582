package com.evvirel.nebben.ws

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.evvirel.nebben.R
import com.evvirel.nebben.db.CheckShishaFwListener
import com.evvirel.nebben.db.DevicesListener
import com.evvirel.nebben.db.FlavorListener
import com.evvirel.nebben.db.ShishaConfigurationsListener
import com.evvirel.nebben.db.models.Device
import com.evvirel.nebben.db.models.ShopAccessory
import com.evvirel.nebben.db.models.ShopPodCategory
import com.evvirel.nebben.db.models.ShopShisha
import com.evvirel.nebben.db.models.ShopTopSales
import com.evvirel.nebben.host.WsServer
import com.evvirel.nebben.utilities.PreferencesHelper
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class NebbenWSTest {

    private lateinit var server: WsServer
    private lateinit var context: Application

    @Before
    fun setUp() {
        server = WsServer().start()
        NebbenWS.baseUrl = server.url
        context = RuntimeEnvironment.getApplication()
        setNetwork(true)
    }

    @After
    fun tearDown() = server.stop()

    /** isNetworkConnected reads the validated capability of the active network. */
    private fun setNetwork(validated: Boolean) {
        val cm = context.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        if (validated) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /** Runs the main looper until the listener completes the future (results are posted to Main or come on OkHttp's thread). */
    private fun <T> await(call: (CompletableFuture<T>) -> Unit): T {
        val result = CompletableFuture<T>()
        call(result)
        val end = System.currentTimeMillis() + 10_000
        while (!result.isDone && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(5)
        }
        return result.get(0, TimeUnit.SECONDS)
    }

    private fun basic(f: CompletableFuture<String>) = object : BasicListener {
        override fun onOk() { f.complete("ok") }
        override fun onError(msg: String) { f.complete("error:$msg") }
    }

    private fun bool(f: CompletableFuture<String>) = object : BooleanListener {
        override fun onOk(value: Boolean) { f.complete("$value") }
        override fun onError(error: String) { f.complete("error:$error") }
    }

    private fun devices(f: CompletableFuture<List<Device>>) = object : DevicesListener {
        override fun onOk(devices: List<Device>) { f.complete(devices) }
        override fun onError(msg: String) { f.completeExceptionally(AssertionError(msg)) }
    }

    private fun cart(f: CompletableFuture<Triple<List<CartItemResponse>, String, String>>) = object : CartDataResponseListener {
        override fun onOk(items: List<CartItemResponse>, subtotal: String, cookie: String) { f.complete(Triple(items, subtotal, cookie)) }
        override fun onError(msg: String) { f.completeExceptionally(AssertionError(msg)) }
    }

    private fun badge(): Int = await { f -> NebbenWS.getCartNum(context, object : IntListener { override fun onOk(num: Int) { f.complete(num) } }) }

    private fun logIn(email: String, password: String) = await<String> { NebbenWS.userLogin(context, email, password, basic(it)) }

    @Test
    fun signUpThenLogInStoresTheSession() {
        val body = UserRegisterBody(RegisterBody("Ana", "Puig", "", "", "b2c", "ana@mail.test", "secret1", "secret1"))
        assertEquals("ok", await<String> { NebbenWS.register(context, body, basic(it)) })
        assertEquals("error:Email has already been taken", await<String> { NebbenWS.register(context, body, basic(it)) })

        assertEquals("ok", logIn("ana@mail.test", "secret1"))
        val prefs = PreferencesHelper(context)
        assertEquals("ana@mail.test", prefs.userEmail)
        assertEquals("ana@mail.test", server.tokens[prefs.userToken]!!.email)
        assertEquals(server.tokens[prefs.userToken]!!.refresh, prefs.refreshToken)
        assertEquals(server.accounts["ana@mail.test"]!!.affiliationCode, prefs.affiliationCode)
    }

    @Test
    fun socialLogInStoresTheSession() {
        assertEquals("ok", await<String> { NebbenWS.userLoginSocial(context, "ana@mail.test", "fb-token", "fb", basic(it)) })
        val prefs = PreferencesHelper(context)
        assertEquals("ana@mail.test", prefs.userEmail)
        assertEquals("ana@mail.test", server.tokens[prefs.userToken]!!.email)
    }

    @Test
    fun wrongPasswordOrNoNetworkReachOnError() {
        server.addAccount("ana@mail.test", "secret1")
        assertEquals("error:Invalid email or password", logIn("ana@mail.test", "wrong"))

        setNetwork(false)
        assertEquals("error:" + context.getString(R.string.error_nointernet), logIn("ana@mail.test", "secret1"))
    }

    @Test
    fun changedPasswordIsTheOneThatLogsIn() {
        server.addAccount("ana@mail.test", "secret1")
        logIn("ana@mail.test", "secret1")
        val change = UserChangePass(ChangePass("ana@mail.test", "secret2", "secret2"))
        assertEquals("ok", await<String> { NebbenWS.changePass(context, change, basic(it)) })

        assertEquals("error:Invalid email or password", logIn("ana@mail.test", "secret1"))
        assertEquals("ok", logIn("ana@mail.test", "secret2"))
        assertEquals("ok", await<String> { NebbenWS.recoverPass(context, RecoverPass("ana@mail.test"), basic(it)) })
        assertEquals("error:", await<String> { NebbenWS.recoverPass(context, RecoverPass("nobody@mail.test"), basic(it)) })
    }

    @Test
    fun expiredTokenIsRefreshedBeforeTheCall() {
        server.addAccount("ana@mail.test", "secret1")
        logIn("ana@mail.test", "secret1")
        val prefs = PreferencesHelper(context)
        val expired = prefs.userToken
        server.expire(expired)
        assertEquals("error:", await<String> { f -> NebbenWS.getCart(context, object : CartDataResponseListener {
            override fun onOk(items: List<CartItemResponse>, subtotal: String, cookie: String) { f.complete("ok") }
            override fun onError(msg: String) { f.complete("error:$msg") }
        }) })

        assertEquals("ok", await<String> { NebbenWS.refreshMainToken(context, basic(it)) })
        assertNotEquals(expired, prefs.userToken)
        assertEquals(0, await { f -> NebbenWS.getCart(context, cart(f)) }.first.size)
    }

    @Test
    fun linkListAndUnlinkADevice() {
        server.addAccount("ana@mail.test", "secret1")
        server.addAccount("joan@mail.test", "secret1")
        server.addDevice("AA:BB:CC:00:11:22", "nebbula_gold_plus", "SN-77")
        logIn("ana@mail.test", "secret1")

        assertEquals("true", await<String> { NebbenWS.checkShisha(context, "AA:BB:CC:00:11:22", "Living room", bool(it)) })
        val listed = await<List<Device>> { NebbenWS.getDevices(context, devices(it)) }
        assertEquals("AA:BB:CC:00:11:22", listed.single().id)
        assertEquals("SN-77", listed.single().serial_number)

        // A device linked to another account is not free for this one
        logIn("joan@mail.test", "secret1")
        assertEquals("false", await<String> { NebbenWS.checkShisha(context, "AA:BB:CC:00:11:22", "Mine", bool(it)) })
        assertEquals("false", await<String> { NebbenWS.unlink_shisha(context, "AA:BB:CC:00:11:22", bool(it)) })

        logIn("ana@mail.test", "secret1")
        assertEquals("true", await<String> { NebbenWS.unlink_shisha(context, "AA:BB:CC:00:11:22", bool(it)) })
        assertEquals(0, await<List<Device>> { NebbenWS.getDevices(context, devices(it)) }.size)
    }

    @Test
    fun nameLocksFlavourAndFirmwareFlagsOfALinkedDevice() {
        server.addAccount("ana@mail.test", "secret1")
        server.addDevice("AA:BB:CC:00:11:22", owner = "ana@mail.test").optionalUpgrade = true
        logIn("ana@mail.test", "secret1")
        val mac = "AA:BB:CC:00:11:22"

        assertEquals("ok", await<String> { NebbenWS.updateName(context, mac, "Terrace", basic(it)) })
        assertEquals("ok", await<String> { NebbenWS.updateLockLeds(context, mac, true, basic(it)) })
        val config = await<String> { f -> NebbenWS.shishaConfigurations(context, mac, object : ShishaConfigurationsListener {
            override fun onOk(name: String, type: String, serial_number: String, lock_leds: Boolean, lock_burning: Boolean) {
                f.complete("$name $type $lock_leds $lock_burning")
            }
            override fun onError(msg: String?) { f.complete("error:$msg") }
        }) }
        assertEquals("Terrace nebbula_onix true false", config)

        val flavour = await<String> { f -> NebbenWS.getFlavorByCode(context, "0a02", object : FlavorListener {
            override fun onOk(name: String) { f.complete(name) }
            override fun onError(msg: String) { f.complete("error:$msg") }
        }) }
        assertEquals("Grape", flavour)

        val fw = { await<String> { f -> NebbenWS.checkFwVersion(context, mac, object : CheckShishaFwListener {
            override fun onOk(mandatory_update: Boolean, optional_upgrade: Boolean) { f.complete("$mandatory_update $optional_upgrade") }
            override fun onError(msg: String) { f.complete("error:$msg") }
        }) } }
        assertEquals("false true", fw())
        assertEquals("ok", await<String> { NebbenWS.setLatestFwToShisha(context, mac, basic(it)) })
        assertEquals("false false", fw())
    }

    @Test
    fun shopListsComeFromTheServerAndOfflineFromTheStoredCopy() {
        server.addAccount("ana@mail.test", "secret1")
        logIn("ana@mail.test", "secret1")
        val lists = {
            listOf(await<List<String>> { f -> NebbenWS.getShishas(context, object : ShishasResponseListener {
                override fun onOk(items: List<ShopShisha>) { f.complete(items.map { "${it.title} ${it.price}" }) }
                override fun onError(msg: String) { f.complete(listOf("error:$msg")) }
            }) }, await { f -> NebbenWS.getPodCategories(context, object : PodCategoryResponseListener {
                override fun onOk(items: List<ShopPodCategory>) { f.complete(items.map { c -> "${c.name}: ${c.items.map { it.title }}" }) }
                override fun onError(msg: String) { f.complete(listOf("error:$msg")) }
            }) }, await { f -> NebbenWS.getAccesories(context, object : AccesoriesResponseListener {
                override fun onOk(items: List<ShopAccessory>) { f.complete(items.map { it.title }) }
                override fun onError(msg: String) { f.complete(listOf("error:$msg")) }
            }) }, await { f -> NebbenWS.getTopSales(context, object : TopSalesResponseListener {
                override fun onOk(items: List<ShopTopSales>) { f.complete(items.map { it.title }) }
                override fun onError(msg: String) { f.complete(listOf("error:$msg")) }
            }) })
        }
        val online = lists()
        assertEquals(listOf(listOf("Nebbula Onix 89.9", "Nebbula Gold Plus 129.0"), listOf("Fruit: [Mint, Grape]"),
            listOf("Charging cable", "Travel case"), listOf("Nebbula Onix", "Mint")), online)

        setNetwork(false)
        assertEquals(online.map { it.sorted() }, lists().map { it.sorted() })
    }

    @Test
    fun cartBadgeFollowsAddQuantityAndRemove() {
        server.addAccount("ana@mail.test", "secret1")
        logIn("ana@mail.test", "secret1")
        val added = { variant: Int, qty: Int -> await<String> { f ->
            NebbenWS.addItem(context, object : com.evvirel.nebben.db.BasicListener {
                override fun onOk() { f.complete("ok") }
                override fun onError(msg: String) { f.complete("error:$msg") }
            }, variant, qty)
        } }
        assertEquals(0, badge())
        assertEquals("ok", added(301, 2))
        assertEquals("ok", added(201, 1))
        assertEquals(3, badge())

        val (items, subtotal, cookie) = await { f -> NebbenWS.getCart(context, cart(f)) }
        assertEquals("34.5", subtotal)
        assertEquals(server.accounts["ana@mail.test"]!!.session, cookie)
        val mint = items.first { it.name == "Mint" }

        val changed = await { f -> NebbenWS.setQtyToCart(context, mint.id, 5, cart(f)) }
        assertEquals("72.0", changed.second)
        assertEquals(6, badge())

        val removed = await { f -> NebbenWS.removeItemFromCart(context, mint.id, cart(f)) }
        assertEquals("Charging cable", removed.first.single().name)
        assertEquals(1, badge())
    }
}
