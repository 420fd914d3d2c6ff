/*
 * Loading status for the participants list; none is the model's default.
 */
package com.ixbelix.intercambionavidenio.core.participantList

enum class ParticipantsListState{
    none,
    loading,
    error,

}
