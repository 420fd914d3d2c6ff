/*
 * Backs an edit screen for an exchange stored in Firestore. setState fills the form from an
 * Exchange, and each on...Change handler swaps in a copy of the immutable model with one field
 * changed. updateExchange checks the fields, converts the date and merges the values into the
 * exchange's document. Spanish locales show dates day-first while the stored "fecha" is
 * month-first, so the date is converted when it is entered and again when it is saved.
 */
package com.ixbelix.intercambionavidenio.core.editExchange

import android.content.Context
import android.icu.text.SimpleDateFormat
import android.text.TextUtils
import android.widget.Toast
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.google.firebase.firestore.SetOptions
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.ixbelix.intercambionavidenio.R
import com.ixbelix.intercambionavidenio.core.myExchanges.Exchange
import java.sql.Timestamp
import java.util.Locale

class EditExchangeViewModel : ViewModel() {
    private val db = Firebase.firestore

    /**
     * The model lives in Compose state, so composables reading state recompose whenever a handler
     * assigns a new copy.
     */
    private val stateHolder = mutableStateOf(EditExchangeModel())

    var state: EditExchangeModel
        get() = stateHolder.value
        /**
         * The setter is private, so only this class's methods can change the form.
         */
        private set(value) {
            stateHolder.value = value
        }

    fun onDateChange(date: String) {
        var d = date
        // The input is parsed month-first, and Spanish users see it day-first: "12/24/2023"
        // becomes "24/12/2023".
        if (Locale.getDefault().language == "es") {
            d = SimpleDateFormat("MM/dd/yyyy").parse(date).let {
                SimpleDateFormat("dd/MM/yyyy").format(it)
            }
        }
        state = state.copy(date = d)
    }

    fun onTimeChange(time: String) {
        state = state.copy(time = time)
    }

    fun onLocationChange(location: String) {
        state = state.copy(location = location)
    }

    // Amounts take digits only, as on the create screen.
    fun onMinAmountChange(minAmount: String) {
        // A change containing any non-digit is ignored and the field keeps its old value. An empty
        // string passes, so the user can clear the field.
        if (TextUtils.isDigitsOnly(minAmount)) state = state.copy(minAmount = minAmount)
    }

    fun onMaxAmountChange(maxAmount: String) {
        if (TextUtils.isDigitsOnly(maxAmount)) state = state.copy(maxAmount = maxAmount)
    }

    /**
     * The price must contain a dash, because the part before it becomes the minimum and the part
     * after it the maximum: "100 - 500" gives "100" and "500".
     */
    fun setState(exchange: Exchange) {
        val price = exchange.price.split("-")
        state = EditExchangeModel(
            date = exchange.date,
            time = exchange.time,
            location = exchange.location,
            minAmount = price[0].trim(),
            maxAmount = price[1].trim(),
            ready = true
        )
    }

    /**
     * The checks run in order, and the first missing value shows its toast and returns, so nothing
     * is written until every check passes.
     */
    fun updateExchange(exchange: Exchange, context: Context, dismissAlert: () -> Unit) {
        if (state.date.isBlank()) {
            Toast.makeText(
                context,
                context.getString(R.string.toast_create_exchange_date_missing),
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        if (state.time.isBlank()) {
            Toast.makeText(
                context,
                context.getString(R.string.toast_create_exchange_time_missing),
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        if (state.location.isBlank()) {
            Toast.makeText(
                context,
                context.getString(R.string.toast_create_exchange_place_missing),
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        if (state.minAmount.isBlank()) {
            Toast.makeText(
                context,
                context.getString(R.string.toast_create_exchange_min_amount_missing),
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        if (state.maxAmount.isBlank()) {
            Toast.makeText(
                context,
                context.getString(R.string.toast_create_exchange_max_amount_missing),
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        // Both amounts are digits only; as BigInteger any length compares exactly.
        if (state.maxAmount.toBigInteger() < state.minAmount.toBigInteger()) {
            Toast.makeText(
                context,
                context.getString(R.string.toast_create_exchange_max_amount_smaller),
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        var date = state.date
        // The stored "fecha" is month-first in every locale, so a Spanish "24/12/23" is saved as
        // "12/24/23".
        if(Locale.getDefault().language == "es") {
            date = SimpleDateFormat("dd/MM/yy").parse(date).let {
                SimpleDateFormat("MM/dd/yy").format(it)
            }
        }

        // The timestamp is parsed from the unconverted state.date, so this pattern follows the
        // locale's display order rather than the stored one.
        val dateFormat = if(Locale.getDefault().language == "es") "dd/MM/yy" else "MM/dd/yy"
        val timestamp = Timestamp(SimpleDateFormat(dateFormat).parse(state.date).time)

        val newExchange = hashMapOf(
            "fecha" to date,
            "hora" to state.time,
            "lugar" to state.location,
            "montoMin" to state.minAmount,
            "montoMax" to state.maxAmount,
            "newFecha" to timestamp
        )

        // The merge option overwrites only these six fields and keeps every other field already on
        // the document.
        db.collection("intercambio").document(exchange.UID)
            .set(newExchange, SetOptions.merge())
            .addOnSuccessListener {
                Toast.makeText(
                    context,
                    context.getString(R.string.edit_exchange_toast_success),
                    Toast.LENGTH_SHORT
                )
                    .show()
                // dismissAlert runs only after Firestore confirms the write, so a failed save
                // leaves the form and its values as they were.
                dismissAlert()
            }
            .addOnFailureListener {
                Toast.makeText(
                    context,
                    context.getString(R.string.edit_exchange_toast_failure),
                    Toast.LENGTH_LONG
                )
                    .show()
            }
    }
}
