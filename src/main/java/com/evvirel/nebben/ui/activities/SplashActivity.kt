/*
 * Runs the app's launch screen. It logs the push token and reads the minimum and current version
 * numbers from remote config. It then compares them with the installed version code to force an
 * update, offer one, or carry on. The update path goes from a dialog to checkStoragePermission,
 * then the storage permission result, then downloadController.enqueueDownload, whose listener
 * opens the downloaded APK for install. The carry-on path goes from initApp's location and
 * Bluetooth permission checks to lastStep, which after a delay calls updateData and then opens the
 * welcome or dashboard screen.
 */
package com.evvirel.nebben.ui.activities

import android.app.AlertDialog
import android.app.DownloadManager
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.FileProvider
import androidx.core.util.Pair
import com.evvirel.nebben.BuildConfig
import com.evvirel.nebben.R
import com.evvirel.nebben.db.FinishListener
import com.evvirel.nebben.ui.base.TransparentBarActivity
import com.evvirel.nebben.utilities.DownloadController
import com.evvirel.nebben.utilities.PreferencesHelper
import com.evvirel.nebben.utilities.checkSelfPermissionCompat
import com.evvirel.nebben.utilities.logD
import com.evvirel.nebben.utilities.requestPermissionsCompat
import com.evvirel.nebben.utilities.shouldShowRequestPermissionRationaleCompat
import com.evvirel.nebben.utilities.showSnackbar
import com.evvirel.nebben.ws.BasicListener
import com.evvirel.nebben.ws.NebbenWS
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import java.io.File

class SplashActivity : TransparentBarActivity() {

    /**
     * Assigned in onCreate before the remote config fetch starts, so the update dialogs and the
     * storage permission callback that call enqueueDownload find it already set.
     */
    private lateinit var downloadController: DownloadController

    companion object {
        /**
         * FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing instance of this screen
         * in the task, so the launch flow runs again from the splash.
         */
        fun open(context: Context) {
            val intent = Intent(context, SplashActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(intent)
        }

        /**
         * Both request codes come back through onRequestPermissionsResult and are told apart only
         * by value, so they must stay different.
         */
        const val PERMISSION_REQUEST_STORAGE = 0
        const val PERMISSION_REQUEST_BLE = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // Only assigned and read inside the remote config completion listener, from the installed
        // package info.
        var verCode: Int

        //FULL SCREEN
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        val firebaseInstance = FirebaseMessaging.getInstance()
        // The token request runs on its own and does not gate startup; the token is logged only on
        // success, and a failure is ignored.
        firebaseInstance.token.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val token = task.result
                logD("pushtoken", "token: $token")
            }
        }

        setContentView(R.layout.activity_splash)

        // getDouble falls back to these values when nothing has been fetched or activated, so with
        // no network both versions read as 1 and no update prompt appears for a version code of 1
        // or more.
        val defaults = mapOf(
            "app_current_version" to 1,
            "app_min_version" to 1
        )

        val remoteConfig = FirebaseRemoteConfig.getInstance()
        remoteConfig.setDefaultsAsync(defaults)

        val configSettings = remoteConfigSettings {
            // A zero minimum interval lets each fetch reach the server instead of being served
            // from the cached result.
            minimumFetchIntervalInSeconds =  0
        }

        //Descarga de actualización
        val apkUrl = "https://updates.example/nebben_app"
        val progressDialog = ProgressDialog(this)
        // The request is built up front but is only enqueued by the controller once storage
        // permission is confirmed.
        val req = DownloadManager.Request(Uri.parse(apkUrl))

        req.setMimeType("application/vnd.android.package-archive")
        req.setTitle(getString(R.string.title_file_download))
        req.setDescription(getString(R.string.downloading))

        // The listener shows a non-cancelable progress dialog when the download starts, then
        // dismisses it and starts an install intent when it finishes.
        downloadController = DownloadController(this, req,
            "nebben_app.apk", object : DownloadController.DownloadListener {
                override fun downloadStarted() {
                    progressDialog.setTitle(getString(R.string.title_file_download))
                    progressDialog.setMessage(getString(R.string.downloading))
                    progressDialog.setCancelable(false)
                    progressDialog.show()
                }

                override fun downloadFinished(destination: String, uri: Uri) {
                    progressDialog.dismiss()
                    // From Android N, a file path is wrapped in a content URI from this
                    // FileProvider authority, and read permission is granted to the app that
                    // handles the view intent.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        startActivity(
                            Intent(Intent.ACTION_VIEW)
                                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true)
                                .setData(
                                    FileProvider.getUriForFile(
                                        this@SplashActivity,
                                        "com.evvirel.nebben.provider",
                                        File(destination)

                                    )
                                )

                        )
                    } else {
                        // Below N, the URI supplied by the controller is passed directly, with the
                        // APK MIME type set explicitly.
                        startActivity(
                            Intent(Intent.ACTION_VIEW)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .setDataAndType(
                                    uri,
                                    "application/vnd.android.package-archive"
                                )
                        )
                    }
                }
            })

        // These calls return tasks that are not awaited; this activate applies any values fetched
        // on an earlier launch.
        remoteConfig.setConfigSettingsAsync(configSettings)
        //Activar configuración
        remoteConfig.activate()
        //Get valores de configuración
        remoteConfig.fetch(0)
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    remoteConfig.activate()
                }

                // Values are read as doubles and truncated, so a remote value of 12.0 becomes 12.
                val appCurrentVersion =
                    remoteConfig.getDouble("app_current_version").toInt()
                val appMinVersion = remoteConfig.getDouble("app_min_version").toInt()

                PreferencesHelper(this).appCurrentVersion = appCurrentVersion
                PreferencesHelper(this).appMinVersion = appMinVersion

                try {
                    // On API 28 and up, longVersionCode is narrowed with toInt, which keeps only
                    // its low 32 bits.
                    verCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        packageManager.getPackageInfo(
                            packageName,
                            0
                        ).longVersionCode.toInt()
                    } else {
                        packageManager.getPackageInfo(
                            packageName,
                            0
                        ).versionCode
                    }

                    // Debug builds skip the version comparison and always continue into the
                    // permission flow.
                    if (BuildConfig.DEBUG) {
                        initApp()
                    } else {
                        // With installed code 5 and minimum 6, this non-cancelable dialog offers
                        // only the update button, so the user cannot continue. With minimum 4 and
                        // current 7, the optional dialog below appears. With 7 or more, initApp
                        // runs.
                        if (verCode < appMinVersion) {
                            val builder = AlertDialog.Builder(this)
                            builder.setTitle(R.string.update_title)
                                .setMessage(R.string.update_required_text)
                                .setPositiveButton(
                                    R.string.update
                                ) { _, _ ->
                                    checkStoragePermission()
                                }
                                .setCancelable(false)
                                .show()
                        } else if (verCode < appCurrentVersion) {
                            // Optional update: cancel dismisses the dialog and continues startup,
                            // while update follows the same download path as the forced case.
                            AlertDialog.Builder(this).apply {
                                setTitle(R.string.update_title)
                                setMessage(R.string.update_optional_text)
                                setPositiveButton(
                                    R.string.update
                                ) { _, _ ->
                                    checkStoragePermission()
                                }
                                setNegativeButton(
                                    R.string.cancelar
                                ) { dialog, _ ->
                                    dialog.dismiss()
                                    initApp()
                                }
                                setCancelable(false)
                                show()
                            }
                        } else {
                            initApp()
                        }
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    // If the package info cannot be read, startup proceeds as though no update
                    // were needed.
                    e.printStackTrace()
                    initApp()
                }
            }
    }

    private fun checkStoragePermission() {

        // Both read and write storage are required; if either is missing, both are requested
        // together. When both are already granted, the download is enqueued at once.
        if (checkSelfPermissionCompat(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED ||
            checkSelfPermissionCompat(android.Manifest.permission.READ_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED
        ) {
            // When a rationale is due, the request is deferred until the user taps OK on the
            // indefinite snackbar.
            if (shouldShowRequestPermissionRationaleCompat(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) || shouldShowRequestPermissionRationaleCompat(
                    android.Manifest.permission.READ_EXTERNAL_STORAGE
                )
            ) {
                val layout = findViewById<RelativeLayout>(R.id.root)
                layout.showSnackbar(
                    R.string.storage_access_required,
                    Snackbar.LENGTH_INDEFINITE,
                    R.string.ok
                ) {
                    requestPermissionsCompat(
                        arrayOf(
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            android.Manifest.permission.READ_EXTERNAL_STORAGE
                        ),
                        PERMISSION_REQUEST_STORAGE
                    )
                }
            } else {
                requestPermissionsCompat(
                    arrayOf(
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE
                    ),
                    PERMISSION_REQUEST_STORAGE
                )
            }
        } else {
            downloadController.enqueueDownload()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {

        if (requestCode == PERMISSION_REQUEST_STORAGE) {
            // An empty result array, as from an interrupted request, counts as denial. Denial only
            // shows a snackbar, and since the update dialog was already dismissed, nothing else
            // follows.
            if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                downloadController.enqueueDownload()
            } else {
                val layout = findViewById<RelativeLayout>(R.id.root)
                layout.showSnackbar(
                    R.string.storage_permission_denied,
                    Snackbar.LENGTH_SHORT
                )
            }
        }

        if (requestCode == PERMISSION_REQUEST_BLE) {
            // Unlike the storage branch, an empty grantResults leaves status true, so lastStep
            // runs.
            var status = true
            for (i in grantResults) {
                if (i != PackageManager.PERMISSION_GRANTED) {
                    status = false
                }
            }
            if (!status) {
                val layout = findViewById<RelativeLayout>(R.id.root)
                layout.showSnackbar(
                    R.string.ble_permission_denied,
                    Snackbar.LENGTH_SHORT
                )
                // Any denied location or Bluetooth permission closes the splash without
                // continuing.
                finish()
            } else {
                lastStep()
            }
        }
    }

    private fun initApp() {
        //Se verifica que la app tenga permiso de ubicación.
        //Desde sdk 31, es necesario solicitar los permisos de BLE

        if (checkSelfPermissionCompat(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Below Android 12, location permission alone is enough to continue.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                lastStep()
            } else if (checkSelfPermissionCompat("android.permission.BLUETOOTH_SCAN") == PackageManager.PERMISSION_GRANTED &&
                checkSelfPermissionCompat("android.permission.BLUETOOTH_ADVERTISE") == PackageManager.PERMISSION_GRANTED &&
                checkSelfPermissionCompat("android.permission.BLUETOOTH_CONNECT") == PackageManager.PERMISSION_GRANTED
            ) {
                lastStep()
            } else {
                // Location is requested again alongside the three Bluetooth permissions; since it
                // is already granted, it comes back granted.
                val PERMISSIONS = arrayOf(
                    "android.permission.BLUETOOTH_SCAN",
                    "android.permission.BLUETOOTH_ADVERTISE",
                    "android.permission.BLUETOOTH_CONNECT",
                    "android.permission.ACCESS_FINE_LOCATION"
                )
                requestPermissionsCompat(
                    PERMISSIONS,
                    PERMISSION_REQUEST_BLE
                )
            }
        } else {
            val PERMISSIONS = arrayOf(
                "android.permission.BLUETOOTH_SCAN",
                "android.permission.BLUETOOTH_ADVERTISE",
                "android.permission.BLUETOOTH_CONNECT",
                "android.permission.ACCESS_FINE_LOCATION"
            )
            // Below Android 12 the Bluetooth permissions do not exist and would come back denied
            requestPermissionsCompat(if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) arrayOf("android.permission.ACCESS_FINE_LOCATION") else PERMISSIONS, PERMISSION_REQUEST_BLE)
        }
    }

    private fun lastStep() {
        // The same 1500 ms is used both as the splash delay and as the delay before finishing
        // after opening the welcome screen.
        val splashScreenTimeOut: Long = 1500

        // The no-argument Handler binds to the calling thread's looper, here the main thread, so
        // the delayed block runs on the UI thread.
        val handler = Handler()
        handler.postDelayed({

            updateData(object : FinishListener {
                override fun onFinish() {
                    // A blank stored email leads to the welcome screen with a shared-element
                    // transition on the logo under the name "imgLogo". Finishing is delayed so
                    // this activity and its logo view stay alive while the transition runs.
                    if (PreferencesHelper(this@SplashActivity).userEmail.isBlank()) {
                        startActivity(
                            WelcomeActivity.newInstance(this@SplashActivity),
                            ActivityOptionsCompat.makeSceneTransitionAnimation(
                                this@SplashActivity,
                                Pair(findViewById<ImageView>(R.id.imgLogo), "imgLogo")
                            ).toBundle()
                        )

                        val finishHandler = Handler()
                        finishHandler.postDelayed({
                            finish()
                        }, splashScreenTimeOut)
                    } else {
                        // A stored email goes straight to the dashboard, and this activity
                        // finishes immediately.
                        startActivity(MainDashboardActivity.newInstance(this@SplashActivity))
                        finish()
                    }
                }
            })
        }, splashScreenTimeOut)
    }

    private fun updateData(
        listener: FinishListener
    ) {

        // The main token is refreshed only when an email is stored. The listener's onFinish is
        // called exactly once on every path, including a refresh error, so navigation never
        // depends on the refresh succeeding.
        if (!PreferencesHelper(this).userEmail.isBlank()) {
            NebbenWS.refreshMainToken(this, object : BasicListener {
                override fun onOk() {
                    listener.onFinish()
                }

                override fun onError(msg: String) {
                    listener.onFinish()
                }

            })
        } else {
            listener.onFinish()
        }
    }
}
