/*
 * Immutable state for the exchanges screen; the defaults describe an empty, idle screen with no
 * alert.
 */
package com.ixbelix.intercambionavidenio.core.myExchanges

data class MyExchangesModel(
    val exchanges: List<Exchange> = emptyList(),
    val deeplinkExchange: Exchange? = null,
    val revealedCardIdsList: List<String> = emptyList(),
    val state: MyExchangesState = MyExchangesState.none,
    val isLoading: Boolean = false
)
