/*
 * Shows a modal error message as a rounded card holding a close icon, the message text and a
 * full-width confirm button. Every way of leaving the dialog goes to the caller's dismissAlert
 * callback. The composable keeps no visibility state of its own. The caller decides whether it is
 * on screen by composing it or not, and must clear that state inside dismissAlert.
 */
package com.ixbelix.intercambionavidenio.core.commons

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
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
import com.ixbelix.intercambionavidenio.ui.theme.inversePrimary
import com.ixbelix.intercambionavidenio.ui.theme.primary
import com.ixbelix.intercambionavidenio.ui.theme.secondary

/**
 * The dialog stays up for as long as this is composed. Clicking the close icon or the bottom
 * button only calls dismissAlert, so if the caller does not change its own state there, the alert
 * remains visible.
 */
@Composable
fun CustomAlert(
    dismissAlert: () -> Unit,
    text: String,
    modifier: Modifier = Modifier,
    properties: DialogProperties = DialogProperties(),
) {
    // With the default DialogProperties, the back button and a tap outside the card raise
    // onDismissRequest. Both end in the same dismissAlert as the two buttons.
    Dialog(
        properties = properties,
        onDismissRequest = dismissAlert,
    ) {
        // The caller's modifier applies only to this card. The column, icon, text and button
        // inside set their own modifiers and do not inherit it.
        Surface(
            modifier = modifier,
            shape = RoundedCornerShape(20.dp),
            color = secondary,
            contentColor = primary,
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The close icon sits at the top-left because the column aligns its children to
                // Start. It is a 48dp icon with 8dp of padding around the button.
                IconButton(
                    onClick = dismissAlert,
                    modifier = Modifier.padding(8.dp),
                    content = {
                        Icon(
                            modifier = Modifier.size(48.dp),
                            imageVector = Icons.Filled.Close,
                            contentDescription = "",
                            tint = inversePrimary
                        )
                    }
                )
                // The text fills the card's width so that the Center alignment in its style
                // centres the message across the whole card, not just within the text's own width.
                Text(
                    text = text,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp, vertical = 8.dp),
                    style = MaterialTheme.typography.labelMedium.copy(
                        color = primary,
                        textAlign = TextAlign.Center
                    )
                )

                // The button takes the Material 3 colorScheme tertiary and onTertiary pair, while
                // the card uses the fixed theme colors secondary and primary. Changing the theme's
                // color scheme therefore restyles only this button.
                Button(
                    modifier = Modifier
                        .padding(horizontal = 24.dp, vertical = 24.dp)
                        .fillMaxWidth()
                        .height(50.dp),
                    elevation = ButtonDefaults.elevation(
                        defaultElevation = 8.dp
                    ),
                    onClick = dismissAlert,
                    shape = RoundedCornerShape(30.dp),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = MaterialTheme.colorScheme.tertiary,
                        contentColor = MaterialTheme.colorScheme.onTertiary
                    ),
                    content = {
                        Text(
                            text = stringResource(R.string.button_error_alert),
                        )
                    }
                )
            }
        }
    }
}
