/*
 * Shows the participants of one exchange on a full-screen background and loads that exchange's
 * data once when the screen enters composition. ParticipantsListScreen asks the view model for
 * data, and ParticipantsList reads the view model's state to draw a back button, an optional
 * exchange title, one card per participant and a banner. Each card's callbacks send expand,
 * collapse, eject and restriction actions back to the view model.
 */
package com.ixbelix.intercambionavidenio.core.participantList

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.ixbelix.intercambionavidenio.MainActivity
import com.ixbelix.intercambionavidenio.helpers.AdMobBanner
import com.ixbelix.intercambionavidenio.ui.theme.primary

@Composable
fun ParticipantsListScreen(
    navController: NavController,
    exchangeUID: String?,
    viewModel: ParticipantsListViewModel
) {

    // The key is a constant, so the load runs once per entry into composition and is not repeated
    // on recomposition.
    LaunchedEffect(true) {
        // The caller must pass a non-null exchange UID, because the non-null assertion throws on
        // null.
        viewModel.getData(exchangeUID!!)

    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(primary)
    ) {
        ParticipantsList(navController = navController, viewModel)
    }
}

@Composable
fun ParticipantsList(navController: NavController, viewModel: ParticipantsListViewModel) {
    val state = viewModel.getState()

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = androidx.compose.foundation.layout.Arrangement.SpaceBetween,
        horizontalAlignment = androidx.compose.ui.Alignment.Start
    ) {

        // Popping the back stack returns to whichever screen opened this list.
        TextButton(onClick = { navController.popBackStack() })
        {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, null, Modifier.size(30.dp))
        }

        state.exchangeName?.let { name ->
            Text(
                text = name,
                modifier = Modifier.padding(start = 16.dp, top = 4.dp),
                style = MaterialTheme.typography.titleLarge.copy(textAlign = TextAlign.Center),
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
        }

        // Weight makes the list fill the height left over, so the banner below it stays at the
        // bottom.
        LazyColumn(
            modifier = Modifier
                .padding(8.dp)
                .weight(1f)
        ) {
            for (participant in state.participants) {
                // && binds tighter than ||, so the offset test reads as (not organizer and not own
                // card) or initiated. For example, before the exchange starts, a non-organizer
                // gets -150f only on their own card, while the organizer gets it on every card.
                item {
                    // Cards the current user may act on start shifted; none do once the exchange has started
                    val offset =
                        if (!state.isOrganizer && participant.UID != MainActivity.prefs.getUserID() || state.isInitiated) 0f
                        else -150f
                    ParticipantCard(
                        participant,
                        state.revealedCardIdsList.contains(participant.UID),
                        offset,
                        { viewModel.onItemExpanded(participant.UID) },
                        { viewModel.onItemCollapsed(participant.UID) },
                        {
                            // The view model receives the back-stack pop as a callback, so leaving
                            // the screen happens only when the view model invokes it.
                            viewModel.ejectParticipant(participant) {
                                navController.popBackStack()
                            }
                        },
                        { viewModel.restrictParticipant(participant) },
                        { viewModel.removeRestrictParticipant(participant) },
                        state.isInitiated
                    )
                }
            }
        }

      AdMobBanner(modifier = Modifier.padding(vertical =  16.dp))
    }
}
