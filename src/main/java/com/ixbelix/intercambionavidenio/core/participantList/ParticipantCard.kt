/*
 * Renders one participant as a card that slides left over a red delete strip, and runs the
 * confirmation dialogs for restricting or ejecting that participant. A horizontal drag updates a
 * remembered pixel offset and calls onExpand or onCollapse; the caller's expanded flag then sets
 * the tween target that slides the card to cardOffset and uncovers ActionsRow. Restricting runs in
 * order through RestrictUserAlert, RestrictUserBeforeAd and RestrictUserSuccess, each shown while
 * its own remembered flag is true; a participant who is already restricted gets
 * DeleteRestrictUserBeforeAd instead. The current user's card shows a label where others show a
 * restrict button, and once isInitiated is true that button becomes an empty spacer.
 */
package com.ixbelix.intercambionavidenio.core.participantList

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.IconButton
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import kotlin.math.roundToInt
import kotlin.ranges.coerceIn
import com.ixbelix.intercambionavidenio.MainActivity
import com.ixbelix.intercambionavidenio.R
import com.ixbelix.intercambionavidenio.ui.theme.PrimaryDisabled
import com.ixbelix.intercambionavidenio.ui.theme.White

/**
 * Length in milliseconds of the tween that moves the card between rest and cardOffset.
 */
const val ANIMATION_DURATION = 500

/**
 * Size in dp that ParticipantCard passes as ActionsRow's buttonSize, overriding its 30 dp default.
 */
const val ACTION_ITEM_SIZE = 56

/**
 * cardOffset is in pixels because it goes straight into IntOffset. It must be zero or negative:
 * the drag handler clamps to 0..-cardOffset, and coerceIn throws when the maximum is below the
 * minimum. With the default -150, offsetX stays within 0 to 150 px.
 */
@Composable
fun ParticipantCard(
    participant: Participant, expanded: Boolean, cardOffset: Float = -150f
    , onExpand: () -> Unit,
    onCollapse: () -> Unit,
    onDelete: () -> Unit,
    restrictParticipant: () -> Unit,
    removeRestrictParticipant: () -> Unit,
    isInitiated: Boolean
) {
    // Compared with participant.UID to decide whether this card belongs to the current user.
    val myID = MainActivity.prefs.getUserID()

    // Drag distance in pixels, kept across recompositions. Only the drag handler writes it, and
    // only while the clamped value is below the expand threshold.
    var offsetX = remember { mutableStateOf(0f) }

    // The state starts at expanded and targets !expanded, so the transition always runs on first
    // composition instead of starting idle.
    var transitionState = remember {
        MutableTransitionState(expanded).apply {
            targetState = !expanded
        }
    }

    val transition = updateTransition(transitionState)

    // The target ignores the transition state and reads expanded and offsetX from the current
    // composition. Added to offsetX in the offset below, the card settles at cardOffset when
    // expanded is true (e.g. 0 + (-150 - 0) = -150 px), otherwise at 0.
    val cardOffsetTransition by transition.animateFloat(
        label = "cardOffsetTransition",
        transitionSpec = {
            tween(durationMillis = ANIMATION_DURATION)
        },
        targetValueByState = {
            if (expanded) cardOffset - offsetX.value else -offsetX.value
        }
    )
    val context = LocalContext.current

    // Set by the restrict button; participant.restricted then picks which of the two dialogs below
    // opens.
    val openRestrictAlert = remember {
        mutableStateOf(false)
    }

    // Set by RestrictUserAlert's confirm callback, opening the second step of the restrict flow.
    val openAlertAfterRestrictionAd = remember {
        mutableStateOf(false)
    }

    val openRestrictSuccess = remember {
        mutableStateOf(false)
    }

    if (openRestrictAlert.value) {
        if (participant.restricted) {
            DeleteRestrictUserBeforeAd(
                {
                    openRestrictAlert.value = false
                }, participant,
                removeRestrictParticipant
            )
        } else {
            RestrictUserAlert({
                openRestrictAlert.value = false
            }, participant, {
                openAlertAfterRestrictionAd.value = true
            })
        }
    }

    // restrictParticipant runs only from this dialog's confirm callback, which then opens the
    // success dialog.
    if (openAlertAfterRestrictionAd.value) {
        RestrictUserBeforeAd({
            openAlertAfterRestrictionAd.value = false
        }, participant, {
            restrictParticipant()

            openRestrictSuccess.value = true
        })
    }

    if (openRestrictSuccess.value) {
        RestrictUserSuccess({
            openRestrictSuccess.value = false
        }, participant)
    }

    // Set by the delete button in ActionsRow. onDelete goes to EjectFromExchange and is not called
    // here, so a participant is removed only through that dialog.
    val openDeleteAlert = remember {
        mutableStateOf(false)
    }

    if (openDeleteAlert.value) {
        EjectFromExchange({
            openDeleteAlert.value = false
        },
            participant,
            onDelete
        )
    }

    // ActionsRow is drawn first and the Card on top of it, so the strip is visible only while the
    // card is shifted.
    Box(modifier = Modifier.fillMaxWidth()) {
        ActionsRow(ACTION_ITEM_SIZE.dp, onDelete = {
            openDeleteAlert.value = true
        },
            Modifier
                .padding(8.dp)
                .fillMaxHeight()
                .align(Alignment.CenterEnd)
        )

        // The x offset is the drag distance plus the animated correction; after the tween it
        // equals cardOffset or 0.
        Card(
            modifier = Modifier
                .padding(8.dp)
                .fillMaxWidth()
                .offset { IntOffset(x = (offsetX.value + cardOffsetTransition).roundToInt(), y = 0) }
                .pointerInput(Unit) {
                    // With key Unit this block is not restarted on recomposition, so it keeps the
                    // onExpand, onCollapse and cardOffset values from its first run.
                    detectHorizontalDragGestures { change, dragAmount ->
                        val original = Offset(offsetX.value, 0f)
                        // The drag amount is subtracted, so a leftward drag with a negative amount
                        // increases the offset. For example, from offsetX 0 a drag of -4 gives 4,
                        // which is stored followed by onCollapse; a further -8 gives 12, which is
                        // at least 10, so onExpand is called and offsetX stays 4.
                        val summed = original - Offset(x = dragAmount, y = 0f)
                        val newValue = Offset(x = summed.x.coerceIn(0f, -cardOffset), y = 0f)

                        // This runs on every drag event, so one drag may call onExpand or
                        // onCollapse many times. Below the threshold the offset is kept, so small
                        // moves add up.
                        if (newValue.x >= 10f) {
                            onExpand()
                        } else {
                            offsetX.value = newValue.x
                            onCollapse()
                        }
                    }
                },
            colors = CardDefaults.cardColors(
                containerColor = if (participant.restricted) PrimaryDisabled else MaterialTheme.colorScheme.secondary
            ),
            shape = RoundedCornerShape(8.dp),
            elevation = CardDefaults.cardElevation(
                defaultElevation = 8.dp
            )
        ) {
            // The weights split the free width 1:5:1 between the avatar, the name and the trailing
            // slot, with a fixed 16 dp gap after the avatar.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.padding(8.dp),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Box(
                    modifier = Modifier
                        .size(50.dp)
                        .weight(1f)
                        .clip(shape = CircleShape)
                        .background(MaterialTheme.colorScheme.primary)
                ) {
                    Icon(
                        painterResource(R.drawable.icon_user), contentDescription = null,
                        modifier = Modifier
                            .size(35.dp)
                            .align(Alignment.Center)
                            .clip(CircleShape),
                        White
                    )
                }

                Spacer(modifier = Modifier.width(16.dp))

                Text(
                    text = participant.name,
                    modifier = Modifier.weight(5f),
                    style = MaterialTheme.typography.titleMedium, lineHeight = 1.em, maxLines = 2
                )

                // The trailing slot holds one of three things: a label for the current user, a
                // restrict button, or a spacer of the same weight that keeps the name's width
                // unchanged.
                if (participant.UID == myID) {
                    Text(
                        text = stringResource(R.string.me_text_participants_lists),
                        style = MaterialTheme.typography.bodyLarge.copy(color = MaterialTheme.colorScheme.primary),
                        modifier = Modifier.weight(1f)
                    )
                } else {
                    if (!isInitiated) {
                        IconButton(
                            modifier = Modifier
                                .width(25.dp)
                                .height(25.dp)
                                .weight(1f), onClick = {
                            openRestrictAlert.value = true
                        }
                        ) {
                            restrictButtonIcon()
                        }
                    } else {
                        Spacer(modifier = Modifier.weight(1f))
                    }
                }
            }
        }
    }
}

/**
 * Draws a fixed 100 dp red strip with rounded right corners. The weighted Spacer takes the
 * remaining width, so the button sits at the strip's right end, under the part of the card that
 * slides away.
 */
@Composable
fun ActionsRow(buttonSize: Dp = 30.dp, onDelete: () -> Unit, modifier: Modifier = Modifier) {

    Row(
        modifier = modifier
            .clip(
                shape = RoundedCornerShape(
                    topEnd = 10.dp,
                    bottomEnd = 10.dp
                )
            )
            .width(100.dp)
            .background(Color.Red),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start
    ) {
        Spacer(modifier = Modifier.weight(1f))

        // onDelete comes from ParticipantCard, where it only opens the eject confirmation.
        IconButton(onClick = onDelete, modifier = Modifier.size(buttonSize)) {
            deleteActionIcon()
        }
    }
}
