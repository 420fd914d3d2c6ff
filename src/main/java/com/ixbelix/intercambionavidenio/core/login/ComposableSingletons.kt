package com.ixbelix.intercambionavidenio.core.login

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

// Shared sheet content for the login screen's bottom sheet scaffold.
object `ComposableSingletons$LoginScreenKt` {
    internal var `lambda$_713141121`: @Composable ColumnScope.() -> Unit = {
        ForgottenPasswordBottomSheet()
    }
        /**
         * Callers outside this object can read the sheet content but never replace it.
         */
        private set
}
