/*
 * Pairs a status string with a message string in one immutable value.
 */
package com.ixbelix.intercambionavidenio.helpers

data class StartExchangeResponse(
    val status: String,
    val message: String
)
