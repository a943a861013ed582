/*
 * Receives push messages and turns those that carry both a data payload and a notification payload
 * into a system notification that opens the splash screen. onMessageReceived logs the sender and
 * decides whether to display the message. displayNotification builds the tap intent, makes sure
 * the channel exists on Android 8 and later, and posts the notification. Refreshed tokens are only
 * logged.
 */
package com.evvirel.nebben.utilities

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import com.evvirel.nebben.R
import com.evvirel.nebben.ui.activities.SplashActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val TAG = "push"
        logD(TAG, "From: " + remoteMessage.from)
        // Check if message contains a data payload.
        if (remoteMessage.data.isNotEmpty() && remoteMessage.notification != null) {
            logD(TAG, "Message data payload: " + remoteMessage.data)
            val notification: RemoteMessage.Notification = remoteMessage.notification!!
            displayNotification(notification)
        }
        // Check if message contains a notification payload.
        remoteMessage.notification?.let {
            logD(TAG, "Message Notification Body: ${it.body}")
        }
    }

    override fun onNewToken(token: String) {
        logD("Refreshed pushtoken", "token: $token")
    }

    private fun displayNotification(notification: RemoteMessage.Notification) {
        val intent = Intent(this, SplashActivity::class.java)
        // CLEAR_TOP removes activities above an existing splash instance instead of stacking a new
        // one on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Android 12 and later require an explicit mutability flag, so FLAG_MUTABLE is used there
        // and FLAG_ONE_SHOT on older versions.
        val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE)
        } else {
            PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT)
        }

        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // On Android 8+ this shows only if a channel with this ID exists, so it is created first.
        val notificationBuilder = NotificationCompat.Builder(this, getString(R.string.push_defchannel))
            .setSmallIcon(R.mipmap.ic_notification)
            .setContentTitle(notification.title)
            .setContentText(notification.body)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setContentIntent(pendingIntent)
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Calling this on every message is allowed, because an existing channel with this ID is
        // kept and the user's settings for it are not reset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(NotificationChannel(getString(R.string.push_defchannel),
                getString(R.string.push_defchannel), NotificationManager.IMPORTANCE_DEFAULT))
        }
        // The fixed ID 0 makes each new notification replace the previous one instead of adding
        // another.
        notificationManager.notify(0/*ID of notification*/, notificationBuilder.build())
    }
}
