package com.ixbelix.intercambionavidenio.helpers

data class NotifyFriendResponse(
    val status: String,  // Mapea el campo "status" de la respuesta JSON
    val message: String  // Mapea el campo "message" de la respuesta JSON
)
