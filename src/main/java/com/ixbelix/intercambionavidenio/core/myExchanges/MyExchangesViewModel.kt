/*
 * Loads the gift exchanges the current user organizes or takes part in from the Firestore
 * collection "intercambio", turns each document into an Exchange for a list screen and publishes
 * everything through one immutable MyExchangesModel held in Compose state. Every change replaces
 * the model with a copy, so observers recompose. setContext must run before getData,
 * setDeeplinkExchange or acceptInvite, because ads and toasts need it. A deeplinked exchange flows
 * from setDeeplinkExchange (fetch and choose an alert) to acceptInvite (merge the user into the
 * participants) to unsetDeeplink (clear it), and getData keeps that pending alert visible while
 * reloading.
 */
package com.ixbelix.intercambionavidenio.core.myExchanges

import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.ixbelix.intercambionavidenio.MainActivity
import com.ixbelix.intercambionavidenio.R
import com.ixbelix.intercambionavidenio.helpers.showInterstialAd
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * getData shows an interstitial when the reload counter is a nonzero multiple of this value before
 * it is incremented, so counter values 4, 8 and 12 trigger the ad while 0 does not.
 */
const val UPDATES_TO_SHOW_AD = 4

class MyExchangesViewModel : ViewModel(){
    /**
     * Read once when the ViewModel is built; both queries and every organizer or participant check
     * use this value, while acceptInvite reads the ID from prefs again.
     */
    private val userID = MainActivity.prefs.getUserID()
    private val stateHolder = mutableStateOf(MyExchangesModel())
    private var db:FirebaseFirestore = Firebase.firestore
    /**
     * lateinit, so any toast or ad shown before setContext throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var context:Context
    /**
     * Reads and writes go through stateHolder so composables reading state recompose; only this
     * class can replace it.
     */
    var state:MyExchangesModel
        get() {return stateHolder.value}
        private set(value) { stateHolder.value = value }

    fun setContext(c:Context){
        context = c
    }
    /**
     * Runs two chained queries: organizer documents first, then participant documents inside the
     * first success callback, so both sets land in the same list and the model is published only
     * after both succeed; a failure in either sets the error state.
     */
    fun getData(){
        //there is not list showing when composable comes in; a pending deeplink keeps its alert
        state = state.copy(exchanges = emptyList(), state = if (state.deeplinkExchange == null) MyExchangesState.loading else state.state, isLoading = true)
        val data = mutableListOf<Exchange>()
        // Example: with the counter at 8 the ad shows and the counter becomes 9; at 9 nothing
        // shows.
        if (MainActivity.reloadCounter % UPDATES_TO_SHOW_AD ==0 && MainActivity.reloadCounter != 0)
            showInterstialAd(context)
        MainActivity.reloadCounter ++

        //my exchanges
        db.collection("intercambio")
            .whereEqualTo("uidOrganizador", userID)
            .get()
            .addOnSuccessListener {
                for (document in it){
                    // Maps each participant uid to a display name; acceptInvite writes it as first
                    // name, a space and last name. The cast throws if the field is missing.
                    val participantsRaw = document["participantes"] as Map<String,String>
                    // sorteo maps each uid to the uid that person gives a gift to; it is absent
                    // before the raffle, so myAssignedTo is null then, or when the user is not in
                    // it.
                    val raffleMap :Map<String,String>? = if (document.contains("sorteo")) document["sorteo"] as Map<String,String> else null
                    val myAssignedTo = if (raffleMap==null) null else raffleMap[userID]
                    // Prefers the newFecha Timestamp; older documents keep a "fecha" string in
                    // dd/MM/yy, so "24/12/23" becomes 24 December 2023, and an unparseable string
                    // throws ParseException from parse.
                    val timeStamp = if (document.contains("newFecha")) document["newFecha"] as Timestamp else {
                        val fecha = document["fecha"] as String
                        val date = SimpleDateFormat("dd/MM/yy").parse(fecha)
                        Timestamp(date!!)
                    }
                    // Spanish locales get day first ("24/12/2023"); every other language gets
                    // month first ("12/24/2023").
                    val exchangeDateString =
                        if (Locale.getDefault().language == "es")SimpleDateFormat("dd/MM/yyyy").format(timeStamp.toDate())
                        else SimpleDateFormat("MM/dd/yyyy").format(timeStamp.toDate())
                    // giftToName is the participant name of the assigned uid, so it stays null
                    // until a raffle assigns someone. price joins the two amounts as "100 - 200",
                    // and a missing amount shows as "null".
                    val exchange = Exchange(
                        UID = document.id, //idExchange
                        title = document.getString("nombre")!!,
                        isOrganizer = userID == document.getString("uidOrganizador"),
                        isParticipating = participantsRaw.contains(userID), //isPartOfIt
                        participantsNumber = participantsRaw.size.toString(), //participants
                        location = document.getString("lugar")!!, //place
                        date = exchangeDateString, //date
                        time = document.getString("hora")!!,
                        price = document.getString("montoMin") + " - " + document.getString("montoMax") ,
                        initiated = document.getBoolean("iniciado")!!,//hasItStarted
                        giftToUID = myAssignedTo,
                        giftToName = participantsRaw[myAssignedTo]
                    )

                    data.add(exchange)
                }
                // Ordering by the user's own key in the participantes map makes Firestore return
                // only documents that contain that key, i.e. exchanges the user joined; an
                // exchange the user organizes and also joined comes back from both queries.
                db.collection("intercambio")
                    .orderBy("participantes.$userID")
                    .get()
                    .addOnSuccessListener { participatingExchanges ->
                        for (document in participatingExchanges){
                            val participantsRaw = document["participantes"] as Map<String,String>
                            val raffleMap :Map<String,String>? = if (document.contains("sorteo")) document["sorteo"] as Map<String,String> else null
                            val myAssignedTo = if (raffleMap==null) null else raffleMap[userID]
                            val timeStamp = if (document.contains("newFecha")) document["newFecha"] as Timestamp else {
                                val fecha = document["fecha"] as String
                                val date = SimpleDateFormat("dd/MM/yy").parse(fecha)
                                Timestamp(date!!)
                            }
                            val exchangeDateString =
                                if (Locale.getDefault().language == "es")SimpleDateFormat("dd/MM/yyyy").format(timeStamp.toDate())
                                else SimpleDateFormat("MM/dd/yyyy").format(timeStamp.toDate())
                            data.add(
                                Exchange(
                                    UID = document.id,
                                    title = document.getString("nombre")!!,
                                    isOrganizer = userID == document.getString("uidOrganizador"),
                                    isParticipating = participantsRaw.contains(userID),
                                    participantsNumber = participantsRaw.size.toString(),
                                    location = document.getString("lugar")!!,
                                    date = exchangeDateString,
                                    time = document.getString("hora")!!,
                                    price = document.getString("montoMin") + " - " + document.getString("montoMax") ,
                                    initiated = document.getBoolean("iniciado")!!,
                                    giftToUID = myAssignedTo,
                                    giftToName = participantsRaw[myAssignedTo]
                                )
                            )
                        }
                        // distinct drops repeats from the two queries when the built Exchange
                        // objects are equal. Revealed cards reset because the list is new. With a
                        // pending deeplink the state field is left alone so its alert stays open.
                        if (state.deeplinkExchange == null)
                            state = state.copy(
                                exchanges = data.distinct(),
                                revealedCardIdsList = emptyList(),
                                state = MyExchangesState.none,
                                isLoading = false
                            )
                        else //there is a deeplink exchange
                            state = state.copy(
                                exchanges = data.distinct(),
                                revealedCardIdsList = emptyList(),
                                isLoading = false
                            )
                    }
                    .addOnFailureListener {e->
                        Log.w("TEST", e)
                        // The organizer results gathered so far are not published; only the error
                        // state is shown.
                        state = state.copy(state = MyExchangesState.error, isLoading = false)
                    }
            }
            .addOnFailureListener { e->
                Log.w("TEST", e)
                state = state.copy(state = MyExchangesState.error, isLoading = false)
            }
    }
    /**
     * Only changes the local list; nothing is deleted in Firestore here. The card's revealed flag
     * is dropped so a stale ID does not linger.
     */
    fun deleteExchange(exchange: Exchange){
        val newExchangeList = state.exchanges.toMutableList()
        val newRevealedCardsList = state.revealedCardIdsList.toMutableList()
        newExchangeList.remove(exchange)
        newRevealedCardsList.remove(exchange.UID)
        state = state.copy(exchanges = newExchangeList.toList(), revealedCardIdsList = newRevealedCardsList.toList())
    }


    fun closeDialog(){
        state = state.copy(state = MyExchangesState.none)
    }

    /**
     * The early return skips a state write, and so a recomposition, when the card is already
     * collapsed.
     */
    fun onItemCollapsed(cardId: String) {
        if (!state.revealedCardIdsList.contains(cardId))
            return
        val newRevealedCardsList = state.revealedCardIdsList.toMutableList()
        newRevealedCardsList.remove(cardId)
        state = state.copy(revealedCardIdsList = newRevealedCardsList.toList())
    }

    /**
     * The guard keeps each card ID in the list at most once.
     */
    fun onItemExpanded(cardId: String) {
        if (state.revealedCardIdsList.contains(cardId))
            return
        val newRevealedCardsList = state.revealedCardIdsList.toMutableList()
        newRevealedCardsList.add(cardId)
        state = state.copy(revealedCardIdsList = newRevealedCardsList.toList())
    }

    /**
     * Ignored while another deeplink is pending or for a blank ID, so a second link has no effect
     * until unsetDeeplink clears the first.
     */
    fun setDeeplinkExchange(id:String) {
        if (state.deeplinkExchange!=null || id.isBlank())
            return

        //check on cloud
        db.collection("intercambio")
            .document(id)
            .get()
            .addOnSuccessListener {
                // A missing or already started exchange only shows a toast; deeplinkExchange stays
                // null, so a later link can still be handled.
                if (!it.exists()){
                    Toast.makeText(context, context.getString(R.string.deeplink_toast_not_exist), Toast.LENGTH_SHORT).show()
                    return@addOnSuccessListener
                }
                if (it.getBoolean("iniciado") == true) {
                    Toast.makeText(context, context.getString(R.string.deeplink_toast_started), Toast.LENGTH_SHORT).show()
                    return@addOnSuccessListener
                }

                //we already know if user is in this exchange or not
                val participantsRaw = it["participantes"] as Map<String,String>
                // Same raffle, date and formatting rules as in getData, applied to the single
                // linked document.
                val raffleMap :Map<String,String>? = if (it.contains("sorteo")) it["sorteo"] as Map<String,String> else null
                val myAssignedTo = if (raffleMap==null) null else raffleMap[userID]
                val timeStamp = if (it.contains("newFecha")) it["newFecha"] as Timestamp else {
                    val fecha = it["fecha"] as String
                    val date = SimpleDateFormat("dd/MM/yy").parse(fecha)
                    Timestamp(date!!)
                }
                val exchangeDateString =
                    if (Locale.getDefault().language == "es")SimpleDateFormat("dd/MM/yyyy").format(timeStamp.toDate())
                    else SimpleDateFormat("MM/dd/yyyy").format(timeStamp.toDate())
                // The exchange is stored first so the alert chosen next can show its details.
                state = state.copy(
                    deeplinkExchange = Exchange(
                        UID = it.id, //idExchange
                        title = it.getString("nombre")!!,
                        isOrganizer = userID == it.getString("uidOrganizador"),
                        isParticipating = participantsRaw.contains(userID), //isPartOfIt
                        participantsNumber = participantsRaw.size.toString(), //participants
                        location = it.getString("lugar")!!, //place
                        date = exchangeDateString, //date
                        time = it.getString("hora")!!,
                        price = it.getString("montoMin") + " - " + it.getString("montoMax") ,
                        initiated = it.getBoolean("iniciado")!!,//hasItStarted
                        giftToUID = myAssignedTo,
                        giftToName = participantsRaw[myAssignedTo]
                    )
                )
                // A user already in the participants gets an informational alert instead of the
                // join prompt.
                if (participantsRaw.containsKey(userID))
                    state = state.copy(state = MyExchangesState.showAlreadyAlert)
                else
                    state = state.copy(state = MyExchangesState.showDeepLinkAlert)
            }
            .addOnFailureListener { e ->
                Log.w("TEST", e)
                // A failed fetch leaves deeplinkExchange null and shows the error state.
                state = state.copy(state = MyExchangesState.error)
            }
    }

    /**
     * Clears the pending exchange so setDeeplinkExchange accepts a new ID and getData goes back to
     * its plain loading state.
     */
    fun unsetDeeplink() {
        state = state.copy(deeplinkExchange = null)
    }

    /**
     * Does nothing unless a deeplinked exchange is stored. It does not clear deeplinkExchange;
     * that is left to unsetDeeplink.
     */
    fun acceptInvite() {
        val myExchange = state.deeplinkExchange
        if (myExchange!=null){
            // Nests the new entry under participantes so the merged write adds or overwrites only
            // this user's key and keeps the other participants.
            val map= hashMapOf("participantes" to hashMapOf(
                MainActivity.prefs.getUserID() to
                        (MainActivity.prefs.getUserName()+" "+MainActivity.prefs.getUserLast()))
            )
            db.collection("intercambio").document(myExchange.UID)
                .set(map, SetOptions.merge())
                .addOnSuccessListener {
                    state = state.copy(state = MyExchangesState.showJoinedAlert)
                }
                .addOnFailureListener {
                    // On failure the alert is closed and a toast shown, but the stored deeplink
                    // exchange remains.
                    state = state.copy(state = MyExchangesState.none)
                    Toast.makeText(context, "Ups! Try again later", Toast.LENGTH_SHORT).show()
                }
        }
    }

}
