/*
 * Holds the profile screen's state. At creation it reads the user's name, last name and email from
 * MainActivity.prefs and exposes them as LiveData, together with a popup State and a logged-in
 * flag. Its actions write to Firestore's "usuarios" and "intercambio" collections and to Firebase
 * Auth. Each remote action sets State.showLoading first, then returns to none or reopens a popup
 * when its task ends. The user's document is always found by matching "uid" against the ID stored
 * in prefs, so that ID must be saved before any action runs.
 */
package com.ixbelix.intercambionavidenio.core.profile

import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.ktx.auth
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.ixbelix.intercambionavidenio.MainActivity
import com.ixbelix.intercambionavidenio.R
import kotlinx.coroutines.launch

class ProfileViewModel : ViewModel() {
    private var auth: FirebaseAuth = Firebase.auth
    private var db: FirebaseFirestore = Firebase.firestore

    /**
     * Only one value is held, so at most one popup or overlay is shown at a time; none means
     * nothing is shown.
     */
    enum class State {
        none,
        showEdit,
        showChangePassword,
        showDelete,
        showLoading
    }

    // state desplegar popups
    private val _state = MutableLiveData(State.none)
    private val _isLogged = MutableLiveData<Boolean>()
    private val _name = MutableLiveData<String>()
    private val _last = MutableLiveData<String>()
    private val _email = MutableLiveData<String>()
    /**
     * The draft values typed in the edit form; _name and _last change only after Firestore accepts
     * the draft.
     */
    private val _newName = MutableLiveData<String>()
    private val _newLast = MutableLiveData<String>()


    val state: LiveData<State> = _state
    val isLogged: LiveData<Boolean> = _isLogged
    val name: LiveData<String> = _name
    val last: LiveData<String> = _last
    val email: LiveData<String> = _email
    val newName: LiveData<String> = _newName
    val newLast: LiveData<String> = _newLast

    /**
     * The values come from local prefs rather than Firestore. The drafts start equal to them, so
     * submitting an untouched form writes the same names back.
     */
    init {
        viewModelScope.launch {
            _name.value = MainActivity.prefs.getUserName()
            _last.value = MainActivity.prefs.getUserLast()
            _email.value = MainActivity.prefs.getUserEmail()
            _newName.value = _name.value
            _newLast.value = _last.value
        }
    }

    /**
     * The merge write blanks only the "token" field and leaves the rest of the user document
     * alone. Sign-out and clearing prefs wait for that write. If the write fails, the user stays
     * signed in and only the loading state is dropped.
     */
    fun logOut(){
        _state.value = State.showLoading // Mostrar loading
        val updateDataMap = hashMapOf("token" to "")
        val getUser = db.collection("usuarios").whereEqualTo("uid", MainActivity.prefs.getUserID()).get()
        getUser
            .addOnSuccessListener {
                val updateToken = it.first().reference.set(updateDataMap, SetOptions.merge())
                updateToken.addOnSuccessListener {
                    auth.signOut()
                    MainActivity.prefs.clearPrefs() // limpiamos preferencias
                    _isLogged.value = false
                }
                    .addOnFailureListener { exception ->
                        Log.w("TEST", exception)
                        _state.value = State.none
                    }
            }
            .addOnFailureListener { _state.value = State.none }
    }

    // Alertas

    fun showAlert(newState: State){
        _state.value = newState
    }

    fun closeAlert(){
        _state.value = State.none
    }

    // Modificar datos
    fun onProfileChanged(newName: String, newLast : String){
        _newName.value = newName
        _newLast.value = newLast
    }

    /**
     * The checks run in order. Null or "" fails the first one, and "  " passes it but fails the
     * trim check. A valid value is stored untrimmed, so " Ana " is saved as " Ana ".
     */
    fun updateAccount(context: Context){
        if (_newName.value.isNullOrEmpty() || _newLast.value.isNullOrEmpty()){
            Toast.makeText(context, context.getString(R.string.profile_toast_name_or_last_empty), Toast.LENGTH_LONG).show()
            return
        } else if (_newName.value!!.trim().isEmpty() || _newLast.value!!.trim().isEmpty()){
            Toast.makeText(context, context.getString(R.string.profile_toast_name_or_last_trim_empty), Toast.LENGTH_LONG).show()
            return
        } else{
            _state.value = State.showLoading
            val updateDataMap = hashMapOf(
                "nombre" to _newName.value,
                "apellido" to _newLast.value)
            val getDocument = db.collection("usuarios").whereEqualTo("uid", MainActivity.prefs.getUserID()).get()
            getDocument
                .addOnSuccessListener {
                    if (it.isEmpty) { // Control, en teoria nunca deberia dar vacio
                        Log.d("TEST","Error al encontrar usuario")
                        return@addOnSuccessListener
                    }
                    val insertNewNameLast = it.first().reference.set(updateDataMap, SetOptions.merge())
                    insertNewNameLast
                        .addOnSuccessListener {
                            // actualizamos streams
                            _name.value = _newName.value
                            _last.value = _newLast.value
                            _state.value = State.none // Ocultar loading
                            // actualizamos preferencias
                            MainActivity.prefs.saveUserName(_newName.value!!)
                            MainActivity.prefs.saveUserLast(_newLast.value!!)
                            changeNameOnAllParticipatingExchanges(context)
                        }
                        .addOnFailureListener { updateFailed(context) }
                }
                .addOnFailureListener { updateFailed(context) }
        }
    }

    /**
     * Shared by every failed write in the edit flow: it hides loading and shows a short toast.
     */
    private fun updateFailed(context: Context) {
        _state.value = State.none
        Toast.makeText(context, context.getString(R.string.profile_error_to_write_documents), Toast.LENGTH_SHORT).show()
    }

    /**
     * Ordering by the map field "participantes.<id>" makes Firestore return only the exchanges
     * that contain that key, which are the ones the user takes part in. The value written is the
     * name plus a space plus the last name, so "Ana" and "Pérez" become "Ana Pérez".
     */
    fun changeNameOnAllParticipatingExchanges(context: Context){
        val idUser = MainActivity.prefs.getUserID()
        val fullName = MainActivity.prefs.getUserName() + " " + MainActivity.prefs.getUserLast()
        try {
            db.collection("intercambio").orderBy("participantes.$idUser").get()
                .addOnSuccessListener { result ->
                    for (document in result) {
                        // getBoolean returns null when "iniciado" is missing, and null is not
                        // equal to false. Such exchanges and ones already started keep the old
                        // name. Each update runs independently, so one failing does not stop the
                        // others.
                        if (document.getBoolean("iniciado") == false){
                            document.reference
                                .update(mapOf("participantes.$idUser" to fullName))
                                .addOnFailureListener { updateFailed(context) }
                        }
                    }
                }
                .addOnFailureListener { updateFailed(context) }
        } catch (e: Exception) {
            // Only synchronous exceptions reach this catch; failures of the asynchronous tasks go
            // to the listeners above.
            Toast.makeText(
                context,
                context.getString(R.string.profile_error_to_write_documents),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    // Cambiar contraseña
    fun changePassword(context: Context){
        _state.value = State.showLoading
        // The password reset email is sent in the app's language.
        auth.useAppLanguage()
        val user: FirebaseUser? = auth.currentUser
        user?.email?.let { auth.sendPasswordResetEmail(it) }
            ?.addOnSuccessListener {
                Toast.makeText(context,
                    context.getString(R.string.profile_toast_change_password_success),
                    Toast.LENGTH_LONG).show()
                _state.value = State.none
            }
            ?.addOnFailureListener {
                Toast.makeText(context,
                    context.getString(R.string.profile_toast_change_password_error),
                    Toast.LENGTH_SHORT)
                    .show()
                _state.value = State.none
            }
    }

    // Borrar cuenta permanentemente
    fun deleteAccount(context: Context){
        _state.value = State.showLoading

        val idUser = MainActivity.prefs.getUserID()

        // Steps 1 to 3 delete the data (2 after 1, so no deleted exchange is updated). The account
        // (4) goes only once they all succeeded and the prefs (5) once it has gone; any failure
        // reopens the delete popup, so the user stays logged in and can try again.
        try {
            // 1.
            // Buscar TODOS donde soy organizador
            val organized = db.collection("intercambio").whereEqualTo("uidOrganizador", idUser).get()
                .onSuccessTask { result ->
                    // Borrar todos los intercambios donde soy organizador
                    Tasks.whenAll(result.map { document -> document.reference.delete() })
                }

            // 2.
            // Quitarme de TODOS donde soy participante
            val participating = organized.onSuccessTask { db.collection("intercambio").orderBy("participantes.$idUser").get() }
                .onSuccessTask { result ->
                    Tasks.whenAll(result.map { document ->
                        // Quitar participante y sus restricciones
                        document.reference
                            .update(
                                mapOf(
                                "participantes.$idUser" to FieldValue.delete(),
                                "restriccion.$idUser" to FieldValue.delete()
                                )
                            )
                    })
                }

            // 3.
            // Hay que borrar el perfil en firebase
            val profile = db.collection("usuarios")
            .whereEqualTo("uid", idUser)
            .get()
            .onSuccessTask { documents ->
                Tasks.whenAll(documents.map { it.reference.delete() })
            }

            // 4.
            // Hay que borrar el perfil en la autenticacion
            Tasks.whenAll(participating, profile)
                .onSuccessTask {
                    // With no current user there is no account to delete.
                    auth.currentUser?.delete() ?: Tasks.forResult<Void>(null)
                }
                .addOnSuccessListener {
                    // 5.
                    // Borramos sharedP.
                    MainActivity.prefs.clearPrefs()
                    _isLogged.value = false
                }
                .addOnFailureListener {
                    // Deletions that already succeeded are not undone. A retry queries again, so
                    // data that is already gone is simply not found.
                    _state.value = State.showDelete  // quiere decir que no se logro borrar.
                    Toast.makeText(context,"Ups!", Toast.LENGTH_SHORT).show()
                }

        } catch (e: Exception) {
            _state.value = State.showDelete  // quiere decir que no se logro borrar.
            Toast.makeText(context,"Ups!", Toast.LENGTH_SHORT).show()
        }
    }
}
