/*
 * Runs a device firmware update as a three-stage sequence that advances through the mStep counter.
 * Tapping start enters stage 1, which downloads a zip archive after a one-second delay and
 * extracts its .bin image into the app's external files directory. Stage 2 passes that file to
 * FWUpdateManager, whose percent callbacks update the second label. Stage 3 reports the stored
 * device's address through NebbenWS. Every updateUI call moves one stage forward, so each finished
 * stage must call it exactly once, and the device loaded in onCreate must be present before stage
 * 3 reads it.
 */
package com.evvirel.nebben.ui.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.evvirel.nebben.R
import com.evvirel.nebben.db.DeviceListener
import com.evvirel.nebben.db.NebbenDB
import com.evvirel.nebben.db.models.Device
import com.evvirel.nebben.nordic.FWUpdateManager
import com.evvirel.nebben.ui.base.ShortHeaderActivity
import com.evvirel.nebben.utilities.DownloadController
import com.evvirel.nebben.utilities.logD
import com.evvirel.nebben.ws.BasicListener
import com.evvirel.nebben.ws.NebbenWS
import com.evvirel.nebben.ws.UpdateListener

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale
import java.util.zip.ZipFile

class FirmwareUpdateActivity : ShortHeaderActivity() {

    /**
     * Assigned only after a .bin entry is extracted; writeFw reads it in stage 2, so it must
     * already be set by then.
     */
    private lateinit var mFile: File
    /**
     * Stage counter: 0 before start, and updateUI pre-increments it, so the first call shows stage
     * 1 and a value of 4 only hides the progress bars.
     */
    private var mStep = 0
    private var mPercent: Int = 0
    private var mUri = Uri.EMPTY
    private lateinit var mDevice: Device
    private var mDeviceId = ""

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setScrollableContent(R.layout.view_activity_firmware_update)
        removeContentPadding()

        val locale = Locale.getDefault()
        // For a title of "fw update" this gives "FW UPDATE", and the next line then keeps "F" and
        // lowercases the rest to "Fw update".
        val title = getString(R.string.fw_update_title).toUpperCase(locale)
        val formatedTitle = title.substring(0, 1).toUpperCase(locale).plus(title.substring(1)
            .toLowerCase(locale))
        setHeaderTitle(formatedTitle)

        // Stage 1 hides this card with INVISIBLE, so it cannot be tapped again and start the
        // sequence a second time.
        findViewById<CardView>(R.id.start).setOnClickListener { updateUI() }

        intent?.extras?.let {
            // Falls back to an empty id when the extra is absent, and the lookup below then runs
            // with that empty id.
            mDeviceId = it.getString(DEVICE_ID, "")
        }
        // The lookup is asynchronous, and only its success assigns mDevice; stage 3 later reads
        // mDevice.deviceAddress.
        NebbenDB.getDevice(this, mDeviceId, object : DeviceListener {
            override fun onOk(device: Device) {
                mDevice = device
            }

            override fun onError(msg: String) {}
        })
    }

    @SuppressLint("SetTextI18n")
    private fun updatePercentUI(newPercent: Int) {
        mPercent = newPercent
        // With a progress string "Writing" and 42, this shows "Writing (42%)".
        findViewById<TextView>(R.id.text_two).text =
            String.format("%s (%d%%)", getString(R.string.fw_three_progress), mPercent)
    }

    private fun downloadFile() {
        val downloadLink = "https://downloads.example/firmware"
        // Posts to the main looper, so the download is queued one second after stage 1 shows its
        // progress views.
        Handler(Looper.getMainLooper()).postDelayed({
            val request = DownloadManager.Request(Uri.parse(downloadLink))
                .apply {
                    setMimeType("application/zip")
                    setTitle(getString(R.string.title_file_download))
                    setDescription(getString(R.string.downloading))
                }
            val downloadController =
                DownloadController(this,
                    request,
                    "nebben_firmware_1.zip",
                    object : DownloadController.DownloadListener {
                        override fun downloadStarted() {
                            logD(message = "downloadStarted")
                        }

                        override fun downloadFinished(
                            destination: String,
                            uri: Uri
                        ) {
                            mUri = uri
                            val zipFile = File(destination)
                            val extDir = this@FirmwareUpdateActivity.getExternalFilesDir(null)

                            // Extract the .bin firmware image from the downloaded archive
                            try {

                                // use closes the archive even when an entry copy throws, and the
                                // catch below then handles the exception.
                                ZipFile(zipFile).use { zip ->
                                    zip.entries().asSequence().forEach { entry ->
                                        if (!entry.isDirectory) {
                                            // The match ignores case, so "FW.BIN" is extracted
                                            // too; entries that do not end in .bin and directories
                                            // are skipped.
                                            if (entry.name.endsWith(".bin", true)) {
                                                val entryDestination = File(extDir, entry.name)
                                                // Skips an entry whose name resolves outside extDir,
                                                // for example "../x.bin", and moves on to the next
                                                // entry without writing anything.
                                                if (!isInsideDir(extDir, entryDestination)) {
                                                    return@forEach
                                                }
                                                FileOutputStream(entryDestination).use { os ->
                                                    zip.getInputStream(entry).copyTo(os)
                                                }
                                                mFile = entryDestination
                                                // Advances to stage 2 once for each extracted .bin
                                                // entry, starting the write with the file just
                                                // copied.
                                                updateUI()
                                            }
                                        }
                                    }
                                }
                            } catch (e: IOException) {
                                e.printStackTrace()
                                // Cannot be cancelled, so the user must press OK, and that closes
                                // the screen.
                                AlertDialog.Builder(this@FirmwareUpdateActivity).setMessage("Error en actualizar el firmware")
                                    .setPositiveButton(R.string.ok) { dialog, _ ->
                                        dialog?.dismiss()
                                        finish()
                                    }.setCancelable(false).show()
                            }
                        }
                    })
            downloadController.enqueueDownload()
        }, 1000)
    }

    private fun isInsideDir(dir: File?, file: File): Boolean {
        // A null directory falls back to File(""), whose canonical path is the process's working
        // directory.
        val base = (dir ?: File("")).canonicalPath
        // The trailing separator stops "/data/files2/a.bin" from matching a base of "/data/files".
        val prefix = if (base.endsWith(File.separator)) base else base + File.separator
        return file.canonicalPath.startsWith(prefix)
    }

    private fun writeFw() {
        // Every callback from this update funnels into updateUI or updatePercentUI, so stage
        // progression depends on the manager calling onFinish exactly once.
        FWUpdateManager(
            this,
            mFile
        ).start(object : UpdateListener {
            override fun onFinish() {
                updateUI()
            }

            override fun onError(errorMsg: String) {
                // Jump to the final step so every progress indicator is hidden
                mStep = 3
                updateUI()
                AlertDialog.Builder(this@FirmwareUpdateActivity).setMessage("Error en el proceso de actualizacion de firmware (${errorMsg}), volver a intentarlo?")
                    .setPositiveButton(R.string.ok) { dialog, _ ->
                        dialog?.dismiss()
                        // The device is fetched again before the screen closes with
                        // RESULT_CANCELED; if that lookup fails, the dialog closes but the
                        // activity stays open.
                        NebbenDB.getDevice(
                            this@FirmwareUpdateActivity,
                            mDeviceId,
                            object : DeviceListener {
                                override fun onOk(device: Device) {
                                    setResult(RESULT_CANCELED)
                                    finish()
                                }

                                override fun onError(msg: String) {}
                            })
                    }.setCancelable(true).show()
            }

            override fun updatePercent(percent: Int) {
                updatePercentUI(percent)
            }
        })
    }

    @SuppressLint("SetTextI18n")
    fun updateUI() {
        // The pre-increment means callers never set the stage directly, except writeFw's error
        // path, which sets 3 so that this lands on 4.
        when (++mStep) {
            1 -> {
                findViewById<ProgressBar>(R.id.progress_one).visibility = View.VISIBLE
                findViewById<TextView>(R.id.text_one).visibility = View.VISIBLE
                findViewById<CardView>(R.id.start).visibility = View.INVISIBLE
                downloadFile()
            }
            2 -> {
                findViewById<ProgressBar>(R.id.progress_one).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.img_one).visibility = View.VISIBLE
                findViewById<TextView>(R.id.text_one).text = getString(R.string.fw_two_completed)
                findViewById<ProgressBar>(R.id.progress_two).visibility = View.VISIBLE
                findViewById<TextView>(R.id.text_two).visibility = View.VISIBLE
                writeFw()
            }
            3 -> {
                findViewById<ProgressBar>(R.id.progress_two).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.img_two).visibility = View.VISIBLE
                findViewById<TextView>(R.id.text_two).text =
                    getString(R.string.fw_three_completed)
                findViewById<ProgressBar>(R.id.progress_three).visibility = View.VISIBLE
                findViewById<TextView>(R.id.text_three).visibility = View.VISIBLE
                // Reads mDevice, which is set by the asynchronous lookup in onCreate, and shows
                // the final check mark only when the web call succeeds.
                NebbenWS.setLatestFwToShisha(
                    this,
                    mDevice.deviceAddress,
                    object : BasicListener {
                        override fun onOk() {
                            findViewById<ProgressBar>(R.id.progress_three).visibility = View.INVISIBLE
                            findViewById<ImageView>(R.id.img_three).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.text_three).text =
                                getString(R.string.fw_four_completed)
                        }

                        override fun onError(msg: String) {
                            // A failed report closes the screen even though the firmware was
                            // already written in stage 2.
                            AlertDialog.Builder(this@FirmwareUpdateActivity).setMessage("Error en actualizar el firmware")
                                .setPositiveButton(R.string.ok) { dialog, _ ->
                                    dialog?.dismiss()
                                    finish()
                                }.setCancelable(false).show()
                        }
                    }
                )
            }
            4 -> {
                // Reached only from the write error path, and it hides the spinners while leaving
                // any check marks already shown.
                findViewById<ProgressBar>(R.id.progress_one).visibility = View.INVISIBLE
                findViewById<ProgressBar>(R.id.progress_two).visibility = View.INVISIBLE
                findViewById<ProgressBar>(R.id.progress_three).visibility = View.INVISIBLE
            }
        }
    }

    override fun onBackPressed() {
        // The result is RESULT_OK whenever the user leaves with back, whatever stage was reached.
        setResult(RESULT_OK)
        super.onBackPressed()
    }

    companion object {
        /**
         * Starts the screen for a result with request code 43, so the caller's onActivityResult
         * receives 43 along with RESULT_OK or RESULT_CANCELED.
         */
        fun newInstance(activity: Activity, deviceId: String) {
            activity.startActivityForResult(
                Intent(activity, FirmwareUpdateActivity::class.java)
                    .putExtra(DEVICE_ID, deviceId), 43
            )
        }
        /**
         * The intent extra key that onCreate reads the device id from.
         */
        private const val DEVICE_ID = "deviceId"
    }
}
