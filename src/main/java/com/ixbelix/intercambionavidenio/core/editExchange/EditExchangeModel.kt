/*
 * Holds the edit form's text fields and whether they were filled from an existing exchange.
 */
package com.ixbelix.intercambionavidenio.core.editExchange

data class EditExchangeModel(
    val date: String = "",
    val time: String = "",
    val location: String = "",
    val minAmount: String = "",
    val maxAmount: String = "",
    val ready: Boolean = false
)
