/*
 * Downloads a file through the system DownloadManager into the app's external Downloads folder
 * under a given name, and tells a listener when the download starts and finishes. The caller
 * supplies a prepared request. enqueueDownload sets the request's destination, registers a
 * completion receiver and enqueues the request. On completion the listener receives the
 * destination path and its file URI.
 */
package com.evvirel.nebben.utilities

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import java.io.File

class DownloadController(private val context: Context,
                         private val request: DownloadManager.Request,
                         private val filename: String,
                         private val listener: DownloadListener) {

    fun enqueueDownload() {

        val destination = "${context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)}" + "/" + filename

        val file = File(destination)
        if (file.exists()) {
            file.delete()
        }

        val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val uri = Uri.parse("file://" + destination)
        request.setDestinationUri(uri)

        // Runs on the first completion broadcast it receives, reports the destination, and
        // unregisters itself so that it fires only once.
        val onComplete = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                listener.downloadFinished(destination, uri)
                context.unregisterReceiver(this)
            }
        }

        // The receiver is registered before enqueueing, so it exists before any completion
        // broadcast can arrive.
        context.registerReceiver(onComplete, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        downloadManager.enqueue(request)

        listener.downloadStarted()
    }

    interface DownloadListener {
        fun downloadStarted()
        fun downloadFinished(destination: String, uri: Uri)
    }

}
