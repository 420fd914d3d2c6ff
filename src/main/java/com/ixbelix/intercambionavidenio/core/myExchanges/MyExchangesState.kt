/*
 * Modes of the exchanges screen: idle, loading, error, or which alert shows.
 */
package com.ixbelix.intercambionavidenio.core.myExchanges

enum class MyExchangesState {
    none, loading, error, showDeepLinkAlert, showJoinedAlert, showRefusedAlert, showAlreadyAlert
}
