/*
 * Tests the dashboard and the screens reached from it. Each test starts with a new WsServer, a
 * fresh database and an account logged in through TestHost. Tabs are switched by clicking the
 * bottom navigation and idling the looper, then read from the navigation host's primary fragment.
 * After each switch the test checks the headers and where the indicator is drawn. Other tests open
 * the profile's screens, change the password and language, share the invite code, and log out. The
 * log-out test checks the session and the database, then follows the app back to the welcome
 * screen with nextScreen.
 */
package com.evvirel.nebben.app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Canvas
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.evvirel.nebben.R
import com.evvirel.nebben.TestHost
import com.evvirel.nebben.db.DevicesListener
import com.evvirel.nebben.db.FinishListener
import com.evvirel.nebben.db.NebbenDB
import com.evvirel.nebben.db.models.Device
import com.evvirel.nebben.host.WsServer
import com.evvirel.nebben.ui.activities.ChangePassActivity
import com.evvirel.nebben.ui.activities.FAQSActivity
import com.evvirel.nebben.ui.activities.MainDashboardActivity
import com.evvirel.nebben.ui.activities.PrivacyPolicyActivity
import com.evvirel.nebben.ui.activities.SelectLangActivity
import com.evvirel.nebben.ui.activities.SplashActivity
import com.evvirel.nebben.ui.activities.WelcomeActivity
import com.evvirel.nebben.ui.fragments.InviteFragment
import com.evvirel.nebben.ui.fragments.ProfileFragment
import com.evvirel.nebben.ui.fragments.StoreFragment
import com.evvirel.nebben.utilities.PreferencesHelper
import com.google.firebase.FirebaseApp
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLegacyCanvas
import org.robolectric.shadows.ShadowLooper

/** The dashboard's tabs, the profile and its screens, invite and log-out, for a logged-in account. */
@RunWith(RobolectricTestRunner::class)
class DashboardScreensTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: WsServer

    @Before
    fun setUp() {
        server = TestHost.startServer(app)
        TestHost.logIn(app, server)
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Starts the dashboard with the intent built by its own newInstance.
     */
    private fun dashboard() = Robolectric.buildActivity(MainDashboardActivity::class.java, MainDashboardActivity.newInstance(app)).setup().get()

    private fun MainDashboardActivity.tab(id: Int): Fragment {
        findViewById<View>(id).performClick()
        // Idling first lets the navigation finish. The shown fragment is the navigation host's
        // primary navigation fragment, and both !! fail the test if the host or that fragment is
        // missing.
        shadowOf(mainLooper).idle()
        return supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment!!
    }

    /**
     * Both headers contain a tvTitle, so the header id decides which title is read.
     */
    private fun MainDashboardActivity.title(header: Int) = findViewById<View>(header).findViewById<TextView>(R.id.tvTitle).text.toString()

    /** Where the indicator's bar is drawn, in slots of the bar's width (legacy graphics record the rectangles drawn). */
    private fun MainDashboardActivity.indicatorSlot(): Float {
        // Moving the clock on 300 ms lets any timed movement of the indicator finish before it is
        // drawn.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        val indicator = findViewById<View>(R.id.navIndicator)
        val canvas = Canvas().also { indicator.draw(it) }
        // The slot is the left edge of the first drawn rectangle, times 4, divided by the view's
        // width. For example, with a 1080 px view and the bar drawn at 270 px, 270 * 4 / 1080 = 1,
        // which is the second of four tabs.
        return (Shadow.extract(canvas) as ShadowLegacyCanvas).getDrawnRect(0).left * 4 / indicator.width
    }

    @Test
    fun theHeaderAndTheIndicatorFollowTheTabs() {
        val dash = dashboard()
        // The dashboard opens with the bar in slot 0. Shop, favs and user then move it to slots 1,
        // 2 and 3. Only favs switches to the short header and hides the long one.
        assertEquals(0f, dash.indicatorSlot())
        assertTrue(dash.tab(R.id.navigation_shop) is StoreFragment)
        assertEquals(app.getString(R.string.lng_store_title), dash.title(R.id.longHeader))
        assertEquals(1f, dash.indicatorSlot())
        dash.tab(R.id.navigation_favs)
        assertTrue(dash.findViewById<View>(R.id.shortHeader).isShown && !dash.findViewById<View>(R.id.longHeader).isShown)
        assertEquals(app.getString(R.string.lng_settings_invite), dash.title(R.id.shortHeader))
        assertEquals(2f, dash.indicatorSlot())
        dash.tab(R.id.navigation_user)
        assertEquals(app.getString(R.string.lng_settings_title), dash.title(R.id.longHeader))
        assertEquals(3f, dash.indicatorSlot())
    }

    @Test
    fun profileShowsTheAccountAndOpensItsScreens() {
        // Set before the dashboard starts, so the profile reads it when it builds its view.
        PreferencesHelper(app).userName = "Ana"
        val dash = dashboard()
        val profile = dash.tab(R.id.navigation_user).requireView()
        assertEquals("Ana", profile.findViewById<TextView>(R.id.txtName).text.toString())
        assertEquals("user@example.com", profile.findViewById<TextView>(R.id.txtMail).text.toString())
        // The language label shows the stored locale value exactly as stored.
        assertEquals(PreferencesHelper(app).userLocale, profile.findViewById<TextView>(R.id.tvLangSelected).text.toString())
        mapOf(R.id.clBtnPsw to ChangePassActivity::class.java, R.id.clBtnLang to SelectLangActivity::class.java,
            R.id.clBtnFAQS to FAQSActivity::class.java, R.id.clBtnPolicy to PrivacyPolicyActivity::class.java).forEach { (button, screen) ->
            profile.findViewById<View>(button).performClick()
            val started = shadowOf(dash).nextStartedActivity
            assertEquals(screen.name, started.component!!.className)
            // Each opened screen is also started, so the test checks that it sets up without
            // throwing.
            Robolectric.buildActivity(screen, started).setup()
        }
    }

    @Test
    fun changePasswordChangesItOnTheServer() {
        val change = Robolectric.buildActivity(ChangePassActivity::class.java).setup().get()
        // Two empty fields match, but the server refuses a blank password and keeps the old one
        change.findViewById<View>(R.id.tvDone).performClick()
        TestHost.idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertEquals(app.getString(R.string.changepass_ko_text), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        assertEquals("secret1", server.accounts["user@example.com"]!!.password)
        ShadowAlertDialog.getLatestAlertDialog().dismiss()

        change.findViewById<EditText>(R.id.etNewPass).setText("newpass1")
        change.findViewById<EditText>(R.id.etRepeatPass).setText("newpass2")
        change.findViewById<View>(R.id.tvDone).performClick()
        // A mismatch is caught on the screen itself: the error shows before any request is made.
        assertTrue(change.findViewById<View>(R.id.tvRepeatPassError).isShown)

        change.findViewById<EditText>(R.id.etRepeatPass).setText("newpass1")
        change.findViewById<View>(R.id.tvDone).performClick()
        // Waits for both results: the server holds the new password, and a dialog reports the
        // outcome.
        TestHost.idleUntil { server.accounts["user@example.com"]!!.password == "newpass1" && ShadowDialog.getLatestDialog()?.isShowing == true }
    }

    @Test
    fun languageChoiceIsStoredAndApplied() {
        val lang = Robolectric.buildActivity(SelectLangActivity::class.java).setup().get()
        val list = lang.findViewById<RecyclerView>(R.id.rvLanguages)
        // Picking row 1 must store "es", so the list's second entry is Spanish.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        lang.findViewById<View>(R.id.tvDone).performClick()

        // The choice is stored, made the default Locale and applied to the app's resources. The
        // screen then finishes and returns RESULT_FIRST_USER to its caller.
        assertEquals("es", PreferencesHelper(app).userLocale)
        assertEquals("es", Locale.getDefault().language)
        assertEquals("es", app.resources.configuration.locales[0].language)
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(lang).resultCode)
        assertTrue(lang.isFinishing)
    }

    @Test
    fun inviteShowsTheCodeAndSharesIt() {
        // Stored before the dashboard starts, so the invite tab shows this code.
        PreferencesHelper(app).affiliationCode = "ABC123"
        val dash = dashboard()
        val invite = dash.tab(R.id.navigation_favs).requireView()
        assertEquals("ABC123", invite.findViewById<TextView>(R.id.tvPersonalCodeValue).text.toString())
        invite.findViewById<View>(R.id.cvOtrosBtn).performClick()
        // The share click starts a chooser that wraps the send intent in EXTRA_INTENT. The test
        // unwraps it to check the action and that the text contains the code.
        val send = shadowOf(dash).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("ABC123"))
    }

    /** How many devices the database holds (the list NebbenWS.getDevices shows offline). */
    private fun storedDevices(): Int {
        // -1 means no answer yet. onError counts as 0, so an error answer from an empty table also
        // reads as no devices.
        var n = -1
        NebbenDB.getDevices(app, object : DevicesListener {
            override fun onOk(devices: List<Device>) { n = devices.size }
            override fun onError(msg: String) { n = 0 } })
        TestHost.idleUntil { n >= 0 }
        return n
    }

    @Test
    fun logOutClearsTheSessionAndTheStoredDevicesAndReturnsToWelcome() {
        // Saves one device and waits until both the write and a read-back of one device are done,
        // so a later count of 0 can come only from log-out.
        var saved = false
        NebbenDB.saveDevices(app, listOf(Device("AA", "One", "nebbula_onix", "AA", 0, 0, false, false, false, false, "SN-AA")),
            object : FinishListener { override fun onFinish() { saved = true } })
        TestHost.idleUntil { saved && storedDevices() == 1 }
        val dash = dashboard()
        dash.tab(R.id.navigation_user).requireView().findViewById<View>(R.id.clBtnLogout).performClick()
        // Confirms the log-out in its dialog.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.cvOk).performClick()

        // This intent is kept so the splash can be started with it later.
        val splash = shadowOf(dash).nextStartedActivity
        assertEquals("", PreferencesHelper(app).userEmail)
        assertEquals("", PreferencesHelper(app).userToken)
        assertTrue(dash.isFinishing)
        // No listener reports the clearing, so the test keeps counting the devices until none are
        // left.
        TestHost.idleUntil { storedDevices() == 0 }
        // The same start-up steps as AccountScreensTest.setUp. This class's setUp does not do
        // them, and the splash is about to run.
        FirebaseApp.initializeApp(app)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT)
        val launcher = Robolectric.buildActivity(SplashActivity::class.java, splash).setup().get()
        // With no session left, the splash leads to the welcome screen.
        assertEquals(WelcomeActivity::class.java.name, nextScreen(launcher).component!!.className)
    }
}
