package com.evvirel.nebben

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import com.evvirel.nebben.db.NebbenDB
import com.evvirel.nebben.host.WsServer
import com.evvirel.nebben.utilities.PreferencesHelper
import com.evvirel.nebben.ws.NebbenWS
import com.evvirel.nebben.ws.UserResponse
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** What the screen tests share: the replacement server, a network the app sees, a fresh database, a logged-in account. */
object TestHost {

    /** isNetworkConnected reads the validated capability of the active network. */
    fun online(context: Context, validated: Boolean = true) {
        val cm = context.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        if (validated) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /** NebbenDB keeps one database for the process: start each test on a new file. */
    fun freshDatabase() {
        NebbenDB::class.java.getDeclaredField("database").apply {
            isAccessible = true
            (get(null) as NebbenDB.Companion.DB?)?.close()
            set(null, null)
        }
    }

    /** Starts the replacement server, points the app at it, and the app online with a fresh database. */
    fun startServer(context: Context): WsServer {
        freshDatabase()
        online(context)
        return WsServer().start().also { NebbenWS.baseUrl = it.url }
    }

    /** An account on the server and its session stored as a log-in stores it. */
    fun logIn(context: Context, server: WsServer, email: String = "user@example.com", password: String = "secret1") {
        server.addAccount(email, password)
        val t = server.issueToken(email)
        PreferencesHelper(context).saveUserData(email, UserResponse("ok", null, t.access, "Bearer", t.expiresIn, t.refresh, t.createdAt.toInt(), null))
    }

    /** Runs the main looper (and lets background work go on) until [check] holds, at most 10 s. */
    fun idleUntil(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!check()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }
}
