/*
 * Renders a modal confirmation for deleting the account: a close icon, an explanatory text and a
 * delete button, stacked top to bottom inside a rounded surface. The caller decides when it shows
 * by composing it or not. dismissAlert is called for the dialog's own dismiss requests and for the
 * close icon. The button only calls deleteAccount, so closing the dialog after deletion is left to
 * that callback.
 */
package com.ixbelix.intercambionavidenio.core.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.IconButton
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.ixbelix.intercambionavidenio.R
import com.ixbelix.intercambionavidenio.ui.theme.primary
import com.ixbelix.intercambionavidenio.ui.theme.secondary

/**
 * Keeps no state of its own. modifier is applied only to the Surface, not to the dialog window.
 */
@Composable
fun DeleteAccountAlert(
    dismissAlert: () -> Unit,
    deleteAccount : () -> Unit,
    modifier: Modifier = Modifier,
    properties: DialogProperties = DialogProperties()){

    // Which dismiss requests reach dismissAlert, such as a back press or a tap outside, depends on
    // the properties passed through here.
    Dialog(onDismissRequest = dismissAlert, properties = properties){
        // contentColor primary becomes the default tint for the close icon and other children that
        // don't set their own colour.
        Surface(modifier = modifier,
            shape = RoundedCornerShape(20.dp),
            color = secondary,
            contentColor = primary
        ){
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Uses the same callback as onDismissRequest, so closing with the icon and
                // dismissing the window lead to the same result.
                IconButton(
                    onClick = dismissAlert,
                    modifier = Modifier.padding(8.dp),
                    content = ComposableSingletonsDeleteAccountAlertKt.closeAlertIcon
                )
                // Fills the width minus 24dp padding on each side, so TextAlign.Justify stretches
                // lines evenly across that span.
                Text(
                    text = stringResource(id = R.string.text_profile_delete_account),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp, vertical = 8.dp),
                    style = MaterialTheme.typography.labelMedium.copy(
                        color = primary,
                        textAlign = TextAlign.Justify
                    ),
                )
                // The button's colours come from the tertiary pair of the MaterialTheme colour
                // scheme rather than from the Surface colours.
                Button(
                    onClick = deleteAccount,
                    modifier = Modifier
                        .padding(horizontal = 24.dp, vertical = 24.dp)
                        .fillMaxWidth()
                        .height(50.dp),
                    elevation = ButtonDefaults.elevation(
                        defaultElevation = 8.dp
                    ),
                    shape = RoundedCornerShape(30.dp),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = MaterialTheme.colorScheme.tertiary,
                        contentColor = MaterialTheme.colorScheme.onTertiary
                    ),
                    content = ComposableSingletonsDeleteAccountAlertKt.deleteAccountButtonLabel
                )
            }
        }
    }
}
