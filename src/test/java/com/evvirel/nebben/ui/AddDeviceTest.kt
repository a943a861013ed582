package com.evvirel.nebben.ui

import android.app.Activity
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evvirel.nebben.R
import com.evvirel.nebben.db.DeviceListener
import com.evvirel.nebben.db.NebbenDB
import com.evvirel.nebben.db.models.Device
import com.evvirel.nebben.host.ShishaDevice
import com.evvirel.nebben.host.WsServer
import com.evvirel.nebben.ui.activities.AddDeviceActivity
import com.evvirel.nebben.utilities.PreferencesHelper
import com.evvirel.nebben.utilities.newDeviceId
import com.evvirel.nebben.ws.NebbenWS
import com.evvirel.nebben.ws.UserResponse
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
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AddDeviceTest {

    private val app = RuntimeEnvironment.getApplication()
    private val server = WsServer()

    @Before
    fun setUp() {
        NebbenWS.baseUrl = server.start().url
        // isNetworkConnected asks for a validated network
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        server.addAccount("ana@mail.test", "secret")
        val t = server.issueToken("ana@mail.test")
        PreferencesHelper(app).saveUserData("ana@mail.test", UserResponse("ok", null,
            t.access, "Bearer", t.expiresIn, t.refresh, t.createdAt.toInt(), null))
    }

    @After
    fun tearDown() = server.stop()

    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
        assertTrue(done())
    }

    // J9: a scanned shisha nobody owns is linked to the user, stored and handed back under newDeviceId
    @Test
    fun chosenShishaIsLinkedStoredAndReturned() {
        val shisha = ShishaDevice().advertise()
        server.addDevice(shisha.mac)
        val screen = Robolectric.buildActivity(AddDeviceActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rvDevices)
        waitUntil { list.adapter!!.itemCount > 0 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)

        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitUntil { screen.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals(shisha.mac, shadowOf(screen).resultIntent.getStringExtra(newDeviceId))
        assertEquals("ana@mail.test", server.devices[shisha.mac]!!.owner)
        var stored: Device? = null
        NebbenDB.getDevice(app, shisha.mac, object : DeviceListener {
            override fun onOk(device: Device) { stored = device }
            override fun onError(msg: String) {}
        })
        waitUntil { stored != null }
        assertEquals(shisha.name, stored!!.deviceName)
    }
}
