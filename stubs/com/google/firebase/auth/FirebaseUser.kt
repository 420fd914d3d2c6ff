// Stand-in for Firebase Authentication (com.google.firebase.auth): the signed-in user, a view
// onto an account kept in memory by FirebaseAuth.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task

class FirebaseUser internal constructor(
    private val auth: FirebaseAuth,
    private val account: Account,
) {
    val uid: String get() = account.uid
    val email: String? get() = account.email
    val displayName: String? get() = account.displayName
    val isEmailVerified: Boolean get() = account.emailVerified

    /** Marks the address verified, as if the link in the mail had been followed. */
    fun sendEmailVerification(): Task<Void> = auth.performVoid {
        auth.requireLive(account)
        checkNotNull(account.email) { "The user has no email address" }
        account.emailVerified = true
    }

    fun updateProfile(request: UserProfileChangeRequest): Task<Void> = auth.performVoid {
        auth.requireLive(account)
        if (request.displayNameSet) account.displayName = request.displayName
    }

    /** Removes the account; if it was signed in, nobody is signed in afterwards. */
    fun delete(): Task<Void> = auth.performVoid {
        auth.requireLive(account)
        auth.remove(account)
    }
}
