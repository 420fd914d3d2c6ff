/*
 * Keeps a loading flag for the splash screen and, on request, writes the platform and app version
 * into the signed-in user's Firestore document. The flag starts true, and the init coroutine sets
 * it false at once. setDeviceInfo finds the user by matching the uid field to the ID kept in
 * preferences, merges the two fields in, and calls prefs.saveDeviceInfo only after that write
 * succeeds.
 */
package com.ixbelix.intercambionavidenio.core.splash

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.firestore.SetOptions
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.ixbelix.intercambionavidenio.BuildConfig
import com.ixbelix.intercambionavidenio.MainActivity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SplashViewModel: ViewModel() {
    // Obtener la instancia de Firestore
    private var db = Firebase.firestore
    /**
     * Starts true so observers see loading until the init coroutine runs.
     */
    private val _isLoading = MutableStateFlow(true)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    init {
        viewModelScope.launch {
            // Nothing is awaited first, so loading ends as soon as the coroutine is dispatched.
            _isLoading.value = false
        }
    }

    fun setDeviceInfo() {
        val map = hashMapOf(
            "os" to "Android",
            "appVersion" to BuildConfig.VERSION_NAME
        )
        // Matches on the uid field, not on the document ID.
        db.collection("usuarios")
            .whereEqualTo("uid", MainActivity.prefs.getUserID())
            .get()
            .addOnSuccessListener { documents ->
                if (documents.isEmpty) {
                    Log.e("Error", "Error al encontrar usuario")
                    return@addOnSuccessListener
                }
                // If several documents match, only the first is updated.
                val document = documents.first()
                // Merge sets only os and appVersion and keeps the document's other fields.
                document.reference.set(map, SetOptions.merge()).addOnSuccessListener {
                    MainActivity.prefs.saveDeviceInfo()
                }
            }
    }
}
