/*
 * Loads and saves one participant's three gift wishes for an exchange in the Firestore "lista
 * regalos" collection, and exposes each wish as LiveData that the UI reads and sets. getMyGiftList
 * queries by the exchange UID and the stored user ID, then caches the first matching document.
 * saveMyGiftList updates that cached document, or adds a new record when none is cached. Because
 * the query is asynchronous, a save only updates an existing list after a load has completed.
 */
package com.ixbelix.intercambionavidenio.core.myGiftList

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.widget.Toast

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.firebase.firestore.QueryDocumentSnapshot
import com.google.firebase.firestore.SetOptions
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.ixbelix.intercambionavidenio.MainActivity
import com.ixbelix.intercambionavidenio.R
import com.ixbelix.intercambionavidenio.core.myExchanges.Exchange

class MyGiftListViewModel(val exchange: Exchange) : ViewModel() {

    /**
     * Match cached from the last successful query. It stays null until one is found, and while
     * null saveMyGiftList adds a record instead of updating one.
     */
    private var document: QueryDocumentSnapshot? = null
    private val db = Firebase.firestore

    private val _optionOne = MutableLiveData<String>()
    private val _optionTwo = MutableLiveData<String>()
    private val _optionThree = MutableLiveData<String>()
    val optionOne: LiveData<String> get() = _optionOne
    val optionTwo: LiveData<String> get() = _optionTwo
    val optionThree: LiveData<String> get() = _optionThree

    /**
     * The setters only change the in-memory values. Nothing reaches Firestore until saveMyGiftList
     * runs.
     */
    fun setOptionOne(gift : String) {
        _optionOne.value = gift
    }

    fun setOptionTwo(gift : String) {
        _optionTwo.value = gift
    }

    fun setOptionThree(gift : String) {
        _optionThree.value = gift
    }

    fun getMyGiftList() {
        // The catch covers only errors thrown while starting the query. The result arrives later,
        // in the success listener.
        try {
            db.collection("lista regalos")
                .whereEqualTo("idIntercambio", exchange.UID)
                .whereEqualTo("uidParticipante", MainActivity.prefs.getUserID())
                .get().addOnSuccessListener {
                    // An empty result leaves the options and the cached document unchanged. If
                    // several documents match, only the first is used.
                    if (!it.isEmpty) {
                        document = it.first()
                        _optionOne.value = document?.getString("primero")
                        _optionTwo.value = document?.getString("segundo")
                        _optionThree.value = document?.getString("tercero")
                    }
                }
        } catch (e: Exception) {
            Log.e("Error", e.toString())
        }
    }

    @SuppressLint("StringFormatInvalid")
    fun saveMyGiftList(context: Context) {
        // All three options must be non-blank. For example, a blank second option shows the
        // missing-fields toast and writes nothing.
        if (_optionOne.value.isNullOrBlank() || _optionTwo.value.isNullOrBlank() || _optionThree.value.isNullOrBlank()) {
            Toast.makeText(context, context.getString(R.string.alert_my_gift_list_missing_fields), Toast.LENGTH_SHORT).show()
            return
        }

        // The record carries the exchange and user IDs, so it matches the filters used by
        // getMyGiftList.
        val myGiftList = hashMapOf(
            "idIntercambio" to exchange.UID,
            "uidParticipante" to MainActivity.prefs.getUserID(),
            "primero" to optionOne.value,
            "segundo" to optionTwo.value,
            "tercero" to optionThree.value
        )

        if (document != null) {
            // SetOptions.merge writes only these five fields and keeps any other fields already on
            // the stored document.
            document!!.reference.set(myGiftList, SetOptions.merge())
                .addOnSuccessListener {
                    Toast.makeText(context,context.getString(R.string.alert_my_gift_list_updated), Toast.LENGTH_SHORT).show()
                }
                .addOnFailureListener {
                    Toast.makeText(context, context.getString(R.string.toast_error_exchange), Toast.LENGTH_SHORT).show()
                }
        } else {
            db.collection("lista regalos").add(myGiftList)
                .addOnSuccessListener {
                    // Reloads the new document, so the next save updates it instead of adding one.
                    getMyGiftList()
                    Toast.makeText(context, context.getString(R.string.alert_my_gift_list_created), Toast.LENGTH_SHORT).show()
                }
                .addOnFailureListener {
                    Toast.makeText(context, context.getString(R.string.toast_error_exchange), Toast.LENGTH_SHORT).show()
                }
        }
    }
}
