/*
 * Holds the sign-up form as LiveData, checks it, and registers the user with Firebase
 * Authentication and Firestore. The setters write private MutableLiveData that the UI observes
 * through read-only views. signUp checks the fields in a fixed order, toasts the first failure and
 * returns. Once every check passes it creates the account, then writes a user document to
 * "usuarios". The form is cleared and success set only after that write; if the write fails, the
 * account is deleted.
 */
package com.ixbelix.intercambionavidenio.core.signUp

import android.content.Context
import android.util.Patterns
import android.widget.Toast

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.firebase.auth.UserProfileChangeRequest
import com.google.firebase.auth.ktx.auth
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.ixbelix.intercambionavidenio.R

import java.util.Locale

class SignUpViewModel : ViewModel() {
    private val auth = Firebase.auth
    private val db = Firebase.firestore

    private val _name = MutableLiveData<String>()
    private val _last = MutableLiveData<String>()
    private val _email = MutableLiveData<String>()
    private val _password = MutableLiveData<String>()
    private val _repeat = MutableLiveData<String>()
    private val _privacy = MutableLiveData<Boolean>()
    private val _terms = MutableLiveData<Boolean>()
    /**
     * True only from the start of account creation until either callback chain finishes; clearForm
     * does not touch it.
     */
    private val _isLoading = MutableLiveData<Boolean>()
    /**
     * Only ever set to true, never reset here, so observers keep seeing true after the first
     * completed sign-up.
     */
    private val _success = MutableLiveData<Boolean>()


    val name: LiveData<String> = _name
    val last: LiveData<String> = _last
    val email: LiveData<String> = _email
    val password: LiveData<String> = _password
    val repeat: LiveData<String> = _repeat
    val privacy: LiveData<Boolean> = _privacy
    val terms: LiveData<Boolean> = _terms
    val isLoading: LiveData<Boolean> = _isLoading
    val success: LiveData<Boolean> = _success

    /**
     * The setters assign value, which LiveData only allows on the main thread.
     */
    fun setName(name: String) {
        _name.value = name
    }

    fun setLast(last: String) {
        _last.value = last
    }

    fun setEmail(email: String) {
        _email.value = email
    }

    fun setPassword(password: String) {
        _password.value = password
    }

    fun setRepeat(repeat: String) {
        _repeat.value = repeat
    }

    fun setPrivacy(privacy: Boolean) {
        _privacy.value = privacy
    }

    fun setTerms(terms: Boolean) {
        _terms.value = terms
    }

    /**
     * An empty string does not match, so an empty email is reported as malformed rather than
     * missing.
     */
    fun isValidEmail(email: String) : Boolean{
        return Patterns.EMAIL_ADDRESS.matcher( email).matches()
    }

    fun isValidPassword(password: String): Boolean {
        // Strictly more than 6 means at least 7 characters: "abcdef" fails, "abcdefg" passes.
        return password.length > 6
    }

    /**
     * Exact, case-sensitive string comparison.
     */
    fun matchPasswords(password: String, repeat: String): Boolean {
        return password == repeat
    }

    /**
     * Resets to empty strings and false, not null, so after clearing, an empty email gets past the
     * null check and fails as malformed.
     */
    fun clearForm(){
        _name.value = ""
        _last.value = ""
        _email.value = ""
        _password.value = ""
        _repeat.value = ""
        _privacy.value = false
        _terms.value = false
    }

    fun signUp(context: Context) {
        // A name or last name never set, emptied or only spaces is missing.
        if (_name.value.isNullOrBlank()) {
            Toast.makeText(context, context.getString(R.string.signup_toast_missing_name), Toast.LENGTH_SHORT).show()
            return
        }

        if (_last.value.isNullOrBlank()) {
            Toast.makeText(context, context.getString(R.string.signup_toast_missing_last), Toast.LENGTH_SHORT).show()
            return
        }

        // Only null counts as missing here; an empty email falls through to the format check.
        if (_email.value == null) {
            Toast.makeText(context, context.getString(R.string.signup_toast_missing_email), Toast.LENGTH_SHORT).show()
            return
        }

        if (!isValidEmail(_email.value!!)) {
            Toast.makeText(context, context.getString(R.string.signup_toast_malformed_email), Toast.LENGTH_SHORT).show()
            return
        }

        // An empty password is non-null, so it is reported by the length check below instead.
        if ( (_password.value == null) || (_repeat.value == null)) {
            Toast.makeText(context, context.getString(R.string.signup_toast_missing_password), Toast.LENGTH_SHORT).show()
            return
        }

        // Both fields must pass the length rule, so a short repeat is rejected even before the
        // match check.
        if (!(isValidPassword(_password.value!!) && (isValidPassword(_repeat.value!!)))) {
            Toast.makeText(context, context.getString(R.string.signup_toast_invalid_password), Toast.LENGTH_SHORT).show()
            return
        }

        if (!(matchPasswords(_password.value!!, _repeat.value!!))) {
            Toast.makeText(context, context.getString(R.string.signup_toast_not_match_passwords), Toast.LENGTH_SHORT).show()
            return
        }

        // Comparing with true treats null, a box never toggled, the same as unchecked.
        if (!(_privacy.value == true)) {
            Toast.makeText(context, context.getString(R.string.signup_toast_missing_privacy), Toast.LENGTH_SHORT).show()
            return
        }

        if (!(_terms.value == true)) {
            Toast.makeText(context, context.getString(R.string.signup_toast_missing_terms), Toast.LENGTH_LONG).show()
            return
        }

        // Set before the async call; each success and failure path below sets it back to false.
        _isLoading.value = true
        auth.createUserWithEmailAndPassword( _email.value!!, _password.value!!)
            .addOnSuccessListener {
                val user = it.user!!
                // Neither the verification email nor the profile update is awaited, so their
                // failures are not seen and the Firestore write proceeds regardless.
                user.sendEmailVerification()
                // Name "A" and last name "B" give the display name "A B"; the values are read when
                // the callback runs.
                val profileUpdates = UserProfileChangeRequest.Builder().setDisplayName( _name.value + " " + _last.value).build()
                user.updateProfile(profileUpdates)


                // lang is the default locale's language code, for example "es"; token starts as an
                // empty string.
                val newUser = hashMapOf(
                    "uid" to user.uid,
                    "nombre" to _name.value,
                    "apellido" to _last.value,
                    "token" to "",
                    "lang" to Locale.getDefault().language
                )
                db.collection("usuarios")
                    .add(newUser)
                    .addOnSuccessListener {
                        // Clearing runs before success is set, so observers reacting to success
                        // see an empty form.
                        clearForm()
                        Toast.makeText(context, context.getString(R.string.signup_toast_success), Toast.LENGTH_LONG).show()
                        _success.value = true
                        _isLoading.value = false
                    }
                    .addOnFailureListener {
                        // Without its document the account is removed, so a retry can create it.
                        user.delete()
                        Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show()
                        _isLoading.value = false
                    }
            }
            .addOnFailureListener {
                // Reached when account creation fails, such as for an email already in use; no
                // account exists, so only the loading flag is reset.
                Toast.makeText(context, "Error!", Toast.LENGTH_SHORT).show()
                _isLoading.value = false
            }
    }
}
