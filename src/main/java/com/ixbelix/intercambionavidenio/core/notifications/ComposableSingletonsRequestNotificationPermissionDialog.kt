/*
 * Holds composable lambdas for the notification permission dialog. The reject and accept labels
 * are RowScope extensions, so they can serve as button content, and each shows its string resource
 * in the labelMedium style. The preview lambda builds the dialog with a dismissAlert that does
 * nothing.
 */
package com.ixbelix.intercambionavidenio.core.notifications

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.ixbelix.intercambionavidenio.R

/**
 * Each lambda is created once as a val, so every use shares the same instance instead of building
 * a new one.
 */
object ComposableSingletonsRequestNotificationPermissionDialogKt {

    // Label of the reject button
    internal val rejectButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.reject_notification_permission_request),
            style = MaterialTheme.typography.labelMedium
        )
    }

    // Label of the accept button
    internal val acceptButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.accept_notification_permission_request),
            style = MaterialTheme.typography.labelMedium
        )
    }

    // Dialog shown with a no-op request callback
    internal val previewContent: @Composable () -> Unit = {
        RequestNotificationPermissionDialog(
            dismissAlert = {}
        )
    }
}
