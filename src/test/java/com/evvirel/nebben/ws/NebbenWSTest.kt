/*
 * Runs NebbenWS calls against an in-process WsServer, whose url becomes NebbenWS.baseUrl before
 * each test, while Robolectric's ConnectivityManager reports a validated network. Each call gets a
 * listener that completes a CompletableFuture with "ok", a value or "error:<message>", and await
 * pumps the main looper until that future is done, so each assertion compares plain strings. The
 * tests cover registration and login, where the stored session must match the token the server
 * issued, and the failures: a wrong password, no validated network and a server that has stopped.
 */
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
import com.evvirel.nebben.host.WsServer
import com.evvirel.nebben.utilities.PreferencesHelper
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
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
        // Each test gets a new server with its own accounts and tokens; start() returns the
        // server, so its url can be read.
        server = WsServer().start()
        NebbenWS.baseUrl = server.url
        context = RuntimeEnvironment.getApplication()
        // Each test starts online; setNetwork(false) later replaces the capabilities of the same
        // active network.
        setNetwork(true)
    }

    @After
    fun tearDown() = server.stop()

    /** isNetworkConnected reads the validated capability of the active network. */
    private fun setNetwork(validated: Boolean) {
        val cm = context.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        // Offline is modelled as an active network whose capabilities lack the validated flag, not
        // as a missing network.
        if (validated) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /** Runs the main looper until the listener completes the future (results are posted to Main or come on OkHttp's thread). */
    private fun <T> await(call: (CompletableFuture<T>) -> Unit): T {
        val result = CompletableFuture<T>()
        call(result)
        // Gives up after 10 s of wall time; the 5 ms sleep between idles lets results from
        // OkHttp's thread arrive.
        val end = System.currentTimeMillis() + 10_000
        while (!result.isDone && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(5)
        }
        // With a zero timeout, get throws TimeoutException at once if no result came before the
        // deadline, so the test fails instead of hanging.
        return result.get(0, TimeUnit.SECONDS)
    }

    /**
     * Success and failure both end as one string, so a single assertEquals checks either the
     * outcome or the exact error text.
     */
    private fun basic(f: CompletableFuture<String>) = object : BasicListener {
        override fun onOk() { f.complete("ok") }
        override fun onError(msg: String) { f.complete("error:$msg") }
    }

    private fun logIn(email: String, password: String) = await<String> { NebbenWS.userLogin(context, email, password, basic(it)) }

    @Test
    fun signUpThenLogInStoresTheSession() {
        val body = UserRegisterBody(RegisterBody("Ana", "Puig", "", "", "b2c", "ana@mail.test", "secret1", "secret1"))
        // The second, identical registration must fail with the server's duplicate-email message.
        assertEquals("ok", await<String> { NebbenWS.register(context, body, basic(it)) })
        assertEquals("error:Email has already been taken", await<String> { NebbenWS.register(context, body, basic(it)) })

        assertEquals("ok", logIn("ana@mail.test", "secret1"))
        val prefs = PreferencesHelper(context)
        assertEquals("ana@mail.test", prefs.userEmail)
        // The token saved in preferences must be a key in the server's token map that belongs to
        // this email, and the saved refresh token must be the one issued with it.
        assertEquals("ana@mail.test", server.tokens[prefs.userToken]!!.email)
        assertEquals(server.tokens[prefs.userToken]!!.refresh, prefs.refreshToken)
        // The affiliation code is copied from the server's account record into preferences at
        // login.
        assertEquals(server.accounts["ana@mail.test"]!!.affiliationCode, prefs.affiliationCode)
    }

    @Test
    fun wrongPasswordOrNoNetworkReachOnError() {
        // addAccount seeds the account on the server directly, without going through registration.
        server.addAccount("ana@mail.test", "secret1")
        assertEquals("error:Invalid email or password", logIn("ana@mail.test", "wrong"))

        setNetwork(false)
        // Without a validated network the listener gets the app's own no-internet string, the same
        // text a stopped server produces.
        assertEquals("error:" + context.getString(R.string.error_nointernet), logIn("ana@mail.test", "secret1"))
    }

    /** Online, but the server does not answer: each request reaches its listener's no-internet error, none throws. */
    @Test
    fun serverUnreachableReachesOnError() {
        // baseUrl still points at the stopped server while the network stays validated, so
        // requests are sent and fail on the connection.
        server.stop()
        val noInternet = "error:" + context.getString(R.string.error_nointernet)
        // A local builder for listeners with a boolean result, which reports ok:true or ok:false.
        fun bool(f: CompletableFuture<String>) = object : BooleanListener {
            override fun onOk(value: Boolean) { f.complete("ok:$value") }
            override fun onError(error: String) { f.complete("error:$error") }
        }
        val mac = "C0:FF:EE:00:00:01"
        // Each entry starts one request and completes the future only through its listener. The
        // getDevices entry completes only on error, so a success there would time out in await.
        // addItem takes the db package's BasicListener, not the ws one that basic() builds, so its
        // listener is written inline.
        val calls = listOf<(CompletableFuture<String>) -> Unit>(
            { NebbenWS.userLogin(context, "ana@mail.test", "secret1", basic(it)) },
            { NebbenWS.userLoginSocial(context, "ana@mail.test", "token", "google", basic(it)) },
            { NebbenWS.register(context, UserRegisterBody(RegisterBody("Ana", "Puig", "", "", "b2c", "ana@mail.test", "secret1", "secret1")), basic(it)) },
            { NebbenWS.changePass(context, UserChangePass(ChangePass("ana@mail.test", "secret2", "secret2")), basic(it)) },
            { NebbenWS.recoverPass(context, RecoverPass("ana@mail.test"), basic(it)) },
            { f -> NebbenWS.addItem(context, object : com.evvirel.nebben.db.BasicListener { override fun onOk() { f.complete("ok") }; override fun onError(msg: String) { f.complete("error:$msg") } }, 1, 1) },
            { NebbenWS.isFree(context, mac, bool(it)) },
            { NebbenWS.imTheUser(context, mac, bool(it)) },
            { NebbenWS.link_shisha(context, mac, "NEB", bool(it)) },
            { NebbenWS.unlink_shisha(context, mac, bool(it)) },
            { NebbenWS.updateName(context, mac, "NEB", basic(it)) },
            { NebbenWS.updateLockBurning(context, mac, true, basic(it)) },
            { NebbenWS.updateLockLeds(context, mac, true, basic(it)) },
            { NebbenWS.setLatestFwToShisha(context, mac, basic(it)) },
            { f -> NebbenWS.getFlavorByCode(context, "0a1b", object : FlavorListener { override fun onOk(name: String) { f.complete(name) }; override fun onError(msg: String) { f.complete("error:$msg") } }) },
            { f -> NebbenWS.getDevices(context, object : DevicesListener { override fun onOk(devices: List<Device>) {}; override fun onError(msg: String) { f.complete("error:$msg") } }) },
            { f -> NebbenWS.checkFwVersion(context, mac, object : CheckShishaFwListener { override fun onOk(mandatory_update: Boolean, optional_upgrade: Boolean) { f.complete("ok") }; override fun onError(msg: String) { f.complete("error:$msg") } }) },
            { f -> NebbenWS.shishaConfigurations(context, mac, object : ShishaConfigurationsListener { override fun onOk(name: String, type: String, serial_number: String, lock_leds: Boolean, lock_burning: Boolean) { f.complete("ok") }; override fun onError(msg: String?) { f.complete("error:$msg") } }) })
        // The index in the message tells which request did not reach the no-internet error.
        calls.forEachIndexed { i, call -> assertEquals("call $i", noInternet, await(call)) }
    }
}
