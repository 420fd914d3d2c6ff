/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications on the "messages"
 * channel. A message with a data payload goes to showNotification, which reads title, body and
 * type from the map and attaches a tap intent from clickNotification. A message with only a
 * notification payload goes to showNotificationSentFromFirebase, which has no tap action. Both
 * share icon, colour, a one-minute timeout and auto-cancel, and both create the channel before
 * posting on Android O and later.
 */
package com.ixbelix.intercambionavidenio.helpers

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.ixbelix.intercambionavidenio.MainActivity
import com.ixbelix.intercambionavidenio.R
import java.util.Random

class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)

        // When both payloads are present only the data map is used and the notification title and
        // body are ignored.
        if (message.data.isNotEmpty()) {
            showNotification(message.data)
        } else {
            // A missing title or body becomes an empty string; with neither payload nothing is
            // shown.
            message.notification?.let { showNotificationSentFromFirebase(it.title.orEmpty(), it.body.orEmpty()) }
        }
    }
    fun showNotification(data: Map<String, String>) {
        val notificationBuilder = NotificationCompat.Builder(applicationContext, "messages")
            .setSmallIcon(R.drawable.notification_logo)
            .setContentTitle(data["title"])
            .setContentText(data["body"])
            .setTimeoutAfter(60000)
            .setColor(resources.getColor(R.color.acent))
            .setContentIntent(clickNotification(data))
            .setWhen(System.currentTimeMillis())
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setAutoCancel(true)

        // From API 26 a notification posts only through an existing channel, so it is created
        // before each post; creating an existing id again keeps the user's settings for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelTitle = applicationContext.packageName
            val channelDescription = applicationContext.getString(R.string.app_name) + " notification channel"
            val notificationChannel =
                NotificationChannel("messages", channelTitle, NotificationManager.IMPORTANCE_DEFAULT)
            notificationChannel.description = channelDescription
            val notificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(notificationChannel)
            // The id is random in 0..7999, so each message usually adds a new notification; an
            // equal id replaces the earlier one.
            notificationManager.notify(
                Random().nextInt(8000) /* Any ID */,
                notificationBuilder.build()
            )
        } else {
            val notificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.notify(
                Random().nextInt(8000) /* Any ID */,
                notificationBuilder.build()
            )
        }
    }
    private fun clickNotification(data: Map<String, String>): PendingIntent {
        // Only three types get a destination: "Ad" uses data["url"], the two exchange types use
        // data["exchange"]; any other or missing type gives null.
        val destination : String? = when (data["type"]){
            "Ad" -> data["url"]
            "Exchange:Start" -> data["exchange"]
            "GiftList:Request" -> data["exchange"]
            else -> null
        }
        val intent = Intent(applicationContext, MainActivity::class.java)
        // The action lets MainActivity tell notification kinds apart; it is null when the data has
        // no type.
        intent.action = data["type"]
        intent.putExtra("destination", destination)
        return PendingIntent.getActivity(
            applicationContext,
            destination.hashCode(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }
    fun showNotificationSentFromFirebase(title: String, body: String) {
        val notificationBuilder = NotificationCompat.Builder(applicationContext, "messages")
            .setSmallIcon(R.drawable.notification_logo)
            .setContentTitle(title)
            .setContentText(body)
            .setTimeoutAfter(60000)
            .setColor(resources.getColor(R.color.acent))
            .setWhen(System.currentTimeMillis())
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setAutoCancel(true)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelTitle = applicationContext.packageName
            val channelDescription = applicationContext.getString(R.string.app_name) + " notification channel"
            val notificationChannel =
                NotificationChannel("messages", channelTitle, NotificationManager.IMPORTANCE_DEFAULT)
            notificationChannel.description = channelDescription
            val notificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(notificationChannel)
            notificationManager.notify(
                Random().nextInt(8000) /* Any ID */,
                notificationBuilder.build()
            )
        } else {
            val notificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.notify(
                Random().nextInt(8000) /* Any ID */,
                notificationBuilder.build()
            )
        }
    }
}
