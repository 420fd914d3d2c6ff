/*
 * One member of an exchange with an ID, a name and a restricted flag.
 */
package com.ixbelix.intercambionavidenio.core.participantList

data class Participant(
    val UID: String,
    val name:String,
    val restricted: Boolean
)
