// Stand-in for Firebase Authentication (com.google.firebase.auth): a profile change, built with
// UserProfileChangeRequest.Builder().setDisplayName(...).build().
package com.google.firebase.auth

/**
 * Carries only a display name, unlike the Firebase request, which can also set a photo URI.
 */
class UserProfileChangeRequest private constructor(
    val displayName: String?,
    internal val displayNameSet: Boolean,
) {
    class Builder {
        private var displayName: String? = null
        private var displayNameSet = false

        fun setDisplayName(displayName: String?): Builder {
            this.displayName = displayName
            displayNameSet = true
            return this
        }

        fun build(): UserProfileChangeRequest = UserProfileChangeRequest(displayName, displayNameSet)
    }
}
