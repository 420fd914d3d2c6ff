// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.FirebaseMessaging).
// The install's registration token is made once per process from a random UUID. The server side
// is FirebaseMessaging.send(token, data, ...), which records each pushed message in
// FirebaseMessaging.pushedMessages for tests and backends to read; nothing leaves the machine.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.Collections
import java.util.UUID

class FirebaseMessaging private constructor() {

    /** This install's registration token, or [failure] while that is set. */
    val token: Task<String>
        get() = failure?.let { Tasks.forException<String>(it) } ?: Tasks.forResult(installToken)

    /** A message the server side accepted for [token]. */
    class Push(val token: String, val message: RemoteMessage) {
        override fun toString(): String = "Push(to=$token, $message)"
    }

    companion object {
        private val instance = FirebaseMessaging()
        private val installToken: String = "stand-in-fcm-" + UUID.randomUUID()
        private val pushes = Collections.synchronizedList(ArrayList<Push>())

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance

        /**
         * Server side: pushes a message to the install holding [token]. The message is recorded
         * (see [pushedMessages]) and returned.
         */
        @JvmStatic
        @JvmOverloads
        fun send(
            token: String,
            data: Map<String, String>,
            title: String? = null,
            body: String? = null,
        ): RemoteMessage {
            val message = RemoteMessage(data, title, body)
            pushes.add(Push(token, message))
            return message
        }

        /** Test hook: every message pushed so far, oldest first. */
        @JvmStatic
        val pushedMessages: List<Push>
            get() = synchronized(pushes) { pushes.toList() }

        /** Test hook: while set, the token request fails with this, as without the messaging service. */
        @Volatile
        @JvmStatic
        var failure: Exception? = null

        /** Test hook: forgets the pushed messages and ends [failure] (the install token stays). */
        @JvmStatic
        fun reset() {
            pushes.clear()
            failure = null
        }
    }
}
