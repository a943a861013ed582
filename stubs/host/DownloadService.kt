// Stand-in for Android's download service (Robolectric's DownloadManager only records requests): fetches each enqueued request's file into its destination and reports the download complete.
package com.evvirel.nebben.host

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import java.io.File
import java.net.URL
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDownloadManager

/**
 * Use: `val downloads = DownloadService(context).start()` before the app enqueues, `downloads.stop()` at the end.
 * Each request the app enqueues is fetched on a background thread and written to its destination (a file:// URI, as
 * DownloadController sets it); its status becomes STATUS_SUCCESSFUL (or STATUS_FAILED) and ACTION_DOWNLOAD_COMPLETE
 * with EXTRA_DOWNLOAD_ID is broadcast on the main thread, as Android does. The system property nebben.downloads.baseUrl
 * (e.g. the replacement server's url) replaces a request's scheme and host, so https://downloads.example/firmware is
 * fetched from that server's /firmware; unset, the request's own URL is fetched.
 */
class DownloadService(private val context: Context) {

    private val manager = shadowOf(context.getSystemService(DownloadManager::class.java))
    private val main = Handler(Looper.getMainLooper())
    @Volatile private var running = false

    fun start(): DownloadService {
        running = true
        Thread {
            // The shadow numbers requests from 0 in the order they were enqueued
            var next = 0L
            while (running) {
                val request = synchronized(ShadowDownloadManager::class.java) {
                    if (manager.requestCount > next) manager.getRequest(next) else null
                }
                if (request == null) { Thread.sleep(10); continue }
                fetch(next++, request)
            }
        }.apply { isDaemon = true }.start()
        return this
    }

    fun stop() { running = false }

    private fun fetch(id: Long, request: DownloadManager.Request) {
        val shadow = shadowOf(request)
        val status = try {
            val base = System.getProperty("nebben.downloads.baseUrl")
            val url = if (base.isNullOrBlank()) shadow.uri.toString()
                else Uri.parse(base).buildUpon().encodedPath(shadow.uri.encodedPath).encodedQuery(shadow.uri.encodedQuery).build().toString()
            val bytes = URL(url).readBytes()
            File(shadow.destination.path!!).apply { parentFile?.mkdirs() }.writeBytes(bytes)
            shadow.totalSize = bytes.size.toLong()
            shadow.bytesSoFar = bytes.size.toLong()
            DownloadManager.STATUS_SUCCESSFUL
        } catch (e: Exception) {
            // Any error fails the download at once, whereas Android's DownloadManager may pause
            // and retry instead.
            DownloadManager.STATUS_FAILED
        }
        shadow.status = status
        main.post {
            context.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        }
    }
}
