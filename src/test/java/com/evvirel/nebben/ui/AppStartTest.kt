package com.evvirel.nebben.ui

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.os.Looper
import com.evvirel.nebben.AppApplication
import com.evvirel.nebben.ui.activities.SplashActivity
import com.evvirel.nebben.ui.activities.WelcomeActivity
import com.google.firebase.FirebaseApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    // J1 + J2: the manifest's launcher, started in AppApplication with no stored account, leads to Welcome
    @Test
    fun launcherWithoutAccountReachesWelcome() {
        // Firebase asks its installation service for the push token over https: kept on this machine
        System.setProperty("https.proxyHost", "127.0.0.1")
        System.setProperty("https.proxyPort", "9")
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is AppApplication)
        // What the manifest's FirebaseInitProvider does at start (Robolectric runs no content provider by itself)
        FirebaseApp.initializeApp(app)
        // Granting every runtime permission up front lets the splash go on without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, "android.permission.BLUETOOTH_SCAN",
            "android.permission.BLUETOOTH_ADVERTISE", "android.permission.BLUETOOTH_CONNECT")
        // The launcher is taken from the manifest, so the test follows whichever activity it
        // declares.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val splashClass = Class.forName(launch.component!!.className) as Class<Activity>
        val splash = Robolectric.buildActivity(splashClass, launch).setup().get()

        // Moves the main-looper clock on 2 s so that delayed work posted by the splash runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        val next = shadowOf(splash).nextStartedActivity
        assertEquals(WelcomeActivity::class.java.name, next.component!!.className)
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java, next).setup().get()
        assertTrue(!welcome.isFinishing)
    }

    // J1 below Android 12 without location: only location is asked (the Bluetooth ones that version lacks came back denied and the app closed); granted, the launcher goes on to Welcome
    @Test
    fun firstStartBelowAndroid12AsksOnlyForLocation() {
        System.setProperty("https.proxyHost", "127.0.0.1")
        System.setProperty("https.proxyPort", "9")
        val app = RuntimeEnvironment.getApplication()
        FirebaseApp.initializeApp(app)
        // Forces SDK_INT to R, below Android 12; the finally block restores it so no later code
        // runs with the forced level.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.R)
        try {
            val splash = Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            val asked = shadowOf(splash).lastRequestedPermission
            assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), asked.requestedPermissions.toList())
            // Granted before the result is delivered, so any permission check the splash makes
            // then sees it granted.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
            splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            assertEquals(WelcomeActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        } finally {
            // The level restored here is the one the rest of the suite runs at.
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM)
        }
    }
}
