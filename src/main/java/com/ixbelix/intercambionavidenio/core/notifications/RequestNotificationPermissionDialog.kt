/*
 * Shows a notification permission prompt built with Compose and the Accompanist permission state.
 * When the permission is already granted, or no rationale is to be shown, it asks the system
 * directly and closes at once. Otherwise it opens a custom dialog explaining the request. In that
 * dialog, both buttons end by calling dismissAlert, and only the accept button asks the system for
 * the permission.
 */
package com.ixbelix.intercambionavidenio.core.notifications

import android.Manifest
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState
import com.google.accompanist.permissions.shouldShowRationale
import com.ixbelix.intercambionavidenio.R
import com.ixbelix.intercambionavidenio.ui.theme.IntercambioDeRegalosTheme
import com.ixbelix.intercambionavidenio.ui.theme.primary
import com.ixbelix.intercambionavidenio.ui.theme.secondary
import com.ixbelix.intercambionavidenio.ui.theme.white

/**
 * Notifies user of the importance of accepting the *POST NOTIFICATION* request or force a dismiss
 * without requesting permission ( not receiving notifications )
 * @param dismissAlert : called to close the dialog
 * @param dialogModifier : Modifier used to customize dialog layout
 * @param dialogProperties : used to customize dialog behavior
 * */

@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun RequestNotificationPermissionDialog(
    dismissAlert: () -> Unit,
    dialogModifier: Modifier = Modifier,
    dialogProperties: DialogProperties = DialogProperties()

) {
    // The remembered state survives recomposition and its status is refreshed when the system
    // returns a result, so this branch is re-evaluated after the user answers.
    val notiPermissionRequest = rememberPermissionState(permission =Manifest.permission.POST_NOTIFICATIONS )
    // By Android's rules, shouldShowRationale is false before the first request and after a
    // permanent denial, so both of those cases skip the explanation and go straight to the system
    // prompt.
    if (notiPermissionRequest.status.isGranted || !notiPermissionRequest.status.shouldShowRationale) {
        // Keyed on Unit, the request is launched once when this branch enters composition, not
        // again on every recomposition.
        LaunchedEffect(Unit) {
            notiPermissionRequest.launchPermissionRequest()
        }
        // This runs during composition rather than in a callback, so the caller is told to close
        // in the same pass in which the request is scheduled.
        dismissAlert()
    } else {
        // The empty onDismissRequest means back presses and outside taps do nothing here, so the
        // dialog closes only through one of its two buttons.
        Dialog(
            onDismissRequest = { },
            properties = dialogProperties
        ) {
            // The dialogModifier supplied by the caller sizes and places the rounded card, while
            // the inner layout fills whatever width it is given.
            Surface(
                modifier = dialogModifier,
                shape = RoundedCornerShape(20.dp),
                color = secondary,
                contentColor = primary
            ) {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 24.dp, vertical = 24.dp),
                        text = stringResource(id = R.string.title_notification_permission_request),
                        style = MaterialTheme.typography.titleLarge.copy(
                            color = primary,
                            textAlign = TextAlign.Center
                        )
                    )
                    // Justified alignment spreads the longer explanatory text evenly across the
                    // card, while the title above it stays centered.
                    Text(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 24.dp, vertical = 8.dp),
                        text = stringResource(id = R.string.body_notification_permission_request),
                        style = MaterialTheme.typography.labelMedium.copy(
                            color = primary,
                            textAlign = TextAlign.Justify
                        )
                    )
                    // Each button uses weight(1f), so the two share the row width equally,
                    // whatever the length of their labels.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceAround,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Rejecting only closes the dialog and never contacts the system, so the
                        // rationale can appear again the next time this composable is shown.
                        Button(
                            onClick = {
                                dismissAlert()
                            },
                            modifier = Modifier
                                .padding(horizontal = 24.dp, vertical = 24.dp)
                                .height(50.dp)
                                .weight(1f),
                            elevation = ButtonDefaults.elevation(8.dp),
                            shape = RoundedCornerShape(30.dp),
                            colors = ButtonDefaults.buttonColors(
                                backgroundColor = MaterialTheme.colorScheme.tertiary,
                                contentColor = MaterialTheme.colorScheme.onTertiary
                            ),
                            content = ComposableSingletonsRequestNotificationPermissionDialogKt.rejectButtonLabel
                        )
                        // The request is launched before dismissAlert, while this composable and
                        // its permission state are still in composition.
                        Button(
                            onClick = {
                                notiPermissionRequest.launchPermissionRequest()
                                dismissAlert()
                            },
                            modifier = Modifier
                                .padding(horizontal = 24.dp, vertical = 24.dp)
                                .height(50.dp)
                                .weight(1f),
                            elevation = ButtonDefaults.elevation(8.dp),
                            shape = RoundedCornerShape(30.dp),
                            colors = ButtonDefaults.buttonColors(
                                backgroundColor = white,
                                contentColor = Color(0xFF00A3FF)
                            ),
                            content = ComposableSingletonsRequestNotificationPermissionDialogKt.acceptButtonLabel
                        )
                    }
                }
            }
        }
    }
}

/**
 * The preview renders the themed dialog with a dismissAlert that does nothing, so pressing its
 * buttons has no effect on what is shown.
 */
@Preview("NotiReq")
@Composable
fun notiReq(){
    IntercambioDeRegalosTheme(false, false) {
        RequestNotificationPermissionDialog(dismissAlert = { })
    }
}
