/*
 * Signs the user in by one of three methods (email and password, a Facebook credential, or Google
 * One Tap) and reports the outcome through LiveData that the UI observes. Each login sets
 * isLoading, then chains asynchronous Firebase tasks: authentication, a lookup in the usuarios
 * collection by uid, an FCM token fetch, and a write of device data to that user document. Results
 * are cached in the shared prefs object from MainActivity. Outside init, isLogged becomes true
 * only after the last Firestore write of a chain succeeds. Google sign-in is split in two:
 * googleLogin opens the One Tap UI, and continueWithGoogle takes the resulting credential.
 */
package com.ixbelix.intercambionavidenio.core.login

import android.app.Activity
import android.content.Context
import android.content.IntentSender
import android.util.Log
import android.util.Patterns
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.ktx.auth
import com.google.firebase.firestore.SetOptions
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging
import com.ixbelix.intercambionavidenio.BuildConfig
import com.ixbelix.intercambionavidenio.MainActivity
import com.ixbelix.intercambionavidenio.MainActivity.Companion.googleAuth
import com.ixbelix.intercambionavidenio.MainActivity.Companion.loginViewModel
import com.ixbelix.intercambionavidenio.MainActivity.Companion.prefs
import com.ixbelix.intercambionavidenio.MainActivity.Companion.signUpRequest
import com.ixbelix.intercambionavidenio.R
import java.util.Locale

class LoginViewModel : ViewModel() {
    private val auth = Firebase.auth
    private val db = Firebase.firestore
    /**
     * Request code sent with the One Tap intent; the activity receives the result tagged with this
     * value and must compare against the same number.
     */
    private val REQ_ONE_TAP = 2

    /**
     * Email and password are held here by setEmail and setPassword and read by emailLogin; both
     * start unset, so emailLogin treats a missing value as bad input.
     */
    private val _email = MutableLiveData<String>()
    val email: LiveData<String> get() = _email

    private val _password = MutableLiveData<String>()
    val password: LiveData<String> get() = _password

    /**
     * Set true at the start of each login and back to false on the outcomes handled below; the UI
     * can use it to show progress.
     */
    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> get() = _isLoading

    private val _isLogged = MutableLiveData<Boolean>()
    val isLogged: LiveData<Boolean> get() = _isLogged


    /**
     * Seeds the flag from persisted prefs, so a user who logged in earlier is seen as logged in as
     * soon as the ViewModel is created, before any login call.
     */
    init {
        _isLogged.value = MainActivity.prefs.getUserIsLogged()
    }



    fun setEmail(email: String) {
        _email.value = email
    }

    fun setPassword(password: String) {
        _password.value = password
    }

    /**
     * Uses Android's built-in email pattern, and matches() requires the whole string to fit it, so
     * a trailing space makes the check fail.
     */
    fun isValidEmail(email: String): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    /**
     * Strictly more than six characters: a six-character password such as abcdef is rejected, and
     * abcdefg with seven is accepted.
     */
    fun isValidPassword(password: String): Boolean {
        return password.length > 6
    }


    /**
     * Reads the stored email and password, checks them locally, and only then calls Firebase; each
     * failure branch shows a toast and clears isLoading, while success ends with isLogged set
     * true.
     */
    fun emailLogin(context: Context) {
        _isLoading.value = true

        val email = _email.value
        val password = _password.value

        // The null checks come first so the validators receive non-null strings; any failure here
        // skips Firebase and falls through to the bad-input toast.
        if(email != null && password != null && isValidEmail(email) && isValidPassword(password)) {
            auth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener { authTask ->
                    if (authTask.isSuccessful) {
                        // Sign in success
                        val user = auth.currentUser
                        // An account whose email is not verified is authenticated by Firebase but
                        // stopped here, before anything is written to prefs or Firestore.
                        if(!user!!.isEmailVerified) {
                            Toast.makeText(
                                context,
                                context.getString(R.string.login_toast_email_not_verified),
                                Toast.LENGTH_SHORT,
                            ).show()

                            _isLoading.value = false
                            return@addOnCompleteListener
                        }

                        // Prefs get the uid and email before the Firestore lookup; the logged-in
                        // flag only once the device info is stored.
                        prefs.saveUserID(user.uid)
                        prefs.saveUserEmail(user.email!!)

                        // Looks up the profile by its uid field; first() needs at least one match,
                        // and the nombre and apellido fields must be present because of the
                        // non-null assertions.
                        db
                            .collection("usuarios")
                            .whereEqualTo("uid", user.uid)
                            .get()
                            .addOnSuccessListener { documents ->
                                val document = documents.first()

                                prefs.saveUserName(document.getString("nombre")!!)
                                prefs.saveUserLast(document.getString("apellido")!!)

                                // The FCM token is fetched only after the profile is found, so it
                                // can be written into that same document.
                                FirebaseMessaging.getInstance().token.addOnCompleteListener {
                                    if (!it.isSuccessful) {
                                        Log.w("Error", "FCM error", it.exception)
                                        Toast.makeText(
                                            context,
                                            context.getString(R.string.login_toast_bad_service),
                                            Toast.LENGTH_SHORT,
                                        ).show()

                                        _isLoading.value = false
                                        return@addOnCompleteListener
                                    }

                                    val tokenFCM = it.result
                                    // Device data merged into the profile: the platform, the app
                                    // version name, the FCM token and the device's current
                                    // language code, for example es.
                                    val updateInfo = hashMapOf<String, Any>(
                                        "os" to "Android",
                                        "appVersion" to BuildConfig.VERSION_NAME,
                                        "token" to tokenFCM!!,
                                        "lang" to Locale.getDefault().language,
                                    )

                                    prefs.saveUserToken(tokenFCM)
                                    prefs.saveLoginMethod("Password")
                                    prefs.saveDeviceInfo()

                                    // SetOptions.merge writes only these keys and leaves nombre,
                                    // apellido and any other fields of the document as they are.
                                    document.reference.set(updateInfo, SetOptions.merge())
                                        .addOnSuccessListener {
                                            // The flag is persisted before LiveData is updated, so
                                            // a recreated ViewModel reads true from prefs in init.
                                            prefs.saveUserIsLogged(true)
                                            _isLoading.value = false
                                            _isLogged.value = true
                                        }.addOnFailureListener {
                                            Toast.makeText(
                                                context,
                                                context.getString(R.string.login_toast_bad_service),
                                                Toast.LENGTH_SHORT,
                                            ).show()

                                            _isLoading.value = false
                                        }
                                }
                            }.addOnFailureListener {
                                Toast.makeText(
                                    context,
                                    context.getString(R.string.login_toast_bad_service),
                                    Toast.LENGTH_SHORT,
                                ).show()

                                _isLoading.value = false
                            }

                    } else {
                        // Any failed authentication lands here, whatever cause the task reports.
                        Toast.makeText(
                            context,
                            context.getString(R.string.login_toast_invalid_credential),
                            Toast.LENGTH_SHORT,
                        ).show()

                        _isLoading.value = false
                    }
                }
        } else {
            Toast.makeText(
                context,
                context.getString(R.string.login_toast_bad_input),
                Toast.LENGTH_SHORT,
            ).show()

            _isLoading.value = false
        }

    }

    /**
     * Only clears the in-memory flag; prefs and the Firebase auth session are left as they are.
     */
    fun logOut() {
        _isLogged.value = false

    }


    /*********************************
     *
     * Facebook Signing
     *
     *********************************/


    fun facebookLogin(firebaseCredential: AuthCredential, context: Context) {
        // Signs in with a credential built from a Facebook login, then either creates a usuarios
        // document for a first-time user or refreshes the existing one.
        _isLoading.value = true

        auth.signInWithCredential(firebaseCredential)
            .addOnCompleteListener {
                if (it.isSuccessful) {
                    // Sign in success, update UI with the signed-in user's information
                    val user = auth.currentUser

                    //Crea el usuario en la BB.DD
                    db.collection("usuarios").whereEqualTo("uid", user?.uid).get()
                        .addOnSuccessListener { snapshot ->
                            if (snapshot.isEmpty) {
                                // An empty result means no profile exists yet, so a new document
                                // is created that takes the name from the provider's displayName
                                // and leaves apellido empty.
                                FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                                    if (!task.isSuccessful) {
                                        Toast.makeText(context, "Ups!", Toast.LENGTH_SHORT).show()

                                        _isLoading.value = false
                                        return@addOnCompleteListener
                                    }

                                    //Create user
                                    val tokenFCM = task.result
                                    // Values may be null here because user is read through safe
                                    // calls, which is why the map's value type is Any?.
                                    val data = hashMapOf<String, Any?>(
                                        "uid" to user?.uid,
                                        "nombre" to user?.displayName,
                                        "apellido" to "",
                                        "token" to tokenFCM,
                                        "lang" to Locale.getDefault().language,
                                        "os" to "Android",
                                        "appVersion" to BuildConfig.VERSION_NAME,
                                    )

                                    // add() creates a document with a generated ID and stores the
                                    // uid as a field, which is what the whereEqualTo lookup
                                    // matches on later.
                                    db.collection("usuarios").add(data).addOnSuccessListener {
                                        //Save Data to sharedPrefs
                                        prefs.saveUserID(user?.uid!!)
                                        // These assertions require the provider to have supplied
                                        // an email and a display name; prefs are written only
                                        // after the document exists.
                                        prefs.saveUserEmail(user?.email!!)
                                        prefs.saveUserIsLogged(true)
                                        prefs.saveUserName(user!!.displayName!!)
                                        prefs.saveLoginMethod("Facebook")
                                        prefs.saveDeviceInfo()

                                        _isLoading.value = false
                                        _isLogged.value = true
                                    }.addOnFailureListener { ex ->
                                        Toast.makeText(context, "Ups!", Toast.LENGTH_SHORT).show()

                                        _isLoading.value = false
                                    }

                                }
                            } else {
                                // For an existing profile, prefs (including the logged-in flag)
                                // are written before the token fetch, so they stay saved even if
                                // the later steps fail.
                                val document = snapshot.first()

                                //Save Data to sharedPrefs
                                prefs.saveUserID(user!!.uid)
                                prefs.saveUserEmail(user.email!!)
                                prefs.saveUserIsLogged(true)
                                prefs.saveUserName(document.getString("nombre")!!)
                                prefs.saveUserLast(document.getString("apellido")!!)
                                prefs.saveLoginMethod("Facebook")
                                prefs.saveDeviceInfo()

                                FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                                    if (!task.isSuccessful) {
                                        _isLoading.value = false
                                        Log.e("Error", "FCM error", task.exception)
                                        return@addOnCompleteListener
                                    }

                                    val tokenFCM = task.result
                                    // Only device fields are merged here; the name fields already
                                    // in the document stay as they are.
                                    val updateInfo = hashMapOf<String, Any>(
                                        "token" to tokenFCM!!,
                                        "lang" to Locale.getDefault().language,
                                        "os" to "Android",
                                        "appVersion" to BuildConfig.VERSION_NAME,
                                    )

                                    // The token is cached in prefs before the merge write is
                                    // confirmed.
                                    prefs.saveUserToken(tokenFCM)

                                    document.reference.set(updateInfo, SetOptions.merge()).addOnSuccessListener {
                                        _isLogged.value = true
                                    }.addOnFailureListener { ex ->
                                        Log.e("Error", ex.toString())

                                        _isLoading.value = false
                                    }

                                }
                            }

                        }.addOnFailureListener { ex ->
                            Log.e("Error", ex.toString())
                        }

                }
            }

    }


    /*********************************
     *
     * Google Signing
     *
     *********************************/

    fun googleLogin(context: Context) {
        // Stores this instance in the shared companion property before launching One Tap; the
        // sign-in result arrives later in the activity, not in this method.
        loginViewModel = this

        // Launch One Tap sign-up flow
        googleAuth.oneTapClient.beginSignIn(signUpRequest) //Traemos el metodo y le añadimos nuestra variable
            // puesta de lado para el login... para configurarla previamente
            .addOnSuccessListener (context as Activity) { result -> //Usamos el Activity de context
                try {

                    // Launches the One Tap UI from the pending intent with no fill-in intent, zero
                    // flags and no options bundle; the chosen account comes back to the activity's
                    // onActivityResult with REQ_ONE_TAP.
                    ActivityCompat.startIntentSenderForResult( //Inicia esta accion asincrona para resolver la intencion de inicio de sesion de Google
                        //Para activar la intencion, le vamos a pasar una acction negociatoria, UI --> intentSender (que es el motor que disparara este proceso)
                        context, result.pendingIntent.intentSender, REQ_ONE_TAP,
                        null, 0, 0, 0, null
                    )

                } catch (e: IntentSender.SendIntentException) {
                    // Only logged; isLoading is untouched because googleLogin never sets it.
                    Log.e("Error", "Couldn't start One Tap UI: ${e.localizedMessage}")
                }
            }
            .addOnFailureListener { e ->
                // No saved credentials found. Launch the One Tap sign-up flow, or
                // do nothing and continue presenting the signed-out UI.

                Log.e("Error", e.localizedMessage)

            }
    }

    /**
     * Same create-or-refresh flow as facebookLogin, storing Google as the login method; the
     * completion listener is bound to the activity, so it is dropped if the activity stops first.
     */
    fun continueWithGoogle(firebaseCredential: AuthCredential, activity: Activity) {
        _isLoading.value = true

        auth.signInWithCredential(firebaseCredential)
            .addOnCompleteListener(activity) {
                if (it.isSuccessful) {
                    // Sign in success, update UI with the signed-in user's information
                    val user = auth.currentUser

                    //Crea el usuario en la BB.DD
                    db.collection("usuarios").whereEqualTo("uid", user?.uid).get()
                        .addOnSuccessListener { snapshot ->
                            if (snapshot.isEmpty) {
                                // If the token cannot be fetched, a new user gets no document and
                                // isLogged stays unchanged.
                                FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                                    if (!task.isSuccessful) {
                                        Toast.makeText(activity, "Ups!", Toast.LENGTH_SHORT).show()

                                        _isLoading.value = false
                                        return@addOnCompleteListener
                                    }

                                    //Create user
                                    val tokenFCM = task.result
                                    // With no explicit type argument, the value type is inferred
                                    // from the pairs, which mix String and nullable String.
                                    val data = hashMapOf(
                                        "uid" to user?.uid,
                                        "nombre" to user?.displayName,
                                        "apellido" to "",
                                        "token" to tokenFCM,
                                        "lang" to Locale.getDefault().language,
                                        "os" to "Android",
                                        "appVersion" to BuildConfig.VERSION_NAME,
                                    )

                                    db.collection("usuarios").add(data).addOnSuccessListener {
                                        //Save Data to sharedPrefs
                                        prefs.saveUserID(user?.uid!!)
                                        prefs.saveUserEmail(user?.email!!)
                                        prefs.saveUserIsLogged(true)
                                        prefs.saveUserName(user!!.displayName!!)
                                        prefs.saveLoginMethod("Google")
                                        prefs.saveDeviceInfo()

                                        _isLoading.value = false
                                        _isLogged.value = true
                                    }.addOnFailureListener { ex ->
                                        Toast.makeText(activity, "Ups!", Toast.LENGTH_SHORT).show()

                                        _isLoading.value = false
                                    }

                                }
                            } else {
                                // As in the Facebook path, prefs are filled from the Firebase user
                                // and the stored profile before the token is fetched.
                                val document = snapshot.first()

                                //Save Data to sharedPrefs
                                prefs.saveUserID(user!!.uid)
                                prefs.saveUserEmail(user.email!!)
                                prefs.saveUserIsLogged(true)
                                prefs.saveUserName(document.getString("nombre")!!)
                                prefs.saveUserLast(document.getString("apellido")!!)
                                prefs.saveLoginMethod("Google")
                                prefs.saveDeviceInfo()

                                FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                                    if (!task.isSuccessful) {
                                        _isLoading.value = false
                                        Log.e("Error", "FCM error", task.exception)
                                        return@addOnCompleteListener
                                    }

                                    val tokenFCM = task.result
                                    val updateInfo = hashMapOf<String, Any>(
                                        "token" to tokenFCM!!,
                                        "lang" to Locale.getDefault().language,
                                        "os" to "Android",
                                        "appVersion" to BuildConfig.VERSION_NAME,
                                    )

                                    prefs.saveUserToken(tokenFCM)

                                    // Both isLoading and isLogged are updated once the merge write
                                    // succeeds.
                                    document.reference.set(updateInfo, SetOptions.merge()).addOnSuccessListener {
                                        _isLoading.value = false
                                        _isLogged.value = true
                                    }.addOnFailureListener { ex ->
                                        Log.e("Error", ex.toString())

                                        _isLoading.value = false
                                    }

                                }
                            }

                        }.addOnFailureListener { ex ->
                            Log.e("Error", ex.toString())

                            // A failed uid lookup logs the exception and clears the loading state.
                            _isLoading.value = false
                        }

                }
            }

    }
}
