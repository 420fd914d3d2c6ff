/*
 * Holds the dialog state for notification-driven screens and loads one exchange from Firestore.
 * getExchange fetches the document and sets state from the action string. It then builds an
 * Exchange from the fields and publishes it, and finally resets destination and action. showAd and
 * closeDialog change state directly, and closeDialog also resets both holders.
 */
package com.ixbelix.intercambionavidenio.core.notifications

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.firebase.Timestamp
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.ixbelix.intercambionavidenio.MainActivity
import com.ixbelix.intercambionavidenio.core.myExchanges.Exchange
import java.text.SimpleDateFormat
import java.util.Locale

class NotificationViewModel(): ViewModel() {

    /**
     * getExchange's action mapping picks none, showGiftTo or showGiftList. Only showAd sets
     * showAd.
     */
    enum class State {
        none,
        showGiftTo,
        showGiftList,
        showAd,
    }

    //Tener aqui las vistas que creemos
    private val _state = MutableLiveData<State>(State.none)
    /**
     * Read-only view of _state. It starts at none until getExchange, showAd or closeDialog changes
     * it.
     */
    val state: LiveData<State> = _state

    /**
     * destination and action are plain holders reset only by clear(). getExchange reads its own
     * action parameter, not this field.
     */
    var destination:String?= null
      get() = field
      set(value) { field = value }

    var action:String?= null
        get() = field
        set(value) {field = value}

    fun clear() {
        destination = null
        action = null
    }

    private val _exchange = MutableLiveData<Exchange>()
    val exchange =  _exchange

    private var db = Firebase.firestore

    /**
     * Returns at once. Results arrive later through state and exchange. On failure it only logs,
     * so both keep their previous values and the holders are not cleared.
     */
    fun getExchange(exchangeUID:String, action:String) {

        // The current user's ID drives the organizer check, the membership check and the lookup in
        // the draw map.
        val user = MainActivity.prefs.getUserID()

        var giftToUID:String? = null
        db.collection("intercambio")
            .document(exchangeUID)
            .get().addOnSuccessListener() { result ->
                val participants = result.get("participantes") as Map<String?, String> //UID : Nombre
                // The draw map exists only once drawn. Without it, giftToUID and the recipient's
                // name stay null.
                val sorteo = if(result.contains("sorteo")) result.get("sorteo") as Map<String?, String> else null //Participante : destinatario
                // Null when there is no draw or the user has no entry in it.
                giftToUID = sorteo?.get(user)

                // For example, "Exchange:Start" gives showGiftTo. Any unrecognised string gives
                // none.
                when(action) {
                    "GiftList:Request" -> {
                        _state.value = State.showGiftList
                    }
                    "Exchange:Start" -> {
                        _state.value = State.showGiftTo
                    }
                    else -> {
                        _state.value = State.none
                    }
                }

                // The newFecha field must hold a Timestamp. The date pattern follows the device
                // language: day first for "es", month first otherwise.
                val updatedTimestamp = result["newFecha"] as Timestamp
                val date = if(Locale.getDefault().language == "es") SimpleDateFormat("dd/MM/yyyy").format(updatedTimestamp.toDate())
                    else SimpleDateFormat("MM/dd/yyyy").format(updatedTimestamp.toDate())
                // The count is passed as a string. The amount range joins both fields, so "100"
                // and "300" give "100 - 300". An absent field prints "null".
                _exchange.value = Exchange(
                    result.id,
                    result.getString("nombre")!!,
                    user == result.getString("uidOrganizador"),
                    participants.containsKey(user),
                     participants.size.toString(),
                    result.getString("lugar")!!,
                    date,
                    result.getString("hora")!!,
                    "${result.getString("montoMin")} - ${result.getString("montoMax")}",
                    result.getBoolean("iniciado")!!,
                    giftToUID, participants[giftToUID]
                )

                // The holders are reset only after a successful load.
                clear()
            }
            .addOnFailureListener() { e ->
                Log.e("Error", e.toString())
            }
    }

    fun showAd() {
        _state.value = State.showAd
    }
    /**
     * Unlike showAd, this also resets destination and action.
     */
    fun closeDialog() {
        _state.value = State.none
        clear()
    }
}
