/*
 * Acts on the single Exchange a card holds. delete removes that exchange's document from the
 * Firestore collection "intercambio". addToCalendar parses the date and time strings and opens the
 * system calendar's insert screen. startExchange posts the exchange and organizer IDs as JSON to a
 * remote service. Each action reports its outcome through Toasts. Only delete uses the Firestore
 * handle, and the methods need no particular call order.
 */
package com.ixbelix.intercambionavidenio.core.myExchanges

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.CalendarContract
import android.widget.Toast
import androidx.lifecycle.ViewModel
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.ixbelix.intercambionavidenio.MainActivity
import com.ixbelix.intercambionavidenio.R
import com.ixbelix.intercambionavidenio.helpers.GiftExchangeClient
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class ExchangeCardViewModel(
    val exchange: Exchange
): ViewModel() {

    private var db: FirebaseFirestore = Firebase.firestore

    /**
     * The document is keyed by exchange.UID; onDeleteCard runs only on success, so a failed delete
     * leaves the card in place.
     */
    fun delete(context: Context, onDeleteCard: () -> Unit) {

        db.collection("intercambio").document(exchange.UID)
            .delete()
            .addOnSuccessListener {
                Toast.makeText(context, context.getString(R.string.toast_deleted_exchange), Toast.LENGTH_SHORT).show()
                onDeleteCard.invoke()
            }
            .addOnFailureListener {
                Toast.makeText(context, context.getString(R.string.toast_error_exchange), Toast.LENGTH_LONG).show()
            }
    }

    fun addToCalendar(context: Context) {
        val beginTime = Calendar.getInstance()
        val endTime = Calendar.getInstance()

        // The card shows MM/dd/yyyy, or dd/MM/yyyy in Spanish. For example, "12/24/2023" gives
        // month 11 (Calendar months are zero-based), day 24 and year 2023.
        val splitedDate = exchange.date.split("/")
        // Precondition: date has three numeric parts in the order this locale expects, or indexing
        // and toInt throw.
        val spanish = Locale.getDefault().language == "es"
        val month = splitedDate[if (spanish) 1 else 0].toInt() - 1
        val day = splitedDate[if (spanish) 0 else 1].toInt()
        val year = splitedDate[2].toInt()
        val hour: Int
        // 12-hour clock to 24-hour: 12 AM is 0, 12 PM is 12
        hour = if (exchange.time.contains("AM")) {
            exchange.time.split(":")[0].toInt() % 12
        } else {
            // Any time without "AM" lands here, e.g. "7:30 PM" gives 7 % 12 + 12 = 19.
            exchange.time.split(":")[0].toInt() % 12 + 12
        }
        // Reads the two characters after the colon, so "7:30 PM" gives 30; minutes must be two
        // digits for toInt to parse.
        val minute = exchange.time.split(":")[1].substring(0, 2).toInt()

        // set leaves seconds and milliseconds as they were from getInstance, so they carry the
        // current clock's values.
        beginTime.set(year, month, day, hour, minute)
        // The event lasts one hour; an 11 PM start gives hour 24, which lenient Calendar rolls to
        // 0 on the next day.
        endTime.set(year, month, day, hour + 1, minute)

        val intent = Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI)
            .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime.timeInMillis)
            .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.timeInMillis)
            .putExtra(CalendarContract.Events.TITLE, exchange.title)
            .putExtra(CalendarContract.Events.DESCRIPTION, context.getString(R.string.app_name))
            .putExtra(CalendarContract.Events.EVENT_LOCATION, exchange.location)
        // Only opens the calendar editor for the user to confirm; if no app handles ACTION_INSERT,
        // startActivity throws.
        context.startActivity(intent)
    }

    fun startExchange(context: Context) {
        // A fresh scope on the IO dispatcher, not viewModelScope, so the request is not cancelled
        // when the ViewModel is cleared.
        CoroutineScope(Dispatchers.IO).launch {
            val json = JSONObject()
            json.put("exchangeUID", exchange.UID)
            // The organizer sent is whatever user ID MainActivity.prefs holds.
            json.put("organizerUID", MainActivity.prefs.getUserID())
            val requestBody = json.toString().toRequestBody("application/json".toMediaTypeOrNull())
            // An unreachable server gives no response, and the error toast.
            val response = try { GiftExchangeClient.service.startExchange(requestBody) } catch (e: Exception) { null }

            (context as Activity).runOnUiThread {
                // Both a null response from a thrown call and any non-2xx status show the error
                // toast.
                if (response?.isSuccessful == true) {
                    Toast.makeText(context, context.getString(R.string.toast_exchange_has_started), Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(context, context.getString(R.string.toast_exchange_started_error), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
