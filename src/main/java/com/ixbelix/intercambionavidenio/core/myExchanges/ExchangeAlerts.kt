/*
 * Builds the dialogs for one exchange: a menu anchored to the bottom of the screen, plus centred
 * dialogs for link invites, joining, deletion and starting the exchange. None of these composables
 * keeps state of its own. Each reads the Exchange it is given and reports the user's choice back,
 * either by setting a MutableState<Boolean> flag the caller watches or by calling a callback. A
 * Compose Dialog stays on screen only while it is composed, so a dialog closes only when the
 * caller stops composing it in response to dismissAlert. The menu picks its rows from the
 * exchange's initiated, isOrganizer and isParticipating flags. The other dialogs differ mainly in
 * their text and in which callback their main button calls.
 */
package com.ixbelix.intercambionavidenio.core.myExchanges

import android.view.Gravity
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.IconButton
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import androidx.navigation.NavController
import com.ixbelix.intercambionavidenio.R
import com.ixbelix.intercambionavidenio.core.giftTo.ComposableSingletonsGiftToAlertKt
import com.ixbelix.intercambionavidenio.navigation.AppScreens
import com.ixbelix.intercambionavidenio.ui.theme.accent
import com.ixbelix.intercambionavidenio.ui.theme.primary
import com.ixbelix.intercambionavidenio.ui.theme.secondary

/**
 * Options menu for one exchange. A row that leads to another dialog sets the matching MutableState
 * flag to true and then calls dismissAlert, so the caller can replace this menu with the next
 * dialog. A row that acts directly calls navController, addToCalendar or deleteExchange instead.
 * properties goes straight to Dialog, and modifier is applied to both the actions Surface and the
 * Cancel Surface.
 */
@Composable
fun ExchangeAlert(
    dismissAlert: () -> Unit,
    navController: NavController,
    exchange: Exchange,
    modifier: Modifier = Modifier,
    properties: DialogProperties = DialogProperties(),
    startExchange: MutableState<Boolean>,
    showLinkAlert: MutableState<Boolean>,
    showEditExchangeAlert: MutableState<Boolean>,
    showGiftList: MutableState<Boolean>,
    showGiftTo: MutableState<Boolean>,
    addToCalendar: () -> Unit,
    deleteExchange: () -> Unit
) {
    // onDismissRequest fires on back press or a tap outside when properties allows these, and it
    // calls the same dismissAlert the rows use.
    Dialog(
        onDismissRequest = dismissAlert,
        properties = properties
    ) {
        // Read here because the onClick lambdas below run outside composition, where
        // LocalContext.current cannot be read; the Toast needs this context.
        val context = LocalContext.current
        // Inside a Compose Dialog the content view's parent implements DialogWindowProvider. The
        // cast below depends on that and throws ClassCastException if this content is hosted
        // anywhere else. The gravity is set again on every recomposition.
        val view = LocalView.current
        // Anchor the options dialog to the bottom of the screen
        ((view.parent) as DialogWindowProvider).window.setGravity(Gravity.BOTTOM)
        // Two stacked cards: the action list above and a separate Cancel card below, with 8dp
        // bottom padding keeping them off the screen edge.
        Column(modifier = Modifier.padding(bottom = 8.dp)) {
            Surface(
                modifier = modifier,
                shape = RoundedCornerShape(8.dp),
                contentColor = MaterialTheme.colorScheme.primary,
                color = MaterialTheme.colorScheme.secondary
            ) {
                // Rows are full-width TextButtons with start-aligned labels, each followed by a
                // Divider, so the dividers separate rows inside the card.
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The start, link and edit rows appear only to the organizer and only before
                    // the exchange is initiated; after that, this menu does not offer them.
                    if (exchange.initiated.not() && exchange.isOrganizer) {
                        // The onClick lambda is picked during composition from
                        // participantsNumber.toInt(). With 3 or more participants it sets
                        // startExchange to true for the caller. With fewer it only shows a long
                        // toast and closes the menu. For example, 2 participants gives 2 > 2,
                        // which is false, so the toast path runs. A changed count takes effect
                        // only once the menu recomposes with the updated exchange.
                        TextButton(
                            onClick = if (exchange.participantsNumber.toInt() > 2) {
                                {
                                    startExchange.value = true
                                    dismissAlert()
                                }
                            } else {
                                {
                                    Toast.makeText(context,
                                        context.getString(R.string.toast_need_more_participants),
                                        Toast.LENGTH_LONG).show()
                                    dismissAlert()
                                }
                            },
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            Text(
                                text = stringResource(id = R.string.exchange_card_alert_exchange_start),
                                style = MaterialTheme.typography.labelMedium.copy(textAlign = TextAlign.Start),
                            )
                        }
                        // Each Divider follows its row, so this block always ends with a divider
                        // above the participants row that is always shown.
                        Divider()
                        TextButton(
                            onClick = {
                                showLinkAlert.value = true
                                dismissAlert()
                            },
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            Text(
                                text = stringResource(id = R.string.exchange_card_alert_exchange_link),
                                style = MaterialTheme.typography.labelMedium.copy(textAlign = TextAlign.Start),
                            )
                        }
                        Divider()
                        // Like the link row, this only raises a flag; the edit dialog itself
                        // belongs to the caller.
                        TextButton(
                            onClick = {
                                showEditExchangeAlert.value = true
                                      dismissAlert()
                            },
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            Text(
                                text = stringResource(id = R.string.exchange_card_alert_edit_exchange),
                                style = MaterialTheme.typography.labelMedium.copy(textAlign = TextAlign.Start),
                            )
                        }
                        Divider()
                    }
                    // Always shown. The route is the screen's base route, a slash and the exchange
                    // UID; a UID of abc123 gives route + "/abc123", which the destination must
                    // accept as a path argument.
                    TextButton(
                        onClick = {
                                  navController.navigate(AppScreens.ParticipantListScreen.route +"/"+ exchange.UID)
                            dismissAlert()
                        },
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        Text(
                            text = stringResource(id = R.string.exchange_card_alert_list_of_participants),
                            style = MaterialTheme.typography.labelMedium.copy(textAlign = TextAlign.Start),
                        )
                    }
                    Divider()
                    // The gift rows need both an initiated exchange and a user who is taking part;
                    // an organizer who is not participating sees neither row.
                    if (exchange.initiated && exchange.isParticipating) {
                        TextButton(
                            onClick = {
                                showGiftList.value = true
                                dismissAlert()
                            },
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            Text(
                                text = stringResource(id = R.string.exchange_card_alert_my_gift_list),
                                style = MaterialTheme.typography.labelMedium.copy(textAlign = TextAlign.Start),
                            )
                        }
                        Divider()
                        TextButton(
                            onClick = {
                                showGiftTo.value = true
                                dismissAlert()
                            },
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            Text(
                                text = stringResource(id = R.string.exchange_card_alert_give_to),
                                style = MaterialTheme.typography.labelMedium.copy(textAlign = TextAlign.Start),
                            )
                        }
                        Divider()
                    }
                    // Always shown and has no Divider after it, which is why the delete block
                    // below starts with its own Divider.
                    TextButton(
                        onClick = {
                            addToCalendar()
                            dismissAlert()
                        },
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        Text(
                            text = stringResource(id = R.string.exchange_card_alert_add_to_calendar),
                            style = MaterialTheme.typography.labelMedium.copy(textAlign = TextAlign.Start),
                        )
                    }
                    // Same condition as the setup block, but placed last. It calls deleteExchange
                    // directly instead of setting a flag, so any confirmation step has to happen
                    // inside that callback.
                    if (!exchange.initiated && exchange.isOrganizer) {
                        Divider()
                        TextButton(
                            onClick = {
                                deleteExchange()
                                dismissAlert() },
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            Text(
                                text = stringResource(id = R.string.exchange_card_alert_exchange_delete),
                                style = MaterialTheme.typography.labelMedium.copy(textAlign = TextAlign.Start),
                            )
                        }
                    }
                }
            }
            // Padding of 4dp on every side leaves an 8dp gap between the two cards.
            Spacer(modifier = Modifier.padding(4.dp))
            Surface(
                modifier = modifier,
                shape = RoundedCornerShape(8.dp),
                contentColor = MaterialTheme.colorScheme.primary,
                color = MaterialTheme.colorScheme.secondary
            ) {
                // Cancel only closes the menu; it sets no flag.
                TextButton(
                    onClick = dismissAlert,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text(
                        text = stringResource(id = R.string.exchange_card_alert_cancel),
                        style = MaterialTheme.typography.labelMedium.copy(textAlign = TextAlign.Start),
                    )
                }
            }

        }
    }
}

/**
 * Invite dialog for an exchange reached through a link. Its single button closes the dialog and
 * then calls acceptInvite. The close icon, back press and tap outside only dismiss, leaving the
 * invite unaccepted.
 */
@Composable
fun deeplinkAlert(
    exchange: Exchange,
    acceptInvite: () -> Unit,
    dismissAlert: () -> Unit,
    modifier: Modifier = Modifier,
    properties: DialogProperties = DialogProperties()
) {
    Dialog(
        onDismissRequest = dismissAlert,
        properties = properties
    ) {
        // Corners here are 20dp, against 8dp in the menu, and colours come from the theme
        // constants primary and secondary rather than MaterialTheme.colorScheme.
        Surface(
            modifier = modifier,
            shape = RoundedCornerShape(20.dp),
            contentColor = primary,
            color = secondary,
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The icon comes from closeAlertIcon in the giftTo package; every centred dialog
                // in this file uses the same one.
                IconButton(onClick = dismissAlert, modifier = Modifier.padding(8.dp))
                {
                    ComposableSingletonsGiftToAlertKt.closeAlertIcon()
                }
                Text(
                    text = stringResource(id = R.string.title_exchange_alert_deeplink),
                    style = MaterialTheme.typography.titleLarge.copy(
                        textAlign = TextAlign.Center,
                        color = primary
                    ),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp)
                )
                // Joins the resource text, a space and the exchange title in literal double
                // quotes, so a title of Posada ends the line with "Posada". The quote marks are
                // added here and are not part of the string resource.
                Text(
                    text = stringResource(id = R.string.body_exchange_alert_deeplink) + " \"" + exchange.title + "\"",
                    style = MaterialTheme.typography.labelMedium.copy(
                        textAlign = TextAlign.Center,
                        color = primary
                    ),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp, vertical = 8.dp)
                )
                // The single button has weight(1f), so it takes all the row width left after its
                // 24dp side padding.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // dismissAlert runs before acceptInvite, so the caller's state for this dialog
                    // is cleared before acceptInvite runs. Because padding comes before height in
                    // the chain, the visible button is 50dp tall with a 24dp margin around it.
                    Button(
                        onClick = {
                            dismissAlert()
                            acceptInvite()
                        },
                        shape = RoundedCornerShape(30.dp),
                        modifier = Modifier
                            .padding(horizontal = 24.dp, vertical = 24.dp)
                            .height(50.dp)
                            .weight(1f),
                        elevation = ButtonDefaults.elevation(defaultElevation = 8.dp),
                        colors = ButtonDefaults.buttonColors(
                            backgroundColor = MaterialTheme.colorScheme.tertiary,
                            contentColor = MaterialTheme.colorScheme.onTertiary
                        )
                    ) {
                        // The label uses the M3 labelMedium style made bold, while Button and
                        // ButtonDefaults come from the older material package; the same mix is
                        // used for every main button below.
                        Text(
                            text = stringResource(id = R.string.button_exchange_alert_deeplink_join),
                            style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.Bold)
                        )
                    }
                }
            }
        }
    }
}

/**
 * Dialog shown after joining through a link; unlike the invite dialog, it does not show the
 * exchange title. The button closes the dialog and then calls goDeeplinkExchange, while every
 * other way out only closes it.
 */
@Composable
fun deeplinkJoined(
    dismissAlert: () -> Unit,
    goDeeplinkExchange: () -> Unit,
    modifier: Modifier = Modifier,
    properties: DialogProperties = DialogProperties()
) {
    Dialog(
        onDismissRequest = dismissAlert,
        properties = properties
    ) {
        Surface(
            modifier = modifier,
            shape = RoundedCornerShape(20.dp),
            contentColor = primary,
            color = secondary
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                IconButton(onClick = dismissAlert, modifier = Modifier.padding(8.dp))
                {
                    ComposableSingletonsGiftToAlertKt.closeAlertIcon()
                }
                Text(
                    text = stringResource(id = R.string.title_exchange_alert_deeplink_joined),
                    style = MaterialTheme.typography.titleLarge.copy(
                        textAlign = TextAlign.Center,
                        color = primary
                    ),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp)
                )
                // This body text is justified; the other body texts in this file are centred.
                Text(
                    text = stringResource(id = R.string.body_exchange_alert_deeplink_joined),
                    style = MaterialTheme.typography.labelMedium.copy(
                        textAlign = TextAlign.Justify,
                        color = primary
                    ),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp, vertical = 8.dp)
                )
                // fillMaxWidth replaces the Row-and-weight layout of the invite dialog, since this
                // button is a direct child of the Column.
                Button(
                    onClick = {
                        dismissAlert()
                        goDeeplinkExchange()
                    },
                    shape = RoundedCornerShape(30.dp),
                    modifier = Modifier
                        .padding(horizontal = 24.dp, vertical = 24.dp)
                        .fillMaxWidth()
                        .height(50.dp),
                    elevation = ButtonDefaults.elevation(defaultElevation = 8.dp),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = MaterialTheme.colorScheme.tertiary,
                        contentColor = MaterialTheme.colorScheme.onTertiary
                    )
                ) {
                    Text(
                        text = stringResource(id = R.string.button_exchange_alert_deeplink_joined),
                        style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.Bold)
                    )
                }
            }
        }
    }
}

/**
 * Information-only dialog: a resource text followed by the quoted exchange title. All three ways
 * out call only dismissAlert: the button, the close icon, and back press or tap outside.
 */
@Composable
fun deeplinkRrefused(
    exchange: Exchange,
    dismissAlert: () -> Unit,
    modifier: Modifier = Modifier,
    properties: DialogProperties = DialogProperties()
) {
    Dialog(
        onDismissRequest = dismissAlert,
        properties = properties
    ) {
        Surface(
            modifier = modifier,
            shape = RoundedCornerShape(20.dp),
            contentColor = primary,
            color = secondary
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                IconButton(onClick = dismissAlert, modifier = Modifier.padding(8.dp))
                {
                    ComposableSingletonsGiftToAlertKt.closeAlertIcon()
                }
                Text(
                    text = stringResource(id = R.string.body_exchange_alert_deeplink_refused) + " \"" + exchange.title + "\"",
                    style = MaterialTheme.typography.labelMedium.copy(
                        textAlign = TextAlign.Center,
                        color = primary
                    ),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp, vertical = 8.dp)
                )
                Button(
                    onClick = dismissAlert,
                    shape = RoundedCornerShape(30.dp),
                    modifier = Modifier
                        .padding(horizontal = 24.dp, vertical = 24.dp)
                        .fillMaxWidth()
                        .height(50.dp),
                    elevation = ButtonDefaults.elevation(defaultElevation = 8.dp),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = MaterialTheme.colorScheme.tertiary,
                        contentColor = MaterialTheme.colorScheme.onTertiary
                    )
                ) {
                    Text(
                        text = stringResource(id = R.string.button_exchange_alert_deeplink_refused),
                        style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.Bold)
                    )
                }
            }
        }
    }
}

/**
 * Shows a resource text followed by the quoted exchange title. The close icon and back press or
 * tap outside call dismissAlert.
 */
@Composable
fun DeeplinkAlready(
    exchange: Exchange,
    goDeeplinkExchange: () -> Unit,
    dismissAlert: () -> Unit,
    modifier: Modifier = Modifier,
    properties: DialogProperties = DialogProperties()
) {
    Dialog(
        onDismissRequest = dismissAlert,
        properties = properties
    ) {
        Surface(
            modifier = modifier,
            shape = RoundedCornerShape(20.dp),
            contentColor = primary,
            color = secondary
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                IconButton(onClick = dismissAlert, modifier = Modifier.padding(8.dp))
                {
                    ComposableSingletonsGiftToAlertKt.closeAlertIcon()
                }
                Text(
                    text = stringResource(id = R.string.body_exchange_alert_deeplink_already_joined) + " \"" + exchange.title + "\"",
                    style = MaterialTheme.typography.labelMedium.copy(
                        textAlign = TextAlign.Center,
                        color = primary
                    ),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp, vertical = 8.dp)
                )
                // This button calls only goDeeplinkExchange, not dismissAlert, so the dialog stays
                // composed unless the caller hides it inside that callback.
                Button(
                    onClick = goDeeplinkExchange,
                    shape = RoundedCornerShape(30.dp),
                    modifier = Modifier
                        .padding(horizontal = 24.dp, vertical = 24.dp)
                        .fillMaxWidth()
                        .height(50.dp),
                    elevation = ButtonDefaults.elevation(defaultElevation = 8.dp),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = MaterialTheme.colorScheme.tertiary,
                        contentColor = MaterialTheme.colorScheme.onTertiary
                    )
                ) {
                    Text(
                        text = stringResource(id = R.string.button_exchange_alert_deeplink_refused),
                        style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.Bold)
                    )
                }
            }
        }
    }
}

/**
 * Confirmation dialog for deleting the named exchange. Only the main button calls onDelete, and it
 * does so after dismissAlert; the close icon and back press or tap outside leave the exchange
 * untouched.
 */
@Composable
fun DeleteExchangeAlert(
    exchange: Exchange,
    onDelete: () -> Unit,
    dismissAlert: () -> Unit,
    modifier: Modifier = Modifier,
    properties: DialogProperties = DialogProperties()
) {
    val context = LocalContext.current
    Dialog(
        onDismissRequest = {
           dismissAlert()
        },
        properties = properties
    ) {
        Surface(
            modifier = modifier,
            shape = RoundedCornerShape(20.dp),
            contentColor = primary,
            color = secondary
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                IconButton(onClick = { dismissAlert() }, modifier = Modifier.padding(8.dp))
                {
                    ComposableSingletonsGiftToAlertKt.closeAlertIcon()
                }
                Text(
                    text = stringResource(id = R.string.title_exchange_alert_delete_exchange),
                    style = MaterialTheme.typography.titleLarge.copy(
                        textAlign = TextAlign.Center,
                        color = primary
                    ),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp)
                )
                // Same title-in-quotes concatenation as the link dialogs, so the user sees which
                // exchange is about to be deleted.
                Text(
                    text = stringResource(id = R.string.body1_exchange_alert_delete_exchange) + " \"" + exchange.title + "\"",
                    style = MaterialTheme.typography.labelMedium.copy(
                        textAlign = TextAlign.Center,
                        color = primary
                    ),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp, vertical = 8.dp)
                )
                // Here fillMaxWidth comes before padding, so the full width is taken first and the
                // 24dp is then taken from inside it; the button still ends up as wide as the
                // buttons in the other dialogs.
                Button(
                    onClick = {
                        dismissAlert()
                        onDelete()
                    },
                    shape = RoundedCornerShape(30.dp),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp, vertical = 24.dp)
                        .height(50.dp),
                    elevation = ButtonDefaults.elevation(defaultElevation = 8.dp),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = MaterialTheme.colorScheme.tertiary,
                        contentColor = MaterialTheme.colorScheme.onTertiary
                    )
                ) {
                    Text(
                        text = stringResource(id = R.string.button_delete_exchange_alert_delete_exchange),
                        style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.Bold)
                    )
                }
            }
        }
    }
}

/**
 * Confirmation before starting the exchange: the main text in primary colour, then a note block in
 * accent colour. The button closes the dialog and then calls startExchange; every other way out
 * only dismisses.
 */
@Composable
fun StartExchangeAlert(
    exchange: Exchange,
    dismissAlert: () -> Unit,
    startExchange: () -> Unit,
    modifier: Modifier = Modifier,
    properties: DialogProperties = DialogProperties()
) {
    Dialog(
        onDismissRequest = {
            dismissAlert()
        },
        properties = properties
    ) {
        Surface(
            modifier = modifier,
            shape = RoundedCornerShape(20.dp),
            contentColor = primary,
            color = secondary
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                IconButton(onClick = { dismissAlert() }, modifier = Modifier.padding(8.dp))
                {
                    ComposableSingletonsGiftToAlertKt.closeAlertIcon()
                }
                // Titles here use titleMedium with lineHeight set to 24.sp, where the other
                // dialogs use titleLarge with its default line height.
                Text(
                    text = stringResource(id = R.string.title_exchange_alert_start),
                    style = MaterialTheme.typography.titleMedium.copy(
                        textAlign = TextAlign.Center,
                        color = primary,
                        lineHeight = 24.sp
                    ),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp)
                )
                Text(
                    text = stringResource(id = R.string.body_exchange_alert_start),
                    style = MaterialTheme.typography.labelMedium.copy(
                        textAlign = TextAlign.Center,
                        color = primary
                    ),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp, vertical = 8.dp)
                )
                // A fixed 16dp gap separates the main text from the accent-coloured notes.
                Spacer(modifier = Modifier.height(16.dp))
                Text(
                    text =stringResource(id = R.string.note_title_exchange_alert_start),
                    style = MaterialTheme.typography.titleMedium.copy(
                        textAlign = TextAlign.Center,
                        color = accent,
                        lineHeight = 24.sp
                    ),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp)
                )
                // The two note paragraphs use 4dp vertical padding, half the 8dp of the main body
                // text, so they read as one group.
                Text(
                    text =stringResource(id = R.string.note_body1_exchange_alert_start),
                    style = MaterialTheme.typography.labelMedium.copy(
                        textAlign = TextAlign.Center,
                        color = accent
                    ),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp, vertical = 4.dp)
                )
                Text(
                    text = stringResource(id = R.string.note_body2_exchange_alert_start),
                    style = MaterialTheme.typography.labelMedium.copy(
                        textAlign = TextAlign.Center,
                        color = accent
                    ),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp, vertical = 4.dp)
                )
                // Padding is set per side here: 16dp on top and 24dp elsewhere, where the other
                // dialogs' buttons use 24dp on every side.
                Button(
                    onClick = {
                              dismissAlert()
                              startExchange()
                    },
                    shape = RoundedCornerShape(30.dp),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            start = 24.dp,
                            end = 24.dp,
                            top = 16.dp,
                            bottom = 24.dp
                        )
                        .height(50.dp),
                    elevation = ButtonDefaults.elevation(defaultElevation = 8.dp),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = MaterialTheme.colorScheme.tertiary,
                        contentColor = MaterialTheme.colorScheme.onTertiary
                    )
                ) {
                    Text(
                        text = stringResource(id = R.string.button_exchange_alert_start),
                        style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.Bold)
                    )
                }
            }
        }
    }
}
