/*
 * Holds the create-exchange form as LiveData strings, checks it, and writes a new document to the
 * Firestore collection "intercambio". Incoming dates are read as MM/dd/yyyy and shown as
 * dd/MM/yyyy when the default language is Spanish. On submit the date is turned back into
 * MM/dd/yyyy and stored with a matching Timestamp. A successful write publishes a share URL and
 * the alert flag, then clears the form. The screen should call closeExchangeCreatedAlert to reset
 * both.
 */
package com.ixbelix.intercambionavidenio.core.createExchange

import android.content.Context
import android.icu.text.SimpleDateFormat
import android.text.TextUtils
import android.util.Log
import android.widget.Toast

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.firebase.Timestamp
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.ixbelix.intercambionavidenio.MainActivity
import com.ixbelix.intercambionavidenio.R

import java.util.Locale

class CreateExchangeViewModel : ViewModel() {
    private val _name = MutableLiveData<String>()
    val name : LiveData<String> = _name

    private val _date = MutableLiveData<String>()
    val date: LiveData<String> = _date

    private val _time = MutableLiveData<String>()
    val time: LiveData<String> = _time

    private val _place = MutableLiveData<String>()
    val place: LiveData<String> = _place

    private val _minAmount = MutableLiveData<String>()
    val minAmount: LiveData<String> = _minAmount

    private val _maxAmount = MutableLiveData<String>()
    val maxAmount: LiveData<String> = _maxAmount

    private val _exchangeURL = MutableLiveData<String>()
    val exchangeURL: LiveData<String> = _exchangeURL

    private val _showExchangeCreatedAlert = MutableLiveData<Boolean>()
    val showExchangeCreatedAlert: LiveData<Boolean> = _showExchangeCreatedAlert

    /**
     * The default Firestore instance, used only by createdSelected to add the exchange document.
     */
    private var db = Firebase.firestore

    fun setName(newName: String){
        _name.value = newName
    }

    /**
     * Expects MM/dd/yyyy input. Under Spanish it parses the text and re-formats it, so month 03,
     * day 07 becomes 07/03 with the same year. Other languages keep the text unchanged and
     * unchecked. Text that SimpleDateFormat cannot read makes parse throw.
     */
    fun setDate(newDate: String){
        var tempDate = newDate

        // Format date accordingly
        // MM/dd/yyyy for everything except Spanish which is dd/MM/yyyy
        if(Locale.getDefault().language == "es") {
            val formatter = SimpleDateFormat("MM/dd/yyyy")
            val parsedDate = formatter.parse(newDate)
            tempDate = SimpleDateFormat("dd/MM/yyyy").format(parsedDate)

        }

        // Set date variable
        _date.value = tempDate
    }

    fun setTime(newTime: String){
        _time.value = newTime
    }

    fun setPlace(newPlace: String){
        _place.value = newPlace
    }

    /**
     * Sets all four text fields in one call and leaves both amounts untouched. An empty date skips
     * conversion, because parsing an empty string would throw.
     */
    fun onCreateExchangeChanged(
        nameFromBackend: String,
        dateFromBackend: String,
        timeFromBackend: String,
        placeFromBackend: String){

        var tempDate = dateFromBackend

        _name.value = nameFromBackend

        // Format date accordingly
        // MM/dd/yyyy for everything except Spanish which is dd/MM/yyyy
        if(tempDate.isNotEmpty()) {
            if(Locale.getDefault().language == "es") {
                val formatter = SimpleDateFormat("MM/dd/yyyy")
                val parsedDate = formatter.parse(dateFromBackend)
                tempDate = SimpleDateFormat("dd/MM/yyyy").format(parsedDate)

            }
        }
        _date.value = tempDate


        _time.value = timeFromBackend

        _place.value = placeFromBackend

    }

    /**
     * TextUtils.isDigitsOnly returns true for an empty string, so clearing the field is accepted.
     * A minus sign, decimal point or letter is rejected silently, and the previous value stays.
     */
    fun setMinAmount(newMinAmount: String){
        if(TextUtils.isDigitsOnly(newMinAmount)) _minAmount.value = newMinAmount
    }

    fun setMaxAmount(newMaxAmount: String){
        if(TextUtils.isDigitsOnly(newMaxAmount)) _maxAmount.value = newMaxAmount
    }

    /**
     * The checks run in a fixed order: name, date, time, place, minimum, maximum, then the amount
     * comparison. Only the first failure shows a toast, and the method returns before anything is
     * written.
     */
    fun createdSelected(context: Context) {
        if(_name.value.isNullOrBlank()) {
            Toast.makeText(context, context.getString(R.string.toast_create_exchange_name_missing), Toast.LENGTH_SHORT).show()
            return
        }

        if(_date.value.isNullOrBlank()) {
            Toast.makeText(context, context.getString(R.string.toast_create_exchange_date_missing), Toast.LENGTH_SHORT).show()
            return
        }

        if(_time.value.isNullOrBlank()) {
            Toast.makeText(context, context.getString(R.string.toast_create_exchange_time_missing), Toast.LENGTH_SHORT).show()
            return
        }

        if(_place.value.isNullOrBlank()) {
            Toast.makeText(context, context.getString(R.string.toast_create_exchange_place_missing), Toast.LENGTH_SHORT).show()
            return
        }

        if(_minAmount.value.isNullOrBlank()) {
            Toast.makeText(context, context.getString(R.string.toast_create_exchange_min_amount_missing), Toast.LENGTH_SHORT).show()
            return
        }

        if(_maxAmount.value.isNullOrBlank()) {
            Toast.makeText(context, context.getString(R.string.toast_create_exchange_max_amount_missing), Toast.LENGTH_SHORT).show()
            return
        }

        // Both values are digits-only and non-blank by now; compared as BigInteger, any number of
        // digits is compared exactly.
        if(_maxAmount.value!!.toBigInteger() < _minAmount.value!!.toBigInteger()) {
            Toast.makeText(context, context.getString(R.string.toast_create_exchange_max_amount_smaller), Toast.LENGTH_SHORT).show()
            return
        }

        // Format date accordingly
        // MM/dd/yyyy for everything except Spanish which is dd/MM/yyyy
        var fecha = _date.value!!
        // Turns the displayed date back into MM/dd/yyyy so that "fecha" is stored in one format
        // whatever the device language.
        if(Locale.getDefault().language == "es") {
            val formatter = SimpleDateFormat("dd/MM/yyyy")
            val parsedDate = formatter.parse(fecha)
            fecha = SimpleDateFormat("MM/dd/yyyy").format(parsedDate)
        }

        // Parses the displayed date with the pattern for the current language. No time is given,
        // so the Timestamp marks midnight in the device's default time zone on that day, not the
        // time entered in the form.
        val sdf = if(Locale.getDefault().language == "es") SimpleDateFormat("dd/MM/yyyy") else SimpleDateFormat("MM/dd/yyyy")
        val parseDate = sdf.parse(_date.value)

        // Convert parseDate to a Timestamp
        val timeStampDate = Timestamp(parseDate)


        // Only if every input is filled
        val exchangeName = _name.value
        val exchangeDate = fecha
        val exchangePlace = _place.value
        val exchangeTime = _time.value
        val exchangeMaxAmount = _maxAmount.value
        val exchangeMinAmount = _minAmount.value


        // Creator's ID and full name
        val exchangeCreatorUID = MainActivity.prefs.getUserID()
        // Joins first and last name with one space. The result is also the creator's entry in the
        // "participantes" map, keyed by their user ID.
        val exchangeCreatorName = "${MainActivity.prefs.getUserName()} ${MainActivity.prefs.getUserLast()}"

        // Prepare data to be saved
        val exchange =
            hashMapOf(
                "nombre" to exchangeName,
                "fecha" to exchangeDate,
                "lugar" to exchangePlace,
                "hora" to exchangeTime,
                "montoMax" to exchangeMaxAmount,
                "montoMin" to exchangeMinAmount,
                "uidOrganizador" to exchangeCreatorUID,
                "participantes" to hashMapOf(exchangeCreatorUID to exchangeCreatorName),
                "newFecha" to timeStampDate,
                "iniciado" to false
            )

        // Generate new DocumentReference
        val newExchange = db.collection("intercambio").add(exchange)

        // Firestore calls these listeners later, on the main thread, so setting LiveData values
        // here is allowed. The URL is the "web" string, then "/id/", then the new document's ID.
        newExchange.addOnSuccessListener { documentReference ->
            // Update the URL so it can be shared
            _exchangeURL.value = "${context.getString(R.string.web)}/id/${documentReference.id}"

            // Show alert
            _showExchangeCreatedAlert.value = true

            // Reset form
            cleanForm()

        }.addOnFailureListener { exception ->
            Log.w("TEST", "Error al crear intercambio")
            // A failed write is only logged. No toast appears and the form keeps its values, so
            // the user can try again.
            Log.w("TEST", exception)
        }
    }

    /**
     * Clears the URL together with the flag, so a later success never shows an old link.
     */
    fun closeExchangeCreatedAlert(){
        _exchangeURL.value = ""
        _showExchangeCreatedAlert.value = false
    }

    /**
     * Resets only the form fields, not the URL or the alert flag. Empty strings fail the
     * isNullOrBlank checks, so the next exchange must be filled in again from the start.
     */
    fun cleanForm() {
        _name.value = ""
        _date.value = ""
        _time.value = ""
        _place.value = ""
        _minAmount.value = ""
        _maxAmount.value = ""
    }
}
