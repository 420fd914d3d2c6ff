// Stand-in for Firebase Cloud Messaging's RemoteMessage (com.google.firebase.messaging.RemoteMessage).
// Built from a data map and, optionally, a notification title and body.
package com.google.firebase.messaging

class RemoteMessage @JvmOverloads constructor(
    data: Map<String, String> = emptyMap(),
    title: String? = null,
    body: String? = null,
) {
    val data: Map<String, String> = LinkedHashMap(data)

    /** Present only when a title or a body was given. */
    val notification: Notification? =
        if (title != null || body != null) Notification(title, body) else null

    class Notification(val title: String?, val body: String?) {
        override fun toString(): String = "Notification(title=$title, body=$body)"
    }

    override fun toString(): String = "RemoteMessage(data=$data, notification=$notification)"
}
