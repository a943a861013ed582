// The start command (README): runs the app in Robolectric from the manifest's launcher activity against the replacement
// server and the stand-in device, and writes what each screen it reaches shows (its visible texts and a PNG) under target/start/.
package com.evvirel.nebben

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.evvirel.nebben.host.ShishaDevice
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartApp {
    /**
     * The path is relative to the working directory the start command runs in.
     */
    private val out = File("target/start").apply { mkdirs() }
    /**
     * Counts the screens written so far and numbers their files.
     */
    private var screens = 0

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // The manifest's content providers start with the app, as on a device (Robolectric starts none by itself)
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS or PackageManager.GET_META_DATA).providers.forEach {
            // create(it) runs the provider's onCreate with the manifest's own ProviderInfo, before
            // any activity starts.
            Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java)).create(it)
        }
        val server = TestHost.startServer(app)
        ShishaDevice().advertise()
        // The permissions the launcher asks for, as a user grants them
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT)
        // No account yet: the launcher leads to the welcome screen
        val welcome = show(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        // An account on the server, logged in through the log-in screen: back through the launcher to the dashboard
        server.addAccount("user@example.com", "secret1")
        // The welcome screen waits for the user, so show returned it. This click starts log-in,
        // which is then read from the welcome's started activities.
        welcome.findViewById<View>(R.id.cvLoginWithEmail).performClick()
        val login = show(shadowOf(welcome).nextStartedActivity)
        login.findViewById<EditText>(R.id.etEmail).setText("user@example.com")
        login.findViewById<EditText>(R.id.etPassword).setText("secret1")
        login.findViewById<View>(R.id.cvLoginWithEmail).performClick()
        // Here a click, not a start, leads on, so next waits for it. show then follows the chain
        // to the screen that waits.
        val dashboard = show(next(login)!!)
        println("StartApp: $screens screens written to ${out.absolutePath}, the last one ${dashboard.javaClass.simpleName}")
        server.stop()
    }

    /** Starts the screen [intent] names, and the ones it leads to until one waits for the user; writes each. */
    private fun show(intent: Intent): Activity {
        // setup runs create, start and resume and makes the window visible, so the decor view is
        // laid out before write draws it.
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()
        // The next screen is looked for before writing, so the texts and picture are those after
        // the screen's posted and delayed work has run.
        val next = next(activity)
        write(activity)
        // Recurses until a screen starts nothing within the wait. That last screen is returned for
        // the caller to drive.
        return next?.let { show(it) } ?: activity
    }

    /** Runs the app (posted and delayed work, server replies) until [activity] starts another screen, or 5 s pass. */
    private fun next(activity: Activity): Intent? {
        // 100 rounds of 100 ms of looper time make up the 5 s. The 50 ms real sleep lets
        // background threads deliver server replies.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    private fun write(activity: Activity) {
        // Files are numbered in the order the screens were reached, e.g.
        // "03-MainDashboardActivity", so they sort by visit.
        val name = "%02d-%s".format(++screens, activity.javaClass.simpleName)
        val root = activity.window.decorView
        File(out, "$name.txt").writeText(texts(root).joinToString("\n"))
        // A view not yet laid out has width or height 0, which createBitmap refuses, so the bitmap
        // is at least 1×1.
        val bitmap = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File(out, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun texts(v: View): List<String> = when {
        // isShown also checks ancestors, so a hidden group drops everything under it.
        !v.isShown -> emptyList()
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        // EditText is a TextView, so typed values are listed too. Blank texts are dropped.
        v is TextView && v.text.isNotBlank() -> listOf(v.text.toString())
        else -> emptyList()
    }
}
