/*
 * Builds a blocking update prompt: a rounded Surface inside a Dialog, holding a title, a body text
 * and one button. The button starts an ACTION_VIEW intent for a market details URI built from the
 * running app's package name. The default DialogProperties turn off back-press and outside-tap
 * dismissal, and onDismissRequest does nothing, so once composed the prompt stays until the caller
 * stops composing it.
 */
package com.ixbelix.intercambionavidenio.core.goPlayStore

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.ixbelix.intercambionavidenio.R
import com.ixbelix.intercambionavidenio.core.commons.CustomButton
import com.ixbelix.intercambionavidenio.ui.theme.primary
import com.ixbelix.intercambionavidenio.ui.theme.secondary

/**
 * Shown when Remote Config asks for a newer version. It cannot be dismissed; its button opens the
 * app's store page.
 */
@Composable
fun goPlayStoreDialog(
    modifier: Modifier = Modifier,
    properties: DialogProperties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)
) {
    // The context is captured during composition because LocalContext can only be read there, and
    // the button's click lambda needs it later to start the store activity.
    val context = LocalContext.current
    // The empty lambda ignores every dismiss request, so even a caller passing properties that
    // allow back or outside dismissal still cannot close the dialog this way.
    Dialog(onDismissRequest = {}, properties = properties) {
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
                // Size and weight come from the theme's titleLarge, while colour and alignment are
                // overridden here so the title is primary and centred on the secondary surface.
                Text(
                    text = stringResource(id = R.string.title_need_update),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp, vertical = 24.dp),
                    style = MaterialTheme.typography.titleLarge.copy(color = primary, textAlign = TextAlign.Center)
                )
                // The body uses labelMedium with the same colour and centring overrides; its
                // smaller vertical padding keeps it close to the title.
                Text(
                    text = stringResource(id = R.string.body_need_update),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp, vertical = 8.dp),
                    style = MaterialTheme.typography.labelMedium.copy(color = primary, textAlign = TextAlign.Center)
                )
                // Clicking only launches the store page; nothing here hides the dialog, so it is
                // still shown when the user comes back.
                CustomButton(
                    textRes = R.string.button_need_update,
                    onClick = {
                        context.startActivity(
                            Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName))
                        )
                    },
                    modifier = Modifier.padding(horizontal = 24.dp, vertical = 24.dp)
                )
            }
        }
    }
}
