// Stand-in for Firebase Cloud Messaging's service base class
// (com.google.firebase.messaging.FirebaseMessagingService). A plain android.app.Service; a test or
// backend delivers a message by calling onMessageReceived on the app's subclass.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class FirebaseMessagingService : Service() {

    /** Called for each message delivered to this install. */
    open fun onMessageReceived(message: RemoteMessage) {}

    final override fun onBind(intent: Intent?): IBinder? = null
}
