/*
 * Provides the Compose dialogs used from the participant list: confirming the restricted
 * participant, restricting or lifting a restriction behind a rewarded ad, reporting a successful
 * restriction, and leaving or ejecting someone from the exchange. Each dialog shows nothing of its
 * own accord; the caller decides when it is on screen and hides it through the dismissAlert
 * lambda, which the close icon, the outside/back dismissal and the main button all call. The two
 * ad-gated dialogs share one pattern: they start loading a rewarded ad, keep their button disabled
 * during a remembered countdown, and on click hand the real action to showRewardedAd as a
 * callback. State lives only in remembered values inside each dialog, so it resets whenever a
 * dialog leaves composition and is shown again.
 */
package com.ixbelix.intercambionavidenio.core.participantList

import android.os.Bundle
import android.os.CountDownTimer
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Alignment.Companion.CenterHorizontally
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.ixbelix.intercambionavidenio.MainActivity
import com.ixbelix.intercambionavidenio.R
import com.ixbelix.intercambionavidenio.helpers.loadRewardedAd
import com.ixbelix.intercambionavidenio.helpers.showRewardedAd
import com.ixbelix.intercambionavidenio.ui.theme.Primary
import com.ixbelix.intercambionavidenio.ui.theme.White

/**
 * Shows a participant's placeholder avatar and name with a single action button; the button runs
 * showNext and then dismissAlert, so the caller can queue the next dialog before this one is
 * removed.
 */
@Composable
fun RestrictUserAlert(
    dismissAlert : () -> Unit,
    participant: Participant,
    showNext : () -> Unit,
    modifier : Modifier = Modifier,
    properties: DialogProperties = DialogProperties()
){
    // With default DialogProperties, a back press or a tap outside also calls dismissAlert, so the
    // caller must treat those the same as the close icon.
    Dialog(
        onDismissRequest = {dismissAlert()},
        properties = properties
    ) {
        // The caller's modifier is applied here on the Surface, not on the Dialog or the Column,
        // so size or padding passed in shapes the rounded card itself.
        Surface(
            shape = RoundedCornerShape(20.dp),
            color = MaterialTheme.colorScheme.secondary,
            contentColor = MaterialTheme.colorScheme.primary,
            modifier = modifier
        ) {
            Column(
                modifier = Modifier.fillMaxWidth()
            ) {
                IconButton(
                    onClick = { dismissAlert() },
                    modifier = Modifier.padding(8.dp)
                ) {
                    Icon(imageVector = Icons.Outlined.Close, contentDescription = "")
                }

                // A 150 dp circle filled with the primary colour; the icon inside uses the same
                // size and clip, so the white glyph covers the whole disc.
                Box(
                    modifier = Modifier
                        .size(150.dp)
                        .align(Alignment.CenterHorizontally)
                        .clip(CircleShape)
                        .background(MaterialTheme.colorScheme.primary)
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.icon_user),
                        contentDescription = null,
                        modifier = Modifier
                            .size(150.dp)
                            .align(Alignment.Center)
                            .clip(CircleShape),
                        tint = White
                    )
                }

                Text(
                    text = participant.name,
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(top = 24.dp),
                    style = MaterialTheme.typography.titleMedium.copy(
                        color = Primary,
                        textAlign = TextAlign.Center
                    )
                )

                // The label comes from ComposableSingletonsParticipantsAlerts.restrictButtonLabel
                // rather than an inline lambda, unlike the other dialogs' buttons.
                Button(
                    onClick = { showNext();dismissAlert() },
                    modifier = Modifier
                        .padding(vertical = 24.dp, horizontal = 24.dp)
                        .fillMaxWidth()
                        .height(50.dp),
                    elevation = ButtonDefaults.elevation(
                        defaultElevation = 8.dp
                    ),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = MaterialTheme.colorScheme.tertiary,
                        contentColor = MaterialTheme.colorScheme.onTertiary,
                    ),
                    shape = RoundedCornerShape(30.dp),
                    content = ComposableSingletonsParticipantsAlerts.restrictButtonLabel
                )
            }
        }
    }
}

/**
 * Asks whether to restrict a participant and only performs the restriction through the rewarded ad
 * flow; the button stays disabled until the countdown finishes so the ad has time to load.
 */
@Composable
fun RestrictUserBeforeAd(
    dismissAlert: () -> Unit,
    participant: Participant,
    restrictParticipant: () -> Unit,
    modifier: Modifier = Modifier,
    properties: DialogProperties = DialogProperties()
){
    val context = LocalContext.current
    // Runs on every composition of this dialog, not once; the loaded ad is used later by
    // showRewardedAd with the same context.
    loadRewardedAd(context)
    // Remembered so recompositions triggered by the countdown do not reset it to false; it flips
    // to true only in the timer's onFinish and never goes back.
    val enabledButton = remember {
        mutableStateOf(false)
    }
    // Starts empty, so until the first onTick arrives the disabled button shows no text.
    val buttonCountDownString = remember {
        mutableStateOf("")
    }
    // Runs for 4000 ms and ticks once per 1000 ms, so the label counts 4, 3, 2, 1 before onFinish
    // enables the button. It starts once per dialog and stops when the dialog goes.
    val timer = remember { object : CountDownTimer(4000L, 1000L) {
        override fun onTick(millisUntilFinished: Long) {
            // Integer division floors, so a tick at about 2998 ms left gives 2 + 1 = 3; a tick
            // just under 1000 ms gives 0 + 1 = 1.
            buttonCountDownString.value = (millisUntilFinished / 1000 + 1).toString() // + 1 porque si no se pondría en 0 un segundo antes
        }

        override fun onFinish() {
            enabledButton.value = true
        }
    }.start() }
    // Keyed on the remembered timer, so the effect is set up once and its onDispose cancels the
    // countdown if the dialog leaves before it ends, keeping onFinish from writing to discarded
    // state.
    DisposableEffect(timer) { onDispose { timer.cancel() } }

    Dialog(
        onDismissRequest = {dismissAlert()},
        properties = properties
    ) {
        Surface(
            shape = RoundedCornerShape(20.dp),
            color = MaterialTheme.colorScheme.secondary,
            contentColor = MaterialTheme.colorScheme.primary,
            modifier = modifier
        ) {
            Column(
                modifier = Modifier.fillMaxWidth()
            )  {
                IconButton(
                    onClick = { dismissAlert() },
                    modifier = Modifier.padding(8.dp)
                ) {
                    Icon(imageVector = Icons.Outlined.Close, contentDescription = "")
                }

                // The title is built as the resource text, a space, the participant's name and a
                // question mark, so the resource should not end with a space or punctuation.
                Text(
                    text = stringResource(R.string.title_participants_restrict)+" "+participant.name+"?",
                    modifier = Modifier
                        .align(CenterHorizontally)
                        .padding(start = 8.dp, top = 8.dp, end = 8.dp),
                    style = MaterialTheme.typography.titleMedium.copy(
                        color = Primary,
                        letterSpacing = 0.5.sp,
                        lineHeight = 24.sp,
                        textAlign = TextAlign.Center
                    )
                )

                Text(
                    text = stringResource(R.string.body_participants_restrict),
                    modifier = Modifier
                        .align(CenterHorizontally)
                        .padding(start = 8.dp, top = 8.dp, end = 8.dp),
                    style = MaterialTheme.typography.labelMedium.copy(
                        color = Primary,
                        textAlign = TextAlign.Center
                    )
                )

                // Disabled until enabledButton turns true, so this handler can only run after the
                // countdown ends.
                Button(
                    onClick = {
                        MainActivity.analytics.logEvent("RestrictParticipant", Bundle())
                        showRewardedAd(context){
                            restrictParticipant()
                        }
                        dismissAlert()
                    },
                    modifier = Modifier
                        .padding(vertical = 24.dp, horizontal = 24.dp)
                        .fillMaxWidth()
                        .height(50.dp),
                    enabled = enabledButton.value,
                    elevation = ButtonDefaults.elevation(
                        defaultElevation = 8.dp
                    ),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = MaterialTheme.colorScheme.tertiary,
                        contentColor = MaterialTheme.colorScheme.onTertiary,
                    ),
                    shape = RoundedCornerShape(30.dp)
                ) {
                    // While disabled the button shows only the countdown number; once enabled it
                    // shows the action text followed by the play-video icon.
                    if (enabledButton.value) {
                        Text(
                            text = stringResource(R.string.button_participants_restrict),
                            style = MaterialTheme.typography.labelLarge
                        )
                        Icon(
                            painter = painterResource(id = R.drawable.icon_play_video),
                            contentDescription = "Show ad",
                            modifier = Modifier.padding(start = 4.dp),
                            tint = White
                        )

                    } else {
                        Text(
                            text = buttonCountDownString.value,
                            style = MaterialTheme.typography.labelLarge
                        )
                    }
                }
            }
        }
    }
}

/**
 * Confirms a completed restriction; the name is inserted between two resource strings, and the Ok
 * button only dismisses, with no other callback.
 */
@Composable
fun RestrictUserSuccess(
    dismissAlert: () -> Unit,
    participant: Participant,
    modifier: Modifier = Modifier,
    properties: DialogProperties = DialogProperties()
){
    Dialog(
        onDismissRequest = {dismissAlert()},
        properties = properties
    )  {
        Surface(
            shape = RoundedCornerShape(20.dp),
            color = MaterialTheme.colorScheme.secondary,
            contentColor = MaterialTheme.colorScheme.primary,
            modifier = modifier
        ) {
            Column(
                modifier = Modifier.fillMaxWidth()
            )  {
                IconButton(
                    onClick = { dismissAlert() },
                    modifier = Modifier.padding(8.dp)
                ) {
                    Icon(imageVector = Icons.Outlined.Close, contentDescription = "")
                }

                // Reads as the first resource, a space, the name, a space and the second resource,
                // so neither resource needs its own spacing.
                Text(
                    text = stringResource(R.string.title1_participants_restricted)+" "+participant.name+" "+ stringResource(R.string.title2_participants_restricted),
                    modifier = Modifier
                        .align(CenterHorizontally)
                        .padding(start = 8.dp, top = 8.dp, end = 8.dp),
                    style = MaterialTheme.typography.titleMedium.copy(
                        color = Primary,
                        letterSpacing = 0.5.sp,
                        lineHeight = 24.sp,
                        textAlign = TextAlign.Center
                    )
                )

                Text(
                    text = stringResource(R.string.body_participants_restricted),
                    modifier = Modifier
                        .align(CenterHorizontally)
                        .padding(start = 8.dp, top = 8.dp, end = 8.dp),
                    style = MaterialTheme.typography.labelMedium.copy(
                        color = Primary,
                        textAlign = TextAlign.Center
                    )
                )

                Button(
                    onClick = { dismissAlert() },
                    modifier = Modifier
                        .padding(vertical = 24.dp, horizontal = 24.dp)
                        .fillMaxWidth()
                        .height(50.dp),
                    elevation = ButtonDefaults.elevation(
                        defaultElevation = 8.dp
                    ),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = MaterialTheme.colorScheme.tertiary,
                        contentColor = MaterialTheme.colorScheme.onTertiary,
                    ),
                    shape = RoundedCornerShape(30.dp)
                ) {
                    Text(
                        text = "Ok",
                        style = MaterialTheme.typography.labelLarge
                    )
                }
            }
        }
    }
}

/**
 * One dialog serves both leaving and ejecting; which wording appears depends only on whether the
 * participant's UID matches the stored user ID.
 */
@Composable
fun EjectFromExchange(
    dismissAlert: () -> Unit,
    participant: Participant,
    onDelete: () -> Unit,
    modifier : Modifier = Modifier,
    properties: DialogProperties = DialogProperties()
){
    // When the participant is the current user, the body is the leave text alone with no name;
    // otherwise the name sits between the two eject strings.
    val textBody = if (participant.UID == MainActivity.prefs.getUserID()) stringResource(R.string.body1_participants_list_leave) else stringResource(R.string.body1_participants_list_eject)+" "+participant.name+" "+ stringResource(R.string.body2_participants_list_eject)
    // Uses the same UID check as textBody, so the message and the button label always agree on
    // leave versus eject.
    val textButton = if (participant.UID == MainActivity.prefs.getUserID()) stringResource(R.string.button_participants_list_leave) else stringResource(R.string.button_participants_list_eject)
    Dialog(
        onDismissRequest = { dismissAlert() },
        properties = properties
    ) {
        Surface(
            shape = RoundedCornerShape(20.dp),
            color = MaterialTheme.colorScheme.secondary,
            contentColor = MaterialTheme.colorScheme.primary,
            modifier = modifier
        ) {
            Column(
                modifier = Modifier.fillMaxWidth()
            ) {
                IconButton(
                    onClick = { dismissAlert() },
                    modifier = Modifier.padding(8.dp)
                ) {
                    Icon(imageVector = Icons.Outlined.Close, contentDescription = "")
                }

                Text(
                    text = textBody,
                    modifier = Modifier
                        .align(CenterHorizontally)
                        .padding(horizontal = 8.dp),
                    style = MaterialTheme.typography.bodyLarge.copy(
                        color = Primary,
                        textAlign = TextAlign.Center
                    )
                )
                // onDelete runs before dismissAlert, and it is the same callback for both leaving
                // and ejecting, so the caller must tell the two cases apart itself.
                Button(
                    onClick = { onDelete();dismissAlert() },
                    modifier = Modifier
                        .padding(vertical = 24.dp, horizontal = 24.dp)
                        .fillMaxWidth()
                        .height(50.dp),
                    elevation = ButtonDefaults.elevation(
                        defaultElevation = 8.dp
                    ),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = MaterialTheme.colorScheme.tertiary,
                        contentColor = MaterialTheme.colorScheme.onTertiary,
                    ),
                    shape = RoundedCornerShape(30.dp)
                ) {
                    Text(
                        text = textButton,
                        style = MaterialTheme.typography.labelLarge
                    )
                }
            }
        }
    }
}


/**
 * Mirrors RestrictUserBeforeAd for lifting a restriction: same ad preload, disabled-button
 * countdown and cleanup, but it logs no analytics event on click.
 */
@Composable
fun DeleteRestrictUserBeforeAd(
    dismissAlert: () -> Unit,
    participant: Participant,
    deleteRestrictParticipant: () -> Unit,
    modifier: Modifier = Modifier,
    properties: DialogProperties = DialogProperties()
){
    val context = LocalContext.current
    // As in RestrictUserBeforeAd, this runs on each composition and prepares the ad that
    // showRewardedAd uses when the button is tapped.
    loadRewardedAd(context)
    // Remembered for the life of the dialog, so reopening the dialog starts a fresh countdown with
    // the button disabled again.
    val enabledButton = remember {
        mutableStateOf(false)
    }
    val buttonCountDownString = remember {
        mutableStateOf("")
    }
    // Uses the same 4000 ms countdown with 1000 ms ticks as in RestrictUserBeforeAd, giving labels
    // 4, 3, 2, 1, and stops with the dialog too.
    val timer = remember { object : CountDownTimer(4000L, 1000L) {
        override fun onTick(millisUntilFinished: Long) {
            // Same arithmetic as RestrictUserBeforeAd: about 1998 ms left gives 1 + 1 = 2.
            buttonCountDownString.value = (millisUntilFinished / 1000 + 1).toString() // + 1 porque si no se pondría en 0 un segundo antes
        }

        override fun onFinish() {
            enabledButton.value = true
        }
    }.start() }
    // Cancels the countdown when the dialog leaves composition, so onFinish cannot fire after it
    // closes.
    DisposableEffect(timer) { onDispose { timer.cancel() } }

    Dialog(
        onDismissRequest = {dismissAlert()},
        properties = properties
    ) {
        Surface(
            shape = RoundedCornerShape(20.dp),
            color = MaterialTheme.colorScheme.secondary,
            contentColor = MaterialTheme.colorScheme.primary,
            modifier = modifier
        ) {
            Column(
                modifier = Modifier.fillMaxWidth()
            )  {
                IconButton(
                    onClick = { dismissAlert() },
                    modifier = Modifier.padding(8.dp)
                ) {
                    Icon(imageVector = Icons.Outlined.Close, contentDescription = "")
                }

                // Built as the resource text, a space, the name and a question mark, the same
                // shape as the restrict title.
                Text(
                    text = stringResource(R.string.title_participants_remove_restrict)+" "+participant.name+"?",
                    modifier = Modifier
                        .align(CenterHorizontally)
                        .padding(start = 8.dp, top = 8.dp, end = 8.dp),
                    style = MaterialTheme.typography.titleMedium.copy(
                        color = Primary,
                        letterSpacing = 0.5.sp,
                        lineHeight = 24.sp,
                        textAlign = TextAlign.Center
                    )
                )

                Text(
                    text = stringResource(R.string.body_participants_remove_restrict),
                    modifier = Modifier
                        .align(CenterHorizontally)
                        .padding(start = 8.dp, top = 8.dp, end = 8.dp),
                    style = MaterialTheme.typography.labelMedium.copy(
                        color = Primary,
                        textAlign = TextAlign.Center
                    )
                )

                // deleteRestrictParticipant is passed to showRewardedAd as its callback, and
                // dismissAlert runs right after that call returns, so the dialog closes whether or
                // not the callback has run yet.
                Button(
                    onClick = {
                        showRewardedAd(context){
                            deleteRestrictParticipant()
                        };dismissAlert()
                    },
                    modifier = Modifier
                        .padding(vertical = 24.dp, horizontal = 24.dp)
                        .fillMaxWidth()
                        .height(50.dp),
                    enabled = enabledButton.value,
                    elevation = ButtonDefaults.elevation(
                        defaultElevation = 8.dp
                    ),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = MaterialTheme.colorScheme.tertiary,
                        contentColor = MaterialTheme.colorScheme.onTertiary,
                    ),
                    shape = RoundedCornerShape(30.dp)
                ) {
                    // Switches from the countdown number to the action label and play icon in the
                    // same recomposition in which onFinish enables the button.
                    if (enabledButton.value) {
                        Text(
                            text = stringResource(R.string.buton_participants_remove_restrict),
                            style = MaterialTheme.typography.labelLarge
                        )
                        Icon(
                            painter = painterResource(id = R.drawable.icon_play_video),
                            contentDescription = "Show ad",
                            modifier = Modifier.padding(start = 4.dp),
                            tint = White
                        )

                    } else {
                        // Before the first tick this is the empty string, so the disabled button
                        // can briefly show no label.
                        Text(
                            text = buttonCountDownString.value,
                            style = MaterialTheme.typography.labelLarge
                        )
                    }
                }
            }
        }
    }
}
