// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig.FirebaseRemoteConfig).
// Keeps the settings and in-app defaults it is given. The "server side" is a published map that a
// run or test fills with FirebaseRemoteConfig.publish(key, value); fetchAndActivate() copies that
// map into the active values. getString() answers active value, else default, else "".
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

/** Settings as built by remoteConfigSettings { ... }; only kept, fetches are never throttled. */
class FirebaseRemoteConfigSettings private constructor(val minimumFetchIntervalInSeconds: Long) {
    class Builder {
        var minimumFetchIntervalInSeconds: Long = 12 * 60 * 60L

        fun build(): FirebaseRemoteConfigSettings =
            FirebaseRemoteConfigSettings(minimumFetchIntervalInSeconds)
    }
}

class FirebaseRemoteConfig private constructor() {
    private val lock = Any()
    private var settings: FirebaseRemoteConfigSettings = FirebaseRemoteConfigSettings.Builder().build()
    private val defaults = HashMap<String, String>()
    private val active = HashMap<String, String>()

    /** The settings last given to setConfigSettingsAsync (for tests). */
    val configSettings: FirebaseRemoteConfigSettings
        get() = synchronized(lock) { settings }

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void> {
        synchronized(lock) { this.settings = settings }
        return Tasks.forResult<Void>(null)
    }

    fun setDefaultsAsync(defaults: Map<String, Any>): Task<Void> {
        synchronized(lock) {
            this.defaults.clear()
            defaults.forEach { (key, value) -> this.defaults[key] = value.toString() }
        }
        return Tasks.forResult<Void>(null)
    }

    /** Fetches the published values and activates them; true when the active values changed. */
    fun fetchAndActivate(): Task<Boolean> {
        val fetched = synchronized(Companion) { HashMap(published) }
        val changed = synchronized(lock) {
            val differs = active != fetched
            active.clear()
            active.putAll(fetched)
            differs
        }
        return Tasks.forResult(changed)
    }

    fun getString(key: String): String =
        synchronized(lock) { active[key] ?: defaults[key] ?: "" }

    companion object {
        private val published = HashMap<String, String>()

        @Volatile
        private var instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = instance

        /** Server side: publish a value; it becomes active at the next fetchAndActivate(). */
        @JvmStatic
        fun publish(key: String, value: String) {
            synchronized(this) { published[key] = value }
        }

        /** Server side: withdraw a published value. */
        @JvmStatic
        fun unpublish(key: String) {
            synchronized(this) { published.remove(key) }
        }

        /** Test hook: forgets published values, settings, defaults and active values. */
        @JvmStatic
        fun reset() {
            synchronized(this) { published.clear() }
            instance = FirebaseRemoteConfig()
        }
    }
}
