/*
 * Drives a password-reset screen. The view feeds typed text to onEmailChanged and then calls
 * onRestorePasswordSelected, which checks the stored address and asks Firebase Auth to send a
 * reset mail, reporting progress through state. dismissAlert sets state back to none once the view
 * has shown the result.
 */
package com.ixbelix.intercambionavidenio.core.forgottenPassword

import android.util.Patterns
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase

class ForgottenPasswordViewModel: ViewModel() {
    enum class State {
        none,
        loading,
        success,
        error,
        badMail
    }

    private val _state = MutableLiveData<State>(State.none)
    val state: LiveData<State> get() = _state

    private val _email = MutableLiveData<String>()
    val email: LiveData<String> get() = _email

    fun onEmailChanged(email: String) {
        _email.value = email
    }

    fun isValidEmail(email: String): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    fun onRestorePasswordSelected() {
        _state.value = State.loading
        // A null email, meaning nothing has been typed yet, or one that fails the platform email
        // pattern goes straight to badMail without any network call.
        if (_email.value != null && isValidEmail(_email.value!!)) {
            Firebase.auth.useAppLanguage()
            Firebase.auth.sendPasswordResetEmail(_email.value!!)
                .addOnSuccessListener {
                    _email.value = ""
                    _state.value = State.success
                }
                .addOnFailureListener { _ ->
                    _state.value = State.error
                }
        } else {
            _state.value = State.badMail
        }
    }

    fun dismissAlert() {
        _state.value = State.none
    }
}
