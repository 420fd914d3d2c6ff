/*
 * Shows a full-height dialog for one exchange with the name of the person the user gives a gift
 * to. If gift suggestions exist, it shows them with a copy box, a carousel and two store-search
 * buttons. Otherwise it shows a notify-your-friend button that is gated behind a rewarded ad and
 * two timers. The state holder `textToCopy` links the copy box, the carousel and the store
 * buttons. `enableNotifyButton` and `timeForNextAd` link the timers to the notify button. Ads and
 * review setup start once when the dialog is first composed.
 */
package com.ixbelix.intercambionavidenio.core.giftTo

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.ixbelix.intercambionavidenio.MainActivity
import com.ixbelix.intercambionavidenio.R
import com.ixbelix.intercambionavidenio.core.commons.CarouselCard
import com.ixbelix.intercambionavidenio.core.commons.GiftToButton
import com.ixbelix.intercambionavidenio.core.myExchanges.Exchange
import com.ixbelix.intercambionavidenio.helpers.AdMobBanner
import com.ixbelix.intercambionavidenio.helpers.loadRewardedAd
import com.ixbelix.intercambionavidenio.helpers.showInterstialAd
import com.ixbelix.intercambionavidenio.helpers.showRewardedAd
import com.ixbelix.intercambionavidenio.ui.theme.grey
import com.ixbelix.intercambionavidenio.ui.theme.primary
import com.ixbelix.intercambionavidenio.ui.theme.white

@Composable
fun GiftToAlert(
    dismissAlert: () -> Unit,
    exchange: Exchange,
    modifier: Modifier = Modifier,
    properties: DialogProperties = DialogProperties (usePlatformDefaultWidth = false)
) {
    val context = LocalContext.current
    // Each `LaunchedEffect(true)` in this function has a constant key, so its block runs once when
    // the dialog enters composition and is not restarted on recomposition.
    LaunchedEffect(true) { loadRewardedAd(context) }
    val viewModel = GiftToViewModel(exchange)
    LaunchedEffect(true) { showInterstialAd(context) }
    // `remember` keeps the list taken on first composition. Its size later chooses between the
    // suggestion layout and the notify layout.
    val giftList = remember {viewModel.giftList}

    LaunchedEffect(true) {
        giftListLoader(viewModel = viewModel)

    }
    val gifteeName = exchange.giftToName

    // The review is prepared here, on entry, because both store buttons call `showReview` on
    // click. This step has to come before those calls.
    LaunchedEffect(true) { MainActivity.myInAppReview.prepareReview() }

    // The notify button starts disabled with an empty label until one of the timers writes these
    // states.
    val enableNotifyButton = remember {mutableStateOf(false)}
    val timeForNextAd = remember {mutableStateOf("")}
    // This timer gets the same two states the notify button reads. The button's enabled flag and
    // label follow whatever values it writes. It starts once and both timers stop with the dialog.
    val timer = remember { GiftToAlertTimer(timeForNextAd, enableNotifyButton).start() }
    // Unlike the first timer, this one is only built here and is not started. It is started only
    // from the rewarded-ad callback of the notify button, after a reward is earned.
    val extraTimer= remember { GiftToAlertExtraTimer(timeForNextAd, context, enableNotifyButton) }
    // The key is the remembered timer, which never changes, so `onDispose` runs only when the
    // dialog leaves composition.
    DisposableEffect(timer) { onDispose { timer.cancel(); extraTimer.cancel() } }
    Dialog(
        onDismissRequest = dismissAlert,
        properties = properties
    ) {
        // On Android 15+ leave room for the navigation bar below the dialog
        val bottomPadding = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) { WindowInsets.navigationBars
            .asPaddingValues().calculateBottomPadding() + 48.dp }
        else 0.dp
        // The caller's modifier is applied first, then full height and the bottom inset padding
        // computed above.
        Surface(
            modifier = modifier
                .fillMaxHeight()
                .padding(bottom = bottomPadding),
            shape = RoundedCornerShape(20.dp),
            color = primary,
            contentColor = white
        ) {
            Column(modifier = Modifier.fillMaxWidth()) {
                // The close icon calls the same `dismissAlert` the dialog uses for outside taps
                // and back, so both paths close it the same way.
                IconButton(
                    onClick = dismissAlert,
                    modifier = Modifier.padding(8.dp)
                ) {
                    Icon (
                        painter = painterResource (R.drawable.icon_close),
                        contentDescription = stringResource(R.string.content_description_close),
                        tint = white,
                        modifier = Modifier.size(14.dp)
                    )
                }
                Text(
                    text = stringResource(R.string.title_gift_to),
                    style = MaterialTheme.typography.titleLarge.copy(
                        color = white, textAlign = TextAlign.Center
                    ),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp)
                )
                // The giftee name comes straight from `exchange.giftToName` and is placed between
                // two fixed characters.
                Text(
                    text = "\uD83C\uDF89 "+gifteeName+" \uD83C\uDF81",
                    style = MaterialTheme.typography.titleLarge.copy(
                        color = white, textAlign = TextAlign.Center
                    ),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp)
                )
                // The size check guards giftList[0] below. An empty list shows the
                // notify-your-friend layout instead of suggestions.
                if (giftList.size > 0) {
                    // The state is seeded with the "text" entry of the first suggestion. Because
                    // it is remembered inside this branch, a value written later is kept across
                    // recompositions while the list stays non-empty.
                    val textToCopy =remember { mutableStateOf(giftList[0].getValue("text"))}
                    Text(
                        text = stringResource(R.string.subtitle_gift_to),
                        style = MaterialTheme.typography.titleLarge.copy(
                            color = white, textAlign = TextAlign.Center
                        ),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 24.dp)
                    )
                    // A weight of 1 makes this box take all leftover height in the column, which
                    // pushes the banner and store buttons to the bottom.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(weight = 1f)
                    ){
                        Column (modifier = Modifier
                            .fillMaxWidth()
                        ) {
                            // The lambda reads `textToCopy.value` when it is clicked, not when it
                            // is created. So it copies whatever the carousel last left there, as a
                            // plain-text clip labelled "Gift", and then shows a short toast.
                            val copyCode = {
                                val clip = ClipData.newPlainText("Gift", textToCopy.value)
                                (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(clip)
                                Toast.makeText(context, context.getString(R.string.toast_copy_option), Toast.LENGTH_SHORT).show()
                            }
                            // Padding comes before `clickable` and `background` in the chain. This
                            // keeps the outer margin out of both the tap area and the white
                            // rounded fill.
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 32.dp, vertical = 24.dp)
                                    .height(50.dp)
                                    .clickable(onClick = copyCode)
                                    .background(Color.White, shape = RoundedCornerShape(12.dp)),
                                contentAlignment = Alignment.Center
                            ) {
                                // `toString()` shows the current value whatever its type. The box
                                // updates whenever the state changes.
                                Text(
                                    text = textToCopy.value.toString(),
                                    style = MaterialTheme.typography.labelMedium,
                                    color = grey
                                )
                            }
                            // The carousel receives the same state holder. Any value it writes
                            // becomes what the box above shows and copies, and what the store
                            // buttons search.
                            CarouselCard(giftList, textToCopy)
                        }
                    }
                    AdMobBanner (modifier = Modifier.padding(vertical = 16.dp))
                    Row (
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp, vertical = 16.dp),
                        horizontalArrangement = Arrangement.SpaceAround,
                        verticalAlignment = Alignment.Top
                    ) {
                        // On click, the current text is searched, an "Amazon" event is logged with
                        // an empty bundle, and the prepared review is requested. The `!!` throws
                        // if the value is null, and then none of these steps runs.
                        GiftToButton(
                            onClick = {
                                viewModel.searchOnAmazon(context, textToCopy.value!!)
                                MainActivity.analytics.logEvent("Amazon", Bundle())
                                MainActivity.myInAppReview.showReview()
                            },
                            textRes = R.string.amazon_gift_to,
                            modifier = Modifier
                                .padding(horizontal = 16.dp)
                                .weight(weight = 1f)
                        )
                        // This mirrors the button above for the second store. Only the search call
                        // and the logged event name differ.
                        GiftToButton(
                            onClick = {
                                viewModel.searchOnML(context, textToCopy.value!!)
                                MainActivity.analytics.logEvent("MercadoLibre", Bundle())
                                MainActivity.myInAppReview.showReview()
                            },
                            textRes = R.string.mercado_libre_gift_to,
                            modifier = Modifier
                                .padding(horizontal = 16.dp)
                                .weight(weight = 1f)
                        )
                    }
                }
                else {
                    // This spacer and the one after the icon have equal weight. They split the
                    // free height, so the text and icon sit centred between the title and the
                    // banner.
                    Spacer(modifier = Modifier.weight(weight = 1f))
                    Text(
                        text = stringResource(R.string.body_gift_to),
                        style = MaterialTheme.typography.titleLarge.copy(
                            color = white, textAlign = TextAlign.Center
                        ),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 24.dp)
                    )

                    // The icon has a null content description, so accessibility services skip it
                    // as decorative.
                    Icon(
                        painter = painterResource(id = R.drawable.icon_user),
                        contentDescription = null,
                        modifier = Modifier.size(100.dp).align(Alignment.CenterHorizontally)
                    )
                    Spacer(modifier = Modifier.weight(weight = 1f))
                    AdMobBanner(modifier = Modifier.padding(vertical = 16.dp),)
                    // The click only asks for a rewarded ad. The notify action, the analytics
                    // event, disabling the button and starting the extra timer happen only inside
                    // `onEarnedReward`. A dismissed or failed ad leaves the button as it was.
                    Button(
                        onClick = {
                            showRewardedAd(context, onEarnedReward = {
                                MainActivity.analytics.logEvent("NotifyFriend", Bundle())
                                viewModel.notifyFriend(context)
                                enableNotifyButton.value=false
                                extraTimer.start()
                            })
                        },
                        enabled = enableNotifyButton.value,
                        modifier = Modifier
                            .padding(horizontal = 16.dp, vertical = 16.dp)
                            .fillMaxWidth()
                            .height(50.dp),
                        elevation = ButtonDefaults.elevation(defaultElevation = 8.dp),
                        shape = RoundedCornerShape(30.dp),
                        colors = ButtonDefaults.buttonColors(
                            backgroundColor = MaterialTheme.colorScheme.tertiary,
                            contentColor = MaterialTheme.colorScheme.onTertiary
                        )
                    ) {
                        // The button's content follows the same flag as `enabled`. While it is
                        // enabled it shows the notify label with a play icon. While it is disabled
                        // it shows the countdown text the timers write into `timeForNextAd`.
                        if (enableNotifyButton.value) {
                            Text(
                                text = stringResource(R.string.button_gift_to_notify),
                                style = MaterialTheme.typography.labelLarge
                            )
                            Icon(
                                painter = painterResource(R.drawable.icon_play_video),
                                contentDescription = "Show ad",
                                modifier = Modifier
                                    .padding(start = 4.dp),
                                tint = white
                            )
                        }
                        else {
                            Text(
                                text = timeForNextAd.value,
                                style = MaterialTheme.typography.labelLarge
                            )
                        }
                    }
                }
            }
        }
    }
}
