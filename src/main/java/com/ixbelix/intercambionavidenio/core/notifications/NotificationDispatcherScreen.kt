/*
 * Routes a notification's action and destination held by NotificationViewModel. An "Ad" action
 * opens the destination as a URI in an external viewer, and any other action is passed with the
 * destination to getExchange. The composable then shows MyGiftListAlert or GiftToAlert according
 * to the observed state. Closing either alert calls closeDialog.
 */
package com.ixbelix.intercambionavidenio.core.notifications

import android.content.Intent
import android.net.Uri

import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel

import com.ixbelix.intercambionavidenio.core.giftTo.GiftToAlert
import com.ixbelix.intercambionavidenio.core.myGiftList.MyGiftListAlert

@Composable
fun NotificationDispatcherScreen() {
    val viewModel : NotificationViewModel = viewModel()

    val action = viewModel.action
    val destination = viewModel.destination
    val exchange = viewModel.exchange
    // The state reads as State.none until the LiveData emits its first value.
    val state = viewModel.state.observeAsState(NotificationViewModel.State.none)

    // Nothing is dispatched unless both action and destination are present. Both are cleared once
    // dispatched: here for "Ad", by getExchange for the others.
    if (action != null && destination != null) {
        when (action) {
            "Ad" -> {
                val context = LocalContext.current
                // Intent.ACTION_VIEW lets the system choose an app that can open the parsed URI.
                val uri = Uri.parse(destination)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                context.startActivity(intent)
                viewModel.clear()
            }
            else -> viewModel.getExchange(destination, action)
        }
    }

    if (state.value == NotificationViewModel.State.showGiftList) {
        // The !! requires the exchange to be loaded before the state switches to a dialog.
        MyGiftListAlert(dismissAlert = { viewModel.closeDialog() }, exchange.value!!)
    }
    if (state.value == NotificationViewModel.State.showGiftTo) {
        GiftToAlert(dismissAlert = { viewModel.closeDialog() }, exchange.value!!)
    }
    if (state.value == NotificationViewModel.State.showAd) {
        val context = LocalContext.current
        // This path needs destination to still be set, because the !! fails on null.
        val uri = Uri.parse(destination!!)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        context.startActivity(intent)
    }
}
