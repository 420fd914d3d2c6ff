/*
 * Draws one exchange as a swipeable list card. Dragging it left past a small threshold asks the
 * caller to expand it, which slides the card aside to uncover a red strip with a delete button,
 * and dragging back asks the caller to collapse it. Tapping the card opens ExchangeAlert, from
 * which the start, share link, edit, gift list, GiftToAlert, calendar and delete dialogs are
 * reached. Each dialog has its own remembered Boolean flag that shows it while true and is cleared
 * by its dismiss callback. ExchangeCardViewModel, built around the exchange, runs the actions
 * those dialogs confirm, and shared TextStyles set the look of the card text.
 */
package com.ixbelix.intercambionavidenio.core.myExchanges

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.IconButton
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.consumePositionChange
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.ixbelix.intercambionavidenio.R
import com.ixbelix.intercambionavidenio.core.createExchange.ExchangeCreatedAlert
import com.ixbelix.intercambionavidenio.core.editExchange.EditExchangeAlert
import com.ixbelix.intercambionavidenio.core.editExchange.EditExchangeViewModel
import com.ixbelix.intercambionavidenio.core.giftTo.GiftToAlert
import com.ixbelix.intercambionavidenio.core.myGiftList.MyGiftListAlert
import com.ixbelix.intercambionavidenio.ui.theme.accent
import com.ixbelix.intercambionavidenio.ui.theme.primary
import kotlin.math.roundToInt

/**
 * Width in dp of the delete button inside ActionsRow; ExchangeCard passes it as buttonWidth.
 */
const val ACTION_ITEM_SIZE = 56
/**
 * Length in milliseconds of the tween that moves the card between its rest positions.
 */
const val ANIMATION_DURATION = 500

// "San Francisco"
val titleCardStyle: TextStyle =
    TextStyle(
        color = primary,
        fontSize = 20.sp,
        fontWeight = FontWeight(600),
        fontFamily = FontFamily(Font(R.font.san_francisco)),
        letterSpacing = 0.37.sp,
        lineHeight = 41.sp
    )

// "San Francisco"
val textCardStyle: TextStyle =
    TextStyle(
        color = primary,
        fontSize = 15.sp,
        fontWeight = FontWeight(400),
        fontFamily = FontFamily(Font(R.font.san_francisco)),
        letterSpacing = 0.37.sp,
        lineHeight = 41.sp
    )

// "San Francisco"
val stateTextCardStyle: TextStyle =
    TextStyle(
        color = accent,
        fontSize = 15.sp,
        fontWeight = FontWeight(700),
        fontFamily = FontFamily(Font(R.font.san_francisco)),
        letterSpacing = 0.37.sp,
        lineHeight = 41.sp
    )


/**
 * The card never settles on its own. A drag only reports crossing a threshold through onExpand or
 * onCollapse, and the caller must flip expanded for the card to rest at cardOffset pixels
 * (negative, so to the left) or back at 0. The negation of cardOffset is also the upper bound of
 * dragOffset. onDeleteCard is not called here directly; it is handed to the model's delete.
 */
@Composable
fun ExchangeCard(
    exchange: Exchange,
    expanded: Boolean,
    cardOffset: Float = -150f,
    onExpand: () -> Unit,
    onCollapse: () -> Unit,
    navController: NavController,
    onDeleteCard: () -> Unit
) {
    val context = LocalContext.current
    // Wraps the exchange and performs the start, calendar and delete actions; the alert callbacks
    // below call it with the current Context.
    val model = ExchangeCardViewModel(exchange)

    // Pixels dragged to the left, kept across recompositions. The gesture handler only stores
    // values strictly between 0 and 10, so it stays small.
    val dragOffset = remember { mutableStateOf(0f) }
    // Starts at the expanded value from the first composition with the opposite target, so the
    // transition begins running at once. It is remembered, so later changes of expanded do not
    // reset these states.
    val transitionState = remember {
        MutableTransitionState(expanded)
            .apply {
                targetState = !expanded
            }
    }
    val transition = updateTransition(transitionState)

    // The target lambda ignores the state it is given and reads expanded and dragOffset directly.
    // The offset below adds dragOffset back, so the drag cancels out at rest. With cardOffset -150
    // and dragOffset 6, expanded gives -156 here and -150 in total; collapsed gives -6 here and 0
    // in total.
    val cardOffsetTransition by transition.animateFloat(
        transitionSpec = {
            tween(durationMillis = ANIMATION_DURATION)
        },
        label = "cardOffsetTransition"
    ) {
        if (expanded) {
            cardOffset - dragOffset.value
        } else {
            -1f * dragOffset.value
        }
    }

    // Flag for the dialog that shares the exchange link; ExchangeAlert receives this state and
    // sets it.
    val created = remember { mutableStateOf(false) }
    if (created.value) {
        // The share link is the web string resource followed by /id/ and the exchange UID.
        val link = stringResource(R.string.web) + "/id/" + exchange.UID
        ExchangeCreatedAlert(
            shareURL = link,
            dismissAlert = {
                created.value = false
            }
        )
    }

    val startExchange = remember { mutableStateOf(false) }
    if (startExchange.value) {
        // Only the confirm callback runs model.startExchange; dismissing just clears the flag.
        StartExchangeAlert(
            exchange = exchange,
            dismissAlert = {
                startExchange.value = false
            },
            startExchange = {
                model.startExchange(context)
            }
        )
    }

    val edit = remember { mutableStateOf(false) }
    if (edit.value) {
        // The edit view model is built only while the edit dialog is showing.
        val editModel = EditExchangeViewModel()
        EditExchangeAlert(
            exchange = exchange,
            dismissAlert = { edit.value = false },
            viewModel = editModel
        )
    }

    val giftList = remember { mutableStateOf(false) }
    if (giftList.value) {
        MyGiftListAlert(
            dismissAlert = {
                giftList.value = false
            },
            exchange = exchange
        )
    }

    val giftTo = remember { mutableStateOf(false) }
    if (giftTo.value) {
        GiftToAlert(
            dismissAlert = {
                giftTo.value = false
            },
            exchange = exchange
        )
    }

    // deleteExchangeAlert is declared before ExchangeAlert is composed because that alert's delete
    // callback opens the delete confirmation by setting this flag.
    val exchangeAlert = remember { mutableStateOf(false) }
    val deleteExchangeAlert = remember { mutableStateOf(false) }
    if (exchangeAlert.value) {
        // Receives the MutableState flags themselves, not callbacks. Choosing an option sets a
        // flag, and the matching dialog appears when this card recomposes.
        ExchangeAlert(
            dismissAlert = {
                exchangeAlert.value = false
            },
            navController = navController,
            exchange = exchange,
            startExchange = startExchange,
            showLinkAlert = created,
            showEditExchangeAlert = edit,
            showGiftList = giftList,
            showGiftTo = giftTo,
            addToCalendar = {
                model.addToCalendar(context)
            },
            deleteExchange = {
                deleteExchangeAlert.value = true
            }
        )
    }

    if (deleteExchangeAlert.value) {
        // Reached from ExchangeAlert or from the delete button in ActionsRow. Only confirming
        // calls model.delete, which receives onDeleteCard.
        DeleteExchangeAlert(
            exchange = exchange,
            onDelete = {
                model.delete(context, onDeleteCard)
            },
            dismissAlert = {
                deleteExchangeAlert.value = false
            }
        )
    }

    // IntrinsicSize.Min gives the Box the card's height, so ActionsRow's fillMaxHeight resolves to
    // that height. The strip is composed first, so the card draws over it until the card is
    // offset.
    Box(
        modifier = Modifier
            .height(IntrinsicSize.Min)
            .fillMaxWidth()
    ) {
        // Pinned to the right edge behind the card, so it only shows where the card has slid left.
        ActionsRow(
            buttonWidth = ACTION_ITEM_SIZE.dp,
            onDelete = { deleteExchangeAlert.value = true },
            modifier = Modifier
                .padding(horizontal = 8.dp, vertical = 8.dp)
                .fillMaxHeight()
                .align(Alignment.CenterEnd)
        )
        // pointerInput is keyed on the exchange's UID, so the gesture detector restarts when this
        // list slot shows another exchange (as after a delete) and acts on that exchange.
        Card(
            onClick = { exchangeAlert.value = true },
            modifier = Modifier
                .padding(8.dp)
                .fillMaxWidth()
                .offset {
                    // The offset lambda reads dragOffset and the animated value at placement time,
                    // and x is rounded to whole pixels.
                    IntOffset(
                        x = (dragOffset.value + cardOffsetTransition).roundToInt(),
                        y = 0
                    )
                }
                .pointerInput(exchange.UID) {
                    // Dragging left grows the offset; past 10 px the card expands, back at 0 it collapses
                    detectHorizontalDragGestures { change, dragAmount ->
                        val original = Offset(dragOffset.value, 0f)
                        // dragAmount is negative for a left drag, so subtracting it grows the
                        // offset. The result is clamped to 0 through -cardOffset, which is 150
                        // with the default.
                        val summed = original - Offset(dragAmount, 0f)
                        val newValue = Offset(
                            x = summed.x.coerceIn(0f, (-1) * cardOffset),
                            y = 0f
                        ).x
                        // Start from dragOffset 4. A left drag of 8 gives 12 and calls onExpand. A
                        // right drag of 5 gives -1, which is clamped to 0 and calls onCollapse. A
                        // left drag of 3 gives 7, which is stored.
                        when {
                            newValue >= 10.0f -> {
                                // Hitting either threshold leaves dragOffset unchanged and the
                                // event unconsumed; the card moves only once the caller flips
                                // expanded.
                                onExpand()
                            }

                            newValue <= 0.0f -> {
                                onCollapse()
                            }

                            else -> {
                                // Consumed only in this branch, so moves that reach a threshold
                                // stay unconsumed for other pointer handlers.
                                change.consumePositionChange()
                                dragOffset.value = newValue
                            }
                        }
                    }
                },
            shape = RoundedCornerShape(8.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.secondary),
            elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)
        ) {
            // Card content lays its children out in a column, so each Row below is one line. The
            // title takes the spare width and ellipsizes so the organizing label keeps its room.
            Row(
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp)
            ) {
                Text(
                    text = exchange.title,
                    modifier = Modifier.weight(1f),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = titleCardStyle
                )
                // The organizing label appears only when exchange.isOrganizer is true.
                if (exchange.isOrganizer) {
                    Text(
                        text = stringResource(R.string.text_exchange_card_organizing),
                        style = stateTextCardStyle
                    )
                }
            }
            // Starts as the plain style for every detail line and is reassigned only for the
            // status text at the end.
            var textStyle = textCardStyle
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp)
            ) {
                Icon(
                    painter = painterResource(R.drawable.icon_user),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(end = 8.dp)
                        .width(15.dp)
                        .height(15.dp),
                    tint = MaterialTheme.colorScheme.tertiary
                )
                Text(
                    text = exchange.participantsNumber,
                    style = textStyle

                )
            }
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp)
            ) {
                Icon(
                    painter = painterResource(R.drawable.icon_pin),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(end = 8.dp)
                        .width(15.dp)
                        .height(15.dp),
                    tint = MaterialTheme.colorScheme.tertiary
                )
                Text(
                    text = exchange.location,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = textStyle
                )
            }
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp)
            ) {
                Icon(
                    painter = painterResource(R.drawable.icon_money),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(end = 8.dp)
                        .width(15.dp)
                        .height(15.dp),
                    tint = MaterialTheme.colorScheme.tertiary
                )
                Text(
                    text = exchange.price,
                    style = textStyle
                )
            }
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp)
            ) {
                Icon(
                    painter = painterResource(R.drawable.icon_calendar),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(end = 8.dp)
                        .width(15.dp)
                        .height(15.dp),
                    tint = MaterialTheme.colorScheme.tertiary
                )
                Text(
                    text = exchange.date,
                    style = textStyle
                )
            }
            // SpaceBetween, with the time taking weight 1f, pushes the started or not started
            // label to the right end.
            Row(
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp)
            ) {
                Icon(
                    painter = painterResource(R.drawable.icon_clock),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(end = 8.dp)
                        .width(15.dp)
                        .height(15.dp),
                    tint = MaterialTheme.colorScheme.tertiary
                )
                Text(
                    text = exchange.time,
                    modifier = Modifier.weight(1f),
                    style = textStyle
                )
                val text = if (exchange.initiated)
                    stringResource(R.string.text_exchange_card_started)
                else
                    stringResource(R.string.text_exchange_card_not_started)
                // The time Text has already been composed with the plain style, so this
                // reassignment affects only the status label below, and only when the exchange has
                // started. The variable returns to textCardStyle on each recomposition.
                if (exchange.initiated) {
                    textStyle = stateTextCardStyle
                }
                Text(
                    text = text,
                    style = textStyle
                )
            }
        }
    }
}

/**
 * A red strip with the delete button at its right edge, fixed at 100 dp wide. buttonWidth defaults
 * to 30 dp, but ExchangeCard passes ACTION_ITEM_SIZE.
 */
@Composable
fun ActionsRow(
    buttonWidth: Dp = 30.dp,
    onDelete: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Only the end corners are rounded, matching the strip's place at the card's right edge. clip
    // comes before background so the red fill follows that shape.
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
        modifier = modifier
            .padding(vertical = 8.dp)
            .clip(
                RoundedCornerShape(
                    topEnd = 8.dp,
                    bottomEnd = 8.dp
                )
            )
            .width(100.dp)
            .background(Color.Red)
    ) {
        // Takes the width the button leaves. With a 56 dp button the spacer gets 44 dp, which
        // keeps the button at the right end.
        Spacer(modifier = Modifier.weight(1f))
        // The button is buttonWidth wide and as tall as the strip.
        IconButton(
            onClick = onDelete,
            modifier = Modifier
                .fillMaxHeight()
                .width(buttonWidth)
        ) {
            Icon(painterResource(R.drawable.icon_trash), contentDescription = "delete action", tint = Color.White)
        }
    }
}
