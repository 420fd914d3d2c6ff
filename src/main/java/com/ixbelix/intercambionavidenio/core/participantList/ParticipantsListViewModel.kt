/*
 * Loads one exchange document from the Firestore "intercambio" collection, turns its participant
 * map into a list of Participant entries and keeps that list, the exchange details and the set of
 * expanded cards in a single Compose state. Every change builds a new ParticipantsListModel with
 * copy and replaces the whole state, so Compose readers of getState see each update. getData has
 * to succeed first, because ejecting and restricting read exchangeUID with a non-null assertion.
 * Those write paths update Firestore with merge writes and then patch the local lists only in
 * their success callbacks, and they show toasts through the context given to setContext.
 */
package com.ixbelix.intercambionavidenio.core.participantList

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.widget.Toast
import android.widget.Toast.LENGTH_SHORT
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.ixbelix.intercambionavidenio.MainActivity
import com.ixbelix.intercambionavidenio.R

class ParticipantsListViewModel : ViewModel() {

    /**
     * Read once when the ViewModel is created; it is used to find the current user's own
     * restriction, to decide isOrganizer and to tell leaving apart from ejecting.
     */
    private val userID = MainActivity.prefs.getUserID()
    /**
     * Backed by Compose mutable state, so replacing the value in setState recomposes any UI that
     * read getState.
     */
    private val stateHolder = mutableStateOf(ParticipantsListModel())
    fun getState(): ParticipantsListModel = stateHolder.value
    private fun setState(model: ParticipantsListModel) {
        stateHolder.value = model
    }

    @SuppressLint("StaticFieldLeak")
    private lateinit var context: Context
    /**
     * Has to be called before any eject or restriction callback fires, because reading the
     * lateinit context before assignment throws.
     */
    fun setContext(c: Context) {
        context = c
    }

    private var db: FirebaseFirestore = Firebase.firestore

    fun getData(exchangeUID: String) {
        // Clears both lists and switches to loading before the request, so data from an earlier
        // exchange is not shown while the new one loads.
        setState(
            getState().copy(
                participants = listOf(),
                revealedCardIdsList = listOf(),
                state = ParticipantsListState.loading
            )
        )
        val participants = mutableListOf<Participant>()
        db
            .collection("intercambio")
            .document(exchangeUID)
            .get()
            .addOnSuccessListener { document ->
                val exchangeData = document.data!!
                // Unchecked cast: the "participantes" field is read as a map from participant UID
                // to display name.
                val participantsIds = exchangeData["participantes"] as Map<String, String>
                // The "restriccion" map links a participant UID to the UID they are restricted
                // from, and only the current user's entry is used. For example, with restriccion =
                // {u1: u3} and userID u1 the result is u3, so only participant u3 gets restricted
                // = true. If the field or the key is missing, the result is null and no
                // participant is marked.
                val participantRestriction: String? = when (
                    val restrictions = when (exchangeData.containsKey("restriccion")) {
                        true -> exchangeData["restriccion"] as Map<String, String>
                        false -> mapOf()
                    }
                ) {
                    is Map<*, *> -> when (restrictions.containsKey(userID)) {
                        true -> restrictions[userID]
                        false -> null
                    }
                    else -> null
                }
                // Each key is the participant UID and each value becomes name. The list order
                // follows the map's iteration order.
                for (participantEntry in participantsIds.entries) {
                    participants.add(
                        Participant(
                            UID = participantEntry.key,
                            name = participantEntry.value,
                            restricted = participantRestriction == participantEntry.key
                        )
                    )
                }

                // The casts of "nombre" and "iniciado" throw inside this listener if those fields
                // are missing or have another type, and the state then stays at loading.
                setState(
                    getState().copy(
                        exchangeUID = exchangeUID,
                        participants = participants.toList(),
                        exchangeName = exchangeData["nombre"] as String,
                        isOrganizer = (userID == exchangeData["uidOrganizador"]),
                        isInitiated = exchangeData["iniciado"] as Boolean,
                        state = ParticipantsListState.none
                    )
                )
            }
            .addOnFailureListener { exception ->
                Log.w("TEST", exception)
                // On failure the lists stay empty because of the reset at the top of getData.
                setState(getState().copy(state = ParticipantsListState.error))
            }
    }

    /**
     * The guard keeps each card id in the list at most once. A new list is stored so that the
     * state value actually changes.
     */
    fun onItemExpanded(cardId: String) {
        if (getState().revealedCardIdsList.contains(cardId)) return
        val revealedCardIdsList = getState().revealedCardIdsList.toMutableList()
        revealedCardIdsList.add(cardId)
        setState(getState().copy(revealedCardIdsList = revealedCardIdsList.toList()))
    }

    /**
     * Does nothing when the card is not expanded. Otherwise it stores a new list without that id.
     */
    fun onItemCollapsed(cardId: String) {
        if (!getState().revealedCardIdsList.contains(cardId)) return
        val revealedCardIdsList = getState().revealedCardIdsList.toMutableList()
        revealedCardIdsList.remove(cardId)
        setState(getState().copy(revealedCardIdsList = revealedCardIdsList.toList()))
    }

    /**
     * One merge write deletes the participant's key from both "participantes" and "restriccion"
     * and leaves the document's other fields untouched.
     */
    fun ejectParticipant(participant: Participant, goToMyExchanges: () -> Unit) {
        val exchangeEjectData = hashMapOf(
            "participantes" to hashMapOf(
                participant.UID to FieldValue.delete()
            ),
            "restriccion" to hashMapOf(
                participant.UID to FieldValue.delete()
            )
        )
        db
            .collection("intercambio")
            .document(getState().exchangeUID!!)
            .set(exchangeEjectData, SetOptions.merge())
            .addOnSuccessListener { _ ->
                val participantsList = getState().participants.toMutableList()
                val revealedCardIdsList = getState().revealedCardIdsList.toMutableList()
                participantsList.remove(participant)
                // Card ids are participant UIDs, so this drops the ejected participant's expanded
                // state too.
                revealedCardIdsList.remove(participant.UID)
                setState(
                    getState().copy(
                        participants = participantsList.toList(),
                        revealedCardIdsList = revealedCardIdsList.toList()
                    )
                )
                // Ejecting your own UID means leaving the exchange, so this case shows the leave
                // toast and navigates away through the callback.
                if (participant.UID == userID) {
                    Toast.makeText(
                        context,
                        context.getString(R.string.toast_participants_leave_exchange),
                        LENGTH_SHORT
                    ).show()
                    goToMyExchanges()
                } else {
                    Toast.makeText(
                        context,
                        context.getString(R.string.toast_participants_eject_participant),
                        LENGTH_SHORT
                    ).show()
                }
            }
            .addOnFailureListener { _ ->
                Toast.makeText(
                    context,
                    context.getString(R.string.toast_participants_error),
                    LENGTH_SHORT
                ).show()
            }
    }

    /**
     * A merge writes restriccion[userID] = participant UID and overwrites only the current user's
     * key, so each user keeps at most one restriction.
     */
    fun restrictParticipant(participant: Participant) {
        val restrictParticipantData = hashMapOf(
            "restriccion" to hashMapOf(userID to participant.UID)
        )
        db
            .collection("intercambio")
            .document(getState().exchangeUID!!)
            .set(restrictParticipantData, SetOptions.merge())
            .addOnSuccessListener {
                // indexOf matches by equals, so the participant passed in must equal the entry
                // currently held in state, including its restricted value. The merge replaced any
                // earlier restriction, so only this one stays marked.
                val index = getState().participants.indexOf(participant)
                // Example: with [A, B, C], B marked and C passed in, index is 2, every entry is
                // reset to false and then C is set true. If the participant is not found, index is
                // -1 and the assignment throws.
                val participantsList = getState().participants.map { it.copy(restricted = false) }.toMutableList()
                participantsList[index] = participant.copy(restricted = true)
                setState(getState().copy(participants = participantsList))
            }
            .addOnFailureListener {
                Toast.makeText(
                    context,
                    context.getString(R.string.toast_participants_error),
                    LENGTH_SHORT
                ).show()
            }
    }

    /**
     * Deleting the current user's key under "restriccion" removes their only restriction.
     */
    fun removeRestrictParticipant(participant: Participant) {
        Log.d("TEST", "Remove restrict")
        val removeRestrictParticipantData = hashMapOf(
            "restriccion" to hashMapOf(userID to FieldValue.delete())
        )
        db
            .collection("intercambio")
            .document(getState().exchangeUID!!)
            .set(removeRestrictParticipantData, SetOptions.merge())
            .addOnSuccessListener {
                // As in restrictParticipant, the participant has to equal the entry held in state.
                // Only that entry's flag is cleared, and the other entries stay as they are.
                val index = getState().participants.indexOf(participant)
                val participantsList = getState().participants.toMutableList()
                participantsList[index] = participant.copy(restricted = false)
                setState(getState().copy(participants = participantsList))
            }
            .addOnFailureListener {
                Toast.makeText(
                    context,
                    context.getString(R.string.toast_participants_error),
                    LENGTH_SHORT
                ).show()
            }
    }
}
