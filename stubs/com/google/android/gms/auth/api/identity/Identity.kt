// Stand-in for Google Identity Services' entry point (com.google.android.gms.auth.api.identity.Identity).
// Also holds the stand-in "device": the Google account signed in on it (Identity.deviceAccount,
// settable by tests, null for none) and the accounts that already signed in to this app.
package com.google.android.gms.auth.api.identity

import android.content.Context

object Identity {

    /** A Google account on the stand-in device. */
    class Account(val email: String, val displayName: String) {
        override fun toString(): String = "Account($email, $displayName)"
    }

    private val defaultAccount = Account("google.user@example.com", "Google User")

    /** Test hook: the Google account on this device that One Tap offers; null for none. */
    @Volatile
    @JvmStatic
    var deviceAccount: Account? = defaultAccount

    private val authorizedEmails = HashSet<String>()

    @JvmStatic
    fun getSignInClient(context: Context): SignInClient = SignInClient(context)

    internal fun isAuthorized(email: String): Boolean =
        synchronized(authorizedEmails) { email in authorizedEmails }

    internal fun authorize(email: String) {
        synchronized(authorizedEmails) { authorizedEmails.add(email) }
    }

    /** Test hook: back to the default device account, with no account authorized yet. */
    @JvmStatic
    fun reset() {
        deviceAccount = defaultAccount
        synchronized(authorizedEmails) { authorizedEmails.clear() }
    }
}
