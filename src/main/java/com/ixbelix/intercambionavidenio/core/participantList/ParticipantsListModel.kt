/*
 * Immutable screen state for the participants list. Every field has a default, so an empty
 * instance is valid before loading.
 */
package com.ixbelix.intercambionavidenio.core.participantList

data class ParticipantsListModel(
    val exchangeUID: String? = null,
    val participants: List<Participant> = emptyList(),
    val revealedCardIdsList: List<String> = emptyList(),
    val exchangeName: String? = null,
    val isOrganizer: Boolean = false,
    val isInitiated: Boolean = false,
    val state: ParticipantsListState = ParticipantsListState.none,
)
