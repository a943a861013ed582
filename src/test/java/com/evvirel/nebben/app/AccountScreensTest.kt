/*
 * Runs the account screens against a WsServer started for each test. Each test checks which screen
 * an action opens and what ends up stored on the server and in PreferencesHelper. setUp also
 * initialises Firebase and grants location and Bluetooth permissions. tearDown stops the server
 * and clears the system property that the social log-in test sets. nextScreen is shared with the
 * dashboard tests and lets a test follow a chain of screens, such as log-in, then splash, then
 * dashboard, by starting each reported intent in turn.
 */
package com.evvirel.nebben.app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TabHost
import android.widget.TextView
import com.evvirel.nebben.R
import com.evvirel.nebben.TestHost
import com.evvirel.nebben.host.WsServer
import com.evvirel.nebben.ui.activities.ForgotPasswordActivity
import com.evvirel.nebben.ui.activities.LoginActivity
import com.evvirel.nebben.ui.activities.MainDashboardActivity
import com.evvirel.nebben.ui.activities.SignupActivity
import com.evvirel.nebben.ui.activities.SplashActivity
import com.evvirel.nebben.ui.activities.WelcomeActivity
import com.evvirel.nebben.utilities.PreferencesHelper
import com.google.firebase.FirebaseApp
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** Runs the app (posted and delayed work, server replies) until [activity] opens another screen. */
internal fun nextScreen(activity: Activity): Intent {
    // next is set inside the lambda. Each pass moves the main looper's clock on by 100 ms, so
    // delayed posts come due, and then takes the next started intent. Robolectric removes an
    // intent from its queue once it is read.
    var next: Intent? = null
    TestHost.idleUntil {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        next = shadowOf(activity).nextStartedActivity
        next != null
    }
    // The !! cannot fail here: idleUntil returns only after the check saw an intent, and it fails
    // the test after 10 s otherwise.
    return next!!
}

/** The first start, welcome, sign-up, log-in (email and social) and forgot-password screens against the replacement server. */
@RunWith(RobolectricTestRunner::class)
class AccountScreensTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A new server for each test, stopped in tearDown, so accounts and tokens from one test never
     * reach another.
     */
    private lateinit var server: WsServer

    @Before
    fun setUp() {
        // startServer also swaps in a fresh database and marks the network as validated, so every
        // screen here sees an online app.
        server = TestHost.startServer(app)
        // What the manifest's FirebaseInitProvider does at start (Robolectric starts no content provider by itself)
        FirebaseApp.initializeApp(app)
        // Granted before any screen starts, so the app's permission checks pass without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT)
    }

    @After
    fun tearDown() {
        // System properties outlive a single test, so this one is cleared after every test,
        // although only the social log-in test sets it.
        System.clearProperty("nebben.signin.email")
        server.stop()
    }

    /**
     * Takes the activity through create, start and resume. By default it uses a plain explicit
     * intent for the class.
     */
    private fun <T : Activity> start(cls: Class<T>, intent: Intent = Intent(app, cls)): T = Robolectric.buildActivity(cls, intent).setup().get()

    /**
     * Reads the message of the newest dialog. It throws if no dialog has been shown or if that
     * dialog has no tvAlertMessage.
     */
    private fun dialogMessage() = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvAlertMessage).text.toString()

    private fun text(a: Activity, id: Int, value: String) = a.findViewById<EditText>(id).setText(value)

    @Test
    fun launcherWithAnExpiredSessionRefreshesItAndOpensTheDashboard() {
        TestHost.logIn(app, server)
        // The session is stored first and then expired on the server, so the splash can reach the
        // dashboard only by refreshing the session.
        server.expire(PreferencesHelper(app).userToken)
        // The package's launch intent, so the splash starts with the same action and category it
        // gets at launch.
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainDashboardActivity::class.java.name, nextScreen(start(SplashActivity::class.java, launcher)).component!!.className)
        // The token stored after the flow must be known to the server and must still be valid:
        // createdAt plus the lifetime lies in the future, counted in seconds. For example,
        // createdAt 1000 with a lifetime of 3600 passes while the clock reads below 4600. The !!
        // fails if the server does not know the stored token.
        assertTrue(server.tokens[PreferencesHelper(app).userToken]!!.createdAt + server.tokenLifetimeSeconds > System.currentTimeMillis() / 1000)
    }

    @Test
    fun welcomeOpensLogInForgotPasswordAndSignUp() {
        val welcome = start(WelcomeActivity::class.java)
        welcome.findViewById<View>(R.id.cvLoginWithEmail).performClick()
        // Reading nextStartedActivity removes that intent, so each assertion sees only the screen
        // opened by the click just before it.
        assertEquals(LoginActivity::class.java.name, shadowOf(welcome).nextStartedActivity.component!!.className)
        welcome.findViewById<View>(R.id.txtForgotYourPassword).performClick()
        assertEquals(ForgotPasswordActivity::class.java.name, shadowOf(welcome).nextStartedActivity.component!!.className)
        // The layout has two sign-up links, and only one is shown at a time. The test clicks the
        // one that is shown, whichever it is.
        listOf(R.id.txtSignUp, R.id.txtSignUpInScroll).map { welcome.findViewById<View>(it) }.first { it.isShown }.performClick()
        assertEquals(SignupActivity::class.java.name, shadowOf(welcome).nextStartedActivity.component!!.className)
    }

    @Test
    fun signUpAsBusinessMakesAB2bAccount() {
        val signup = start(SignupActivity::class.java)
        // Tab 1 is the business form, whose field ids end in Business. The next test fills the
        // plain ids without switching tabs.
        signup.findViewById<TabHost>(R.id.tabHost).currentTab = 1
        text(signup, R.id.etNameBusiness, "Ana")
        text(signup, R.id.etLastNameBusiness, "Bar SL")
        text(signup, R.id.etAdressBusiness, "Carrer 1")
        text(signup, R.id.etCityBusiness, "Girona")
        text(signup, R.id.etEmailBusiness, "bar@example.com")
        text(signup, R.id.etPasswordBusiness, "secret1")
        text(signup, R.id.etPassword2Business, "secret1")
        signup.findViewById<CheckBox>(R.id.cbPolicy).isChecked = true
        signup.findViewById<View>(R.id.cvLoginWithEmail).performClick()

        // clRegisterCompleted becomes visible once the server has answered. The userType the
        // server stored shows which form the app sent.
        TestHost.idleUntil { signup.findViewById<View>(R.id.clRegisterCompleted).isShown }
        assertEquals("b2b", server.accounts["bar@example.com"]!!.userType)
    }

    @Test
    fun signUpMarksTheFirstEmptyFieldAndAMismatchedPassword() {
        val signup = start(SignupActivity::class.java)
        // With every field empty, only the first field, the name, must be flagged; the later
        // fields stay unflagged.
        signup.findViewById<View>(R.id.cvLoginWithEmail).performClick()
        assertTrue(signup.findViewById<View>(R.id.txtNameError).isShown)
        assertTrue(!signup.findViewById<View>(R.id.txtLastNameError).isShown)

        listOf(R.id.etName, R.id.etLastName, R.id.etAdress, R.id.etCity).forEach { text(signup, it, "x") }
        text(signup, R.id.etEmail, "a@example.com")
        text(signup, R.id.etPassword, "secret1")
        text(signup, R.id.etPassword2, "secret2")
        // Every field is filled but the repeated password differs. The click must stop at that
        // mismatch and send nothing, so the server still has no accounts.
        signup.findViewById<View>(R.id.cvLoginWithEmail).performClick()
        assertTrue(signup.findViewById<View>(R.id.txtPassword2Error).isShown)
        assertTrue(server.accounts.isEmpty())
    }

    @Test
    fun logInByEmailLandsOnTheDashboard() {
        server.addAccount("user@example.com", "secret1")
        val login = start(LoginActivity::class.java)
        text(login, R.id.etEmail, "user@example.com")
        text(login, R.id.etPassword, "secret1")
        login.findViewById<View>(R.id.cvLoginWithEmail).performClick()

        // Log-in leads first to the splash. Starting that intent must then reach the dashboard,
        // using the session that log-in stored.
        val splash = nextScreen(login)
        assertEquals("user@example.com", PreferencesHelper(app).userEmail)
        assertEquals(MainDashboardActivity::class.java.name, nextScreen(start(SplashActivity::class.java, splash)).component!!.className)
    }

    @Test
    fun emptyEmailAndWrongPasswordShowTheirErrors() {
        server.addAccount("user@example.com", "secret1")
        val login = start(LoginActivity::class.java)
        text(login, R.id.etPassword, "secret1")
        login.findViewById<View>(R.id.cvLoginWithEmail).performClick()
        assertTrue(login.findViewById<View>(R.id.txtEmailError).isShown)
        // With no email, only the field error shows and no request is made, so no dialog appears.
        assertNull(ShadowDialog.getLatestDialog())

        text(login, R.id.etEmail, "user@example.com")
        // Typing an email hides its error at once, before any new click.
        assertTrue(!login.findViewById<View>(R.id.txtEmailError).isShown)
        text(login, R.id.etPassword, "wrong")
        login.findViewById<View>(R.id.cvLoginWithEmail).performClick()
        // The server refuses the wrong password, the app shows this in a dialog, and nothing is
        // stored: userEmail stays empty.
        TestHost.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(dialogMessage().isNotBlank())
        assertEquals("", PreferencesHelper(app).userEmail)
    }

    @Test
    fun facebookAndGoogleLogInThroughTheServer() {
        // Both social log-ins end with this email, as the checks below confirm; tearDown clears
        // the property.
        System.setProperty("nebben.signin.email", "social@example.com")
        val welcome = start(WelcomeActivity::class.java)
        welcome.findViewById<View>(R.id.cvFB).performClick()
        assertEquals(SplashActivity::class.java.name, nextScreen(welcome).component!!.className)
        assertEquals("social@example.com", PreferencesHelper(app).userEmail)
        assertTrue(server.accounts.containsKey("social@example.com"))

        // Clearing the stored email ends the local session, so the second welcome screen starts
        // with no one logged in.
        PreferencesHelper(app).userEmail = ""
        val again = start(WelcomeActivity::class.java)
        again.findViewById<View>(R.id.cvGLogin).performClick()
        // The Google button starts an activity for a result. Answering it with RESULT_OK and an
        // empty intent lets the welcome screen finish its log-in.
        shadowOf(again).receiveResult(shadowOf(again).nextStartedActivity, Activity.RESULT_OK, Intent())
        assertEquals(SplashActivity::class.java.name, nextScreen(again).component!!.className)
        assertEquals("social@example.com", PreferencesHelper(app).userEmail)
    }

    @Test
    fun forgotPasswordSendsTheRecoveryAndReportsAnUnknownEmail() {
        server.addAccount("user@example.com", "secret1")
        val forgot = start(ForgotPasswordActivity::class.java)
        text(forgot, R.id.etEmail, "user@example.com")
        forgot.findViewById<View>(R.id.cvRecoverPass).performClick()
        TestHost.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(app.getString(R.string.recovery_message), dialogMessage())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.cvOk).performClick()
        // OK on the recovery dialog leads to the log-in screen.
        assertEquals(LoginActivity::class.java.name, shadowOf(forgot).nextStartedActivity.component!!.className)

        val unknown = start(ForgotPasswordActivity::class.java)
        text(unknown, R.id.etEmail, "nobody@example.com")
        unknown.findViewById<View>(R.id.cvRecoverPass).performClick()
        // An unknown email ends in a dialog titled with the error string. This idleUntil is the
        // assertion: it fails after 10 s if that dialog never appears.
        TestHost.idleUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tvAlertTitle)?.text == app.getString(R.string.error) }
    }
}
