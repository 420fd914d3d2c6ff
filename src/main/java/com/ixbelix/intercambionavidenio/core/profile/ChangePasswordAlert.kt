/*
 * Shows a modal confirmation dialog for changing the password and leaves every action to the
 * caller through two callbacks. The back press, an outside tap and the close icon all call
 * dismissAlert. The main button calls only changePassword and does not close the dialog itself.
 * The dialog stays on screen for as long as this composable is in composition, so the caller
 * decides when to hide it.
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
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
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
 * The modifier is applied to the rounded Surface, not the Dialog window. The properties go
 * straight to the Dialog, so dismissal on back press or outside tap follows DialogProperties,
 * which allows both by default.
 */
@Composable
fun ChangePasswordAlert(
    dismissAlert: () -> Unit,
    changePassword: () -> Unit,
    modifier: Modifier = Modifier,
    properties: DialogProperties = DialogProperties()
) {
    Dialog(
        onDismissRequest = dismissAlert,
        properties = properties,
    ) {
        Surface(
            modifier = modifier,
            shape = RoundedCornerShape(20.dp),
            color = secondary,
            contentColor = primary
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // Reuses dismissAlert, so the close icon and the platform dismiss gestures end up
                // in the same caller code.
                IconButton(
                    onClick = dismissAlert,
                    modifier = Modifier.padding(8.dp)
                ) {
                    Icon(imageVector = Icons.Default.Close, contentDescription = null)
                }

                // The title and the button label share one string resource, so changing that text
                // updates both.
                Text(
                    text = stringResource(id = R.string.text_profile_change_password),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp),
                    style = MaterialTheme.typography.titleLarge.copy(
                        color = primary,
                        textAlign = TextAlign.Center
                    )
                )

                Text(
                    text = stringResource(id = R.string.body_profile_change_password),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp, vertical = 8.dp),
                    style = MaterialTheme.typography.labelMedium.copy(
                        textAlign = TextAlign.Center,
                        color = primary
                    )
                )

                // Padding comes before height, so the 24dp margin sits outside the 50dp button:
                // the row takes 24 + 50 + 24 = 98dp vertically.
                Button(
                    onClick = changePassword,
                    modifier = Modifier
                        .padding(horizontal = 24.dp, vertical = 24.dp)
                        .fillMaxWidth()
                        .height(50.dp),
                    shape = RoundedCornerShape(30.dp),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = MaterialTheme.colorScheme.tertiary,
                        contentColor = MaterialTheme.colorScheme.onTertiary
                    ),
                    elevation = ButtonDefaults.elevation(
                        defaultElevation = 8.dp
                    )
                ) {
                    Text(text = stringResource(R.string.text_profile_change_password))
                }
            }
        }
    }
}
