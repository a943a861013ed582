/*
 * Checks PreferencesHelper.needTokenRefresh against sessions saved with saveUserData, with
 * creation times in epoch seconds. A session created now with a 7200 s lifetime is still valid,
 * while one created 7200 s ago with a 3600 s lifetime ran out an hour ago and must need a refresh.
 */
package com.evvirel.nebben.utilities

import org.robolectric.RuntimeEnvironment
import com.evvirel.nebben.ws.UserResponse
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PreferencesHelperTest {

    /**
     * createdAt is narrowed to Int, the type the session field takes.
     */
    private fun session(createdAt: Long, expiresIn: Long) =
        UserResponse("ok", null, "token", "Bearer", expiresIn, "refresh", createdAt.toInt(), null)

    @Test
    fun tokenNeedsRefreshOnlyOnceExpired() {
        val prefs = PreferencesHelper(RuntimeEnvironment.getApplication())
        val now = System.currentTimeMillis() / 1000
        prefs.saveUserData("a@b.c", session(now, 7200))
        assertFalse(prefs.needTokenRefresh())
        prefs.saveUserData("a@b.c", session(now - 7200, 3600))
        assertTrue(prefs.needTokenRefresh())
    }
}
