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
import java.net.ServerSocket
import java.net.SocketTimeoutException
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** What the screen tests share: the replacement server, a network the app sees, a fresh database, a logged-in account. */
object TestHost {

    /** isNetworkConnected reads the validated capability of the active network. */
    fun online(context: Context, validated: Boolean = true) {
        val cm = context.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        // Without the validated capability the network is active but not counted as connected. The
        // offline tests rely on this.
        if (validated) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /** NebbenDB keeps one database for the process: start each test on a new file. */
    fun freshDatabase() {
        // The static field is reached by reflection. The old database is closed before the field
        // is cleared, so no open handle is left behind.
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
        // baseUrl is set before any screen starts, so every request the app makes goes to this
        // server.
        return WsServer().start().also { NebbenWS.baseUrl = it.url }
    }

    /** An account on the server and its session stored as a log-in stores it. */
    fun logIn(context: Context, server: WsServer, email: String = "user@example.com", password: String = "secret1") {
        server.addAccount(email, password)
        val t = server.issueToken(email)
        // The tokens come from the server's own issueToken, so the server accepts this stored
        // session. createdAt is narrowed to Int because UserResponse takes it that way.
        PreferencesHelper(context).saveUserData(email, UserResponse("ok", null, t.access, "Bearer", t.expiresIn, t.refresh, t.createdAt.toInt(), null))
    }

    /** Runs [leave] while the app's requests wait unanswered, then answers each with [status] and [body]; gives back what the app threw uncaught. */
    fun crashesWhenAnsweredAfter(status: Int, body: String = "", leave: () -> Unit): List<Throwable> {
        val crashes = mutableListOf<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // This handler covers every thread. Exceptions from callbacks are collected instead of
        // ending the test, and the old handler is restored at the end.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes.add(e) }
        // Port 0 takes a free port. Nothing accepts until leave has run, so the app's connections
        // wait in the backlog unanswered.
        ServerSocket(0).use { late ->
            NebbenWS.baseUrl = "http://127.0.0.1:${late.localPort}/"
            leave()
            // The accept loop ends once no new request arrives for 1 s.
            late.soTimeout = 1000
            while (true) (try { late.accept() } catch (e: SocketTimeoutException) { break }).use {
                val request = it.getInputStream().bufferedReader()
                // Header lines are read up to the blank line that ends them. The body is then
                // skipped by its Content-Length before the reply is written.
                val head = generateSequence { request.readLine()?.ifEmpty { null } }.toList()
                request.skip(head.find { h -> h.startsWith("Content-Length:", true) }?.substringAfter(':')?.trim()?.toLong() ?: 0)
                it.getOutputStream().write("HTTP/1.1 $status Answer\r\nContent-Type: application/json\r\nContent-Length: ${body.length}\r\n\r\n$body".toByteArray())
            }
        }
        // About 1 s of idling lets the late answers reach their callbacks, so any crash they cause
        // is caught before the handler is restored.
        repeat(100) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        Thread.setDefaultUncaughtExceptionHandler(handler)
        return crashes
    }

    /** Runs the main looper (and lets background work go on) until [check] holds, at most 10 s. */
    fun idleUntil(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!check()) {
            // Fails the test once 10 s of wall time pass with check still false.
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            // The short sleep gives background threads time between looper runs.
            Thread.sleep(5)
        }
    }
}
