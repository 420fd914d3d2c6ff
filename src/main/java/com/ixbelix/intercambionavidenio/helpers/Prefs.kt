/*
 * Keeps the signed-in user's id, token, email, name, last, login method, logged-in flag and a
 * device-info flag in one app-private SharedPreferences file whose name comes from a string
 * resource. Each save method writes one key and applies it, and the matching getter reads that
 * same key back. Getters return an empty string or false for keys never written. Every key except
 * the device-info flag is looked up from string resources at each call. clearPrefs wipes the whole
 * file.
 */
package com.ixbelix.intercambionavidenio.helpers

import android.content.Context
import android.content.SharedPreferences

import com.ixbelix.intercambionavidenio.R

/**
 *  Class to save preferences at the device.
 */
class Prefs(val context: Context) {

    /**
     * Opened once when the object is built and shared by every method; MODE_PRIVATE keeps the file
     * readable only by this app.
     */
    val storage: SharedPreferences = context.getSharedPreferences(context.getString(R.string.preference_key), Context.MODE_PRIVATE)

    /**
     * apply updates the in-memory copy at once and writes to disk in the background, so a getter
     * called right after already sees the new value.
     */
    fun saveUserID(id: String) {
        storage.edit().putString(context.getString(R.string.user_id), id).apply()
    }

    fun saveUserToken(token: String) {
        storage.edit().putString(context.getString(R.string.user_token), token).apply()
    }

    fun saveUserEmail(email: String) {
        storage.edit().putString(context.getString(R.string.user_email), email).apply()
    }

    fun saveUserName(name: String) {
        storage.edit().putString(context.getString(R.string.user_name), name).apply()
    }

    fun saveUserLast(last: String) {
        storage.edit().putString(context.getString(R.string.user_last), last).apply()
    }

    fun saveUserIsLogged(loggedState: Boolean) {
        storage.edit().putBoolean(context.getString(R.string.is_user_logged_in), loggedState).apply()
    }

    fun saveLoginMethod(method: String) {
        storage.edit().putString(context.getString(R.string.user_method), method).apply()
    }

    fun saveDeviceInfo() {
        storage.edit().putBoolean("deviceInfo", true).apply()
    }

    fun getUserID(): String {
        // The !! cannot fail here because getString returns the non-null default when the key is
        // missing.
        return storage.getString(context.getString(R.string.user_id), "")!!
    }

    fun getUserToken(): String {
        return storage.getString(context.getString(R.string.user_token), "")!!
    }

    fun getUserEmail(): String {
        return storage.getString(context.getString(R.string.user_email), "")!!
    }

    fun getUserName(): String {
        return storage.getString(context.getString(R.string.user_name), "")!!
    }

    fun getUserLast(): String {
        return storage.getString(context.getString(R.string.user_last), "")!!
    }

    fun getUserIsLogged(): Boolean {
        return storage.getBoolean(context.getString(R.string.is_user_logged_in), false)
    }

    fun getLoginMethod(): String {
        return storage.getString(context.getString(R.string.user_method), "")!!
    }

    /**
     * Stays false until saveDeviceInfo runs, and nothing here sets it back except clearPrefs.
     */
    fun getDeviceInfo(): Boolean {
        return storage.getBoolean("deviceInfo", false)
    }

    /**
     * Removes every key, including the logged-in flag, so all getters return their defaults
     * afterwards.
     */
    fun clearPrefs() {
        storage.edit().clear().apply()
    }
}
