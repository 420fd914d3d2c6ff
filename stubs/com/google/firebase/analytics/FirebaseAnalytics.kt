// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics).
// logEvent records each event, with a copy of its parameters, in FirebaseAnalytics.loggedEvents.
package com.google.firebase.analytics

import android.os.Bundle
import java.util.Collections

class FirebaseAnalytics private constructor() {

    fun logEvent(name: String, params: Bundle?) {
        events.add(LoggedEvent(name, params?.let { Bundle(it) }))
    }

    /** One recorded logEvent call. */
    class LoggedEvent(val name: String, val params: Bundle?) {
        override fun toString(): String = "LoggedEvent($name, $params)"
    }

    companion object {
        private val events = Collections.synchronizedList(ArrayList<LoggedEvent>())

        @JvmStatic
        val instance: FirebaseAnalytics = FirebaseAnalytics()

        /** Test hook: the events logged so far, oldest first. */
        @JvmStatic
        val loggedEvents: List<LoggedEvent>
            get() = synchronized(events) { events.toList() }

        /** Test hook: forgets the logged events. */
        @JvmStatic
        fun reset() {
            events.clear()
        }
    }
}
