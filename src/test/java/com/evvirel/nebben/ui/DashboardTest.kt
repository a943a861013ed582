/*
 * Drives the dashboard activity under Robolectric against a local WsServer, whose url replaces
 * NebbenWS.baseUrl before each test and which is stopped after it. The test selects each bottom
 * tab in turn and checks that the navigation controller's current destination and the bar's
 * selection both equal that tab's id, so every menu item id must also be a destination id in the
 * navigation graph.
 */
package com.evvirel.nebben.ui

import android.os.Looper
import androidx.navigation.findNavController
import com.evvirel.nebben.R
import com.evvirel.nebben.host.WsServer
import com.evvirel.nebben.ui.activities.MainDashboardActivity
import com.evvirel.nebben.ws.NebbenWS
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DashboardTest {

    private val server = WsServer()

    @Before
    fun setUp() {
        NebbenWS.baseUrl = server.start().url
    }

    @After
    fun tearDown() = server.stop()

    // J7: a tapped bottom tab opens its own destination and stays selected in the bar
    @Test
    fun bottomTabsSwitchDestination() {
        val dash = Robolectric.buildActivity(MainDashboardActivity::class.java).setup().get()
        val nav = dash.findViewById<BottomNavigationView>(R.id.nav_view)
        val navController = dash.findNavController(R.id.nav_host_fragment)
        for (tab in listOf(R.id.navigation_user, R.id.navigation_favs, R.id.navigation_home)) {
            nav.selectedItemId = tab
            // The navigation caused by a selection can be posted to the main looper, so the looper
            // is drained before the destination is read.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(tab, navController.currentDestination!!.id)
            assertEquals(tab, nav.selectedItemId)
        }
    }
}
