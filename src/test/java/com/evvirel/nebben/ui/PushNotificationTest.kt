/*
 * Builds a RemoteMessage from a Bundle and hands it straight to
 * MyFirebaseMessagingService.onMessageReceived, without any Firebase connection. The test then
 * expects exactly one posted notification that carries the message's title and body, on a channel
 * that is registered with the NotificationManager.
 */
package com.evvirel.nebben.ui

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import com.evvirel.nebben.utilities.MyFirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushNotificationTest {

    // J33: a push with data and a notification part is shown with its title and text
    @Test
    fun pushIsShown() {
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        // gcm.n.title and gcm.n.body hold the title and body of the message's notification part,
        // and promo is an extra data key.
        val message = RemoteMessage(Bundle().apply {
            putString("gcm.n.title", "Offer")
            putString("gcm.n.body", "New flavours")
            putString("gcm.n.e", "1")
            putString("promo", "1")
        })
        service.onMessageReceived(message)

        val manager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single() fails both when nothing was posted and when more than one notification was.
        val shown = shadowOf(manager).allNotifications.single()
        assertEquals("Offer", shadowOf(shown).contentTitle)
        assertEquals("New flavours", shadowOf(shown).contentText)
        // The channel must have been created before the notification was posted, since a
        // notification's channel id alone does not prove the channel exists.
        assertNotNull(manager.getNotificationChannel(shown.channelId))
    }
}
