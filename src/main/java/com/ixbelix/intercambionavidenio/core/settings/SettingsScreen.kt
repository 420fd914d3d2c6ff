/*
 * Builds the settings screen: a card of links for the privacy policy, terms and email support, an
 * owner logo, and a row of social media icons. Each web link is shown in a WebViewDialog. A
 * remembered boolean flag controls each dialog: a click sets its flag to true, and dismissing the
 * dialog sets it back to false. The support button instead hands an email, prefilled with the
 * user's id and token, to a chooser of outside apps. The Facebook icon first tries an outside app
 * and uses its dialog only when no app can open the link.
 */
package com.ixbelix.intercambionavidenio.core.settings

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.ixbelix.intercambionavidenio.MainActivity
import com.ixbelix.intercambionavidenio.R
import com.ixbelix.intercambionavidenio.core.webview.WebViewDialog
import com.ixbelix.intercambionavidenio.ui.theme.Primary
import com.ixbelix.intercambionavidenio.ui.theme.White

/**
 * Fills the whole screen with the Primary color and places the settings content at its top start
 * corner.
 */
@Composable
fun SettingsScreen() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Primary),
        contentAlignment = Alignment.TopStart
    ) {
        Settings()
    }
}

@Composable
fun Settings() {
    // The context is needed later to start the email chooser and the Facebook intent from the
    // click handlers.
    val context = LocalContext.current
    //Correo que responde al usuario final
    val mailTo = stringResource(id = R.string.mail_settings_support)
    val subjectEmail = stringResource(id = R.string.subject_email)
    //El mensaje contiene el id del usuario y su token respectivo
    val messageNote = stringResource(id = R.string.message_email)
    // The body is the note text followed by id and token joined with a slash; for id 42 and token
    // abc it ends in 42/abc. It is rebuilt from prefs on every recomposition, so it always uses
    // the values stored at that moment.
    val message = messageNote + MainActivity.prefs.getUserID() + "/" + MainActivity.prefs.getUserToken()

    /** Variables para webview **/
    var onPrivatePolicy by remember { mutableStateOf(false) }
    // Each flag belongs to one dialog. Because they use remember rather than rememberSaveable, an
    // open dialog is closed again when the activity is recreated, for example on rotation.
    var onTerms by remember { mutableStateOf(false) }
    var onKin by remember { mutableStateOf(false) }
    var onLinkedin by remember { mutableStateOf(false) }
    var onFacebook by remember { mutableStateOf(false) }
    var onTiktok by remember { mutableStateOf(false) }

    /** Poliza de privacidad **/
    if (onPrivatePolicy) {
        // Passing onDismiss resets the flag, which removes the dialog from the composition on the
        // next recomposition. The title and URL both come from string resources.
        WebViewDialog(
            onDismiss = { onPrivatePolicy = false },
            stringResource(id = R.string.text_settings_privacy),
            stringResource(id = R.string.url_signup_privacy)
        )
    }

    /** Terminos y condiciones**/
    if (onTerms) {
        WebViewDialog(
            onDismiss = { onTerms = false },
            stringResource(id = R.string.text_settings_terms),
            stringResource(id = R.string.url_signup_terms)
        )
    }

    /** Web site del dueño de la App**/
    if (onKin) {
        // Unlike the first two dialogs, this title is a fixed literal, and only its URL comes from
        // resources.
        WebViewDialog(
            onDismiss = { onKin = false },
            "Acme Apps",
            stringResource(id = R.string.url_settings_kin)
        )
    }

    // These three social dialogs follow the same pattern. Their flags are set by the icons in the
    // row at the bottom of the screen.
    if (onLinkedin) {
        WebViewDialog(
            onDismiss = { onLinkedin = false },
            "Acme Apps - Linkedin",
            stringResource(id = R.string.url_settings_linkedin)
        )
    }

    // The Facebook flag is only set when the outside app launch further down fails.
    if (onFacebook) {
        WebViewDialog(
            onDismiss = { onFacebook = false },
            "Acme Apps - Facebook",
            stringResource(id = R.string.url_settings_facebook)
        )
    }

    if (onTiktok) {
        WebViewDialog(
            onDismiss = { onTiktok = false },
            "Acme Apps - Tiktok",
            stringResource(id = R.string.url_settings_tiktok)
        )
    }

    //abrir facebook
    val pageUrl =
        stringResource(id = R.string.open_facebook_app)
    // The content scrolls vertically, so the card, logo and icon row stay reachable on short
    // screens. The spacedBy value puts 30dp between each pair of direct children.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(space = 30.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The title is aligned to the start edge, overriding the column's horizontal centering for
        // this one child.
        Text(
            text = stringResource(id = R.string.title_settings),
            modifier = Modifier
                .align(Alignment.Start)
                .padding(start = 16.dp, top = 32.dp),
            style = MaterialTheme.typography.titleLarge
        )
        // The card groups the text actions and is inset 32dp on each side.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 32.dp, end = 32.dp),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = White),
            elevation = CardDefaults.cardElevation(8.dp)
        )
        {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                //Poliza de privacidad
                TextButton(
                    onClick = { onPrivatePolicy = true },
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    Text(
                        text = stringResource(id = R.string.text_settings_privacy),
                        style = MaterialTheme.typography.bodyLarge
                    )
                }
                Divider()
                //Terminos y condiciones
                TextButton(
                    onClick = { onTerms = true },
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    Text(
                        text = stringResource(id = R.string.text_settings_terms),
                        style = MaterialTheme.typography.bodyLarge
                    )
                }
                Divider()

                // Builds a SEND intent carrying the recipient array, subject and message captured
                // above. Wrapping it in createChooser lets the user pick which app handles it.
                TextButton(
                    onClick = {
                        val mIntent = Intent()
                        mIntent.action = Intent.ACTION_SEND
                        mIntent.data = Uri.parse("mailto:")
                        mIntent.type = "text/plain"
                        mIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(mailTo))
                        mIntent.putExtra(Intent.EXTRA_SUBJECT, subjectEmail)
                        mIntent.putExtra(Intent.EXTRA_TEXT, message)
                        context.startActivity(
                            Intent.createChooser(
                                mIntent,
                                "Choose email client..."
                            )
                        )

                    },
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    Text(
                        text = stringResource(id = R.string.text_settings_support),
                        style = MaterialTheme.typography.bodyLarge
                    )
                }
                Divider()

                //Version de la App
                TextButton(
                    onClick = { },
                    modifier = Modifier.fillMaxWidth(),
                    content = ComposableSingletonsSettingsScreenKt.versionRow
                )

            }
        }

        // Tapping the owner logo opens the owner's website in a dialog.
        Image(
            painter = painterResource(id = R.drawable.kin_logo),
            contentDescription = "App Owner",
            modifier = Modifier
                .padding(top = 32.dp)
                .clickable {
                    onKin = true
                }
        )

        // Each icon gets weight 1f, so the three share the row width equally and their clickable
        // areas are the same width.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 32.dp, top = 32.dp, end = 32.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(id = R.drawable.icon_linkedin),
                contentDescription = "Linkedin logo",
                modifier = Modifier
                    .weight(1f)
                    .height(65.dp)
                    .clickable {
                        onLinkedin = true
                    }
            )

            Image(
                painter = painterResource(id = R.drawable.icon_facebook),
                contentDescription = "Facebook logo",
                modifier = Modifier
                    .weight(1f)
                    .height(65.dp)
                    .clickable {
                        // Tries to open the Facebook link in an outside app first.
                        try {
                            val myIntentFB =
                                Intent(Intent.ACTION_VIEW, Uri.parse(pageUrl))
                            context.startActivity(myIntentFB)
                        } catch (e: ActivityNotFoundException) {
                            // If no activity can handle the view intent, startActivity throws
                            // ActivityNotFoundException, and the link is shown in the in-app
                            // dialog instead.
                            onFacebook = true
                        }
                    }
            )


            // This icon is 55dp tall, while the other two are 65dp.
            Image(
                painter = painterResource(id = R.drawable.icon_tiktok),
                contentDescription = "Tiktok logo",
                modifier = Modifier
                    .weight(1f)
                    .height(55.dp)
                    .clickable {
                        onTiktok = true
                    }
            )
        }
        // This transparent divider has zero thickness and so draws nothing. Its 64dp bottom
        // padding, plus the column's 30dp spacing, leaves empty room below the icon row at the end
        // of the scroll.
        Divider(modifier = Modifier.padding(bottom = 64.dp), color = Color.Transparent, thickness = 0.dp)

    }

}
