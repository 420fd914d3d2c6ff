package com.ixbelix.intercambionavidenio.core.login

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

// Shared sheet content for the login screen's bottom sheet scaffold.
object ComposableSingletonsLoginScreenKt {
    internal var forgottenPasswordSheet: @Composable ColumnScope.() -> Unit = {
        ForgottenPasswordBottomSheet()
    }
        /**
         * Callers outside this object can read the sheet content but never replace it.
         */
        private set
}
