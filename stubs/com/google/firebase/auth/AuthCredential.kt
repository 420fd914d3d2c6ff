// Stand-in for Firebase Authentication (com.google.firebase.auth): Google and Facebook credentials.
//
// Token format (the Google ID token and the Facebook access token alike):
//   "<email>|<display name>"   e.g. "ana@example.com|Ana López"
// The account is identified by the email (case-insensitive). If the name part is blank, the
// name is the email's local part. A token without "|" that contains "@" is taken as a bare
// email. Any other non-blank token is opaque: the email becomes "<h>@<provider>.invalid" and the
// name "<Provider> user <h>", where h is the first 12 hex digits of the token's SHA-256.
// uid of an account created this way: first 28 hex digits of SHA-256("<provider id>:<email lowercased>").
package com.google.firebase.auth

import java.security.MessageDigest

abstract class AuthCredential internal constructor(
    internal val providerId: String,
    internal val token: String?,
) {
    internal class Identity(val uid: String, val email: String, val displayName: String, val emailVerified: Boolean)

    /** Who the token names; throws if there is no usable token. */
    internal fun identity(): Identity {
        val raw = token?.trim().orEmpty()
        require(raw.isNotEmpty()) { "The $providerId credential has no token" }
        val providerName = providerId.substringBefore('.').replaceFirstChar { it.uppercase() }
        val email: String
        val name: String
        val bar = raw.indexOf('|')
        when {
            bar >= 0 -> {
                email = raw.substring(0, bar).trim()
                name = raw.substring(bar + 1).trim().ifEmpty { email.substringBefore('@') }
            }
            raw.contains('@') -> {
                email = raw
                name = raw.substringBefore('@')
            }
            else -> {
                val h = sha256Hex(raw).take(12)
                email = "$h@${providerId.substringBefore('.')}.invalid"
                name = "$providerName user $h"
            }
        }
        require(FirebaseAuth.isWellFormedEmail(email)) { "The $providerId credential names a malformed email: $email" }
        return Identity(
            uid = FirebaseAuth.hashedUid("$providerId:${email.lowercase()}"),
            email = email,
            displayName = name,
            emailVerified = providerId == GOOGLE,
        )
    }

    internal companion object {
        const val GOOGLE = "google.com"
        const val FACEBOOK = "facebook.com"

        fun sha256Hex(text: String): String =
            MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}

private class TokenCredential(providerId: String, token: String?) : AuthCredential(providerId, token)

object GoogleAuthProvider {
    /** Uses [idToken]; [accessToken] is the fallback when there is no ID token. */
    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?): AuthCredential =
        TokenCredential(AuthCredential.GOOGLE, idToken ?: accessToken)
}

object FacebookAuthProvider {
    @JvmStatic
    fun getCredential(accessToken: String): AuthCredential = TokenCredential(AuthCredential.FACEBOOK, accessToken)
}
