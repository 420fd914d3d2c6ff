/*
 * Shows the user's exchanges and the dialogs around them, driven by the state object held in
 * MyExchangesViewModel. MyExchangesScreen does the one-time setup: it shows a
 * notification-permission request and, when opened with a non-blank deeplink id, hands that id to
 * the view model once. MyExchanges then starts a load and, on each recomposition, picks what to
 * draw from state.state: a loader, an error alert, one of four deeplink alerts, and the exchange
 * list. Dialog callbacks call back into the view model (closeDialog, unsetDeeplink, acceptInvite),
 * and the state that results decides what appears next.
 */
package com.ixbelix.intercambionavidenio.core.myExchanges

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import com.ixbelix.intercambionavidenio.R
import com.ixbelix.intercambionavidenio.core.notifications.RequestNotificationPermissionDialog
import com.ixbelix.intercambionavidenio.navigation.AppScreens
import com.ixbelix.intercambionavidenio.ui.theme.primary
import com.ixbelix.intercambionavidenio.ui.theme.white

@Composable
fun MyExchangesScreen(
    navController: NavController,
    deeplinkId: String?,
    viewModel: MyExchangesViewModel
) {
    // Guards against applying the deeplink a second time. Because it uses remember rather than
    // rememberSaveable, it resets to false whenever this composable leaves composition and comes
    // back.
    var deeplinkLoaded by remember {
        mutableStateOf(false)
    }
    var showPermissionDialog by remember {
        // Starts as true so the permission dialog appears on first composition. The lambda passed
        // to the dialog sets it to false, and after that the dialog is no longer composed.
        mutableStateOf(true)
    }
    // Holds a copy of the parameter. remember has no key, so a different deeplinkId passed in a
    // later recomposition is ignored.
    var deeplinkID by remember{
        mutableStateOf(deeplinkId)
    }

    if (showPermissionDialog) {
        RequestNotificationPermissionDialog({
            showPermissionDialog = false
        })
    }

    // With a constant key, the effect runs once when the screen enters composition, not on
    // recomposition. The non-null assertion depends on the isNullOrBlank check in the same
    // condition.
    LaunchedEffect(key1 = true) {
        if (!deeplinkID.isNullOrBlank() && !deeplinkLoaded) {
            viewModel.setDeeplinkExchange(
                deeplinkID!!
            )
            deeplinkLoaded = true
        }
    }

    Box(
        modifier = Modifier.fillMaxSize()
            .background(primary),
        contentAlignment = Alignment.TopStart,
    ) {
        MyExchanges(
            navController = navController,
            viewModel = viewModel
        )
    }
}

@Composable
fun MyExchanges(navController: NavController, viewModel: MyExchangesViewModel) {
    val state = viewModel.state
    // The refresh indicator follows state.isLoading, which is a separate field from state.state.
    val swipeRefreshState = rememberSwipeRefreshState(isRefreshing = state.isLoading)
    // Loads the data once on entry. A pull to refresh calls the same getData through onRefresh
    // below.
    LaunchedEffect(key1 = true){
        viewModel.getData()
    }

    // These checks are separate ifs, not an else-if chain. So the list further down is also drawn
    // under the error and deeplink alerts, and only the loading state hides it.
    if(state.state == MyExchangesState.loading){
        OnLoading()
    }

    if(state.state == MyExchangesState.error) {
        CustomAlert(
            title = stringResource(R.string.error_title_my_exchange),
            body = stringResource(R.string.error_body_my_exchange),
            dismissText = stringResource(R.string.error_button_text_my_exchange),
            dismissAlert = {
                viewModel.closeDialog()
            }
        )
    }



    // The non-null assertion expects the view model to set deeplinkExchange before it switches to
    // this state. If it is null here, the assertion throws.
    if(state.state == MyExchangesState.showDeepLinkAlert){
        deeplinkAlert(
            state.deeplinkExchange!!,
            acceptInvite = {
                viewModel.acceptInvite()
            },
            dismissAlert = {
                viewModel.closeDialog()
            }
        )
    }

    if(state.state == MyExchangesState.showAlreadyAlert){
        // The go action builds the route as the screen route, a slash, then the exchange UID: a
        // route "r" and UID "abc" give "r/abc". It then clears both the dialog and the deeplink so
        // the alert does not show again.
        DeeplinkAlready(
            exchange = state.deeplinkExchange!!,
            goDeeplinkExchange = {
                navController.navigate(AppScreens.ParticipantListScreen.route + "/" + state.deeplinkExchange?.UID)
                viewModel.closeDialog()
                viewModel.unsetDeeplink()

            },
            dismissAlert = {
                viewModel.closeDialog()
                viewModel.unsetDeeplink()

            }
        )
    }

    if(state.state == MyExchangesState.showRefusedAlert){
        deeplinkRrefused ( state.deeplinkExchange!!,
            dismissAlert = {
                viewModel.closeDialog()
                viewModel.unsetDeeplink()
            }
        )
    }

    if(state.state == MyExchangesState.showJoinedAlert){
        // Unlike the already-joined alert, the go action here calls only unsetDeeplink before
        // navigating, without closeDialog.
        deeplinkJoined (
            dismissAlert = {
                viewModel.closeDialog()
                viewModel.unsetDeeplink()
            },
            goDeeplinkExchange = {
                navController.navigate(AppScreens.ParticipantListScreen.route + "/" + state.deeplinkExchange?.UID)
                viewModel.unsetDeeplink()
            }
        )
    }

    if(state.state != MyExchangesState.loading) {
        Column(
            modifier = Modifier
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(R.string.title_my_exchange),
                modifier = Modifier
                    .align(Alignment.Start)
                    .padding(start = 16.dp, top = 32.dp),
                style = MaterialTheme.typography.titleLarge
            )
            SwipeRefresh(
                state = swipeRefreshState,
                onRefresh = { viewModel.getData() }
            ){
                if (state.exchanges.isNotEmpty()) {
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(8.dp)
                    ) {
                        state.exchanges.forEach { exchange ->
                            item {
                                // A card counts as revealed when its UID is in
                                // revealedCardIdsList. The expand and collapse callbacks update
                                // that list through the view model, which drives the next
                                // recomposition.
                                val revealed = exchange.UID in state.revealedCardIdsList
                                // Organizer cards get a maxOffset of -150f and all other cards get
                                // 0f. This is the only difference in how the two kinds of card are
                                // set up here.
                                val maxOffset = if(exchange.isOrganizer) -150f else 0f
                                ExchangeCard(
                                    exchange,
                                    revealed,
                                    maxOffset,
                                    { viewModel.onItemExpanded(exchange.UID) },
                                    { viewModel.onItemCollapsed(exchange.UID) },
                                    navController,
                                    onDeleteCard = {
                                        viewModel.deleteExchange(exchange)
                                    }
                                )
                            }
                        }
                        // Adds 24dp of empty space after the last card.
                        item {
                            Spacer(modifier = Modifier.size(24.dp))
                        }
                    }
                } else {
                    // An empty list shows the notice instead of cards, still inside SwipeRefresh.
                    NoExchanges()
                }
            }
        }
    }
}

@Composable
fun OnLoading(){
    val loadingAnimation by rememberLottieComposition(spec = LottieCompositionSpec.RawRes(R.raw.loader))
    // Setting iterations to Int.MAX_VALUE keeps the loader repeating for as long as it is on
    // screen.
    LottieAnimation(composition = loadingAnimation, iterations = Int.MAX_VALUE)

}

@Composable
fun NoExchanges(){
    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ){
        Text(
            text = stringResource(R.string.notice1_my_exchange),
            modifier = Modifier
                .padding(bottom = 16.dp),
            style = MaterialTheme.typography.bodyLarge.copy(textAlign = TextAlign.Center)
        )
        Text(
            text = stringResource(R.string.notice2_my_exchange),
            modifier = Modifier
                .padding(bottom = 32.dp),
            style = MaterialTheme.typography.bodyLarge.copy(textAlign = TextAlign.Center)
        )
        // The icon is decorative, so its null contentDescription keeps accessibility services from
        // announcing it.
        Icon(painter = painterResource(id = R.drawable.icon_user),
            contentDescription = null,
            modifier = Modifier
                .width(100.dp)
                .height(96.dp),
            tint = white)
    }

}



/**
 * Both the dismiss button and a tap outside the dialog call dismissAlert. The confirm button is
 * drawn only when onConfirm is not null. For example, the error alert in MyExchanges passes no
 * onConfirm, so it shows only the dismiss button with its custom text. The default strings apply
 * only when a caller leaves those arguments out.
 */
@Composable
fun CustomAlert(
    title: String = "Titulo",
    body: String = "Cuerpo",
    confirmText:String="OK",
    onConfirm: (() -> Unit)?= null,
    dismissText:String="Cerrar",
    dismissAlert: () -> Unit,
) {

        AlertDialog(
            onDismissRequest = {
                dismissAlert()
            },
            confirmButton = {
                onConfirm?.let {
                    Button(onClick = {
                        onConfirm()
                    }) {
                        Text(confirmText)
                    }
                }
            },
            dismissButton = {
                Button(onClick = {
                    dismissAlert()
                }) {
                    Text(dismissText)

                }
            },
            title = {
                Text(
                    title
                )
            },
            text = {
                Text(
                    body
                )
            },
        )

}
