/*
 * Immutable value for one exchange: display strings, the user's role flags, a started flag and a
 * nullable giftTo pair.
 */
package com.ixbelix.intercambionavidenio.core.myExchanges

data class Exchange(
    val UID: String, val title: String, val isOrganizer: Boolean, val isParticipating: Boolean,
    val participantsNumber: String, val location: String, val date: String, val time: String, val price: String,
    val initiated: Boolean, val giftToUID: String?, val giftToName: String?
)
