// Stand-in for Google One Tap's sign-in request (com.google.android.gms.auth.api.identity.BeginSignInRequest),
// with its password and Google ID token option builders, as the app builds them.
package com.google.android.gms.auth.api.identity

class BeginSignInRequest private constructor(
    val passwordRequestOptions: PasswordRequestOptions,
    val googleIdTokenRequestOptions: GoogleIdTokenRequestOptions,
    val isAutoSelectEnabled: Boolean,
) {
    /**
     * The constructor is internal here, so code can only start from builder(); in the library,
     * Builder also has a public constructor.
     */
    class Builder internal constructor() {
        private var passwordOptions = PasswordRequestOptions.builder().build()
        private var googleIdTokenOptions = GoogleIdTokenRequestOptions.builder().build()
        private var autoSelect = false

        fun setPasswordRequestOptions(options: PasswordRequestOptions): Builder =
            apply { passwordOptions = options }

        fun setGoogleIdTokenRequestOptions(options: GoogleIdTokenRequestOptions): Builder =
            apply { googleIdTokenOptions = options }

        fun setAutoSelectEnabled(enabled: Boolean): Builder = apply { autoSelect = enabled }

        /**
         * This stub carries only these three settings; the library's Builder also has setters such
         * as setPasskeysRequestOptions, which this stub lacks.
         */
        fun build(): BeginSignInRequest =
            BeginSignInRequest(passwordOptions, googleIdTokenOptions, autoSelect)
    }

    class PasswordRequestOptions private constructor(val isSupported: Boolean) {
        class Builder internal constructor() {
            private var supported = false

            fun setSupported(supported: Boolean): Builder = apply { this.supported = supported }

            fun build(): PasswordRequestOptions = PasswordRequestOptions(supported)
        }

        companion object {
            @JvmStatic
            fun builder(): Builder = Builder()
        }
    }

    class GoogleIdTokenRequestOptions private constructor(
        val isSupported: Boolean,
        val serverClientId: String?,
        val filterByAuthorizedAccounts: Boolean,
    ) {
        class Builder internal constructor() {
            private var supported = false
            private var serverClientId: String? = null
            private var filterByAuthorized = true

            fun setSupported(supported: Boolean): Builder = apply { this.supported = supported }

            fun setServerClientId(serverClientId: String): Builder =
                apply { this.serverClientId = serverClientId }

            fun setFilterByAuthorizedAccounts(filter: Boolean): Builder =
                apply { filterByAuthorized = filter }

            fun build(): GoogleIdTokenRequestOptions =
                GoogleIdTokenRequestOptions(supported, serverClientId, filterByAuthorized)
        }

        companion object {
            @JvmStatic
            fun builder(): Builder = Builder()
        }
    }

    companion object {
        @JvmStatic
        fun builder(): Builder = Builder()
    }
}
