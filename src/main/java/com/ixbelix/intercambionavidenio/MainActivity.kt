/*
 * Sets up the app's single activity. Before super.onCreate it fills shared companion fields:
 * prefs, the Google auth helper, analytics, the One Tap sign-in request and Firebase auth. It then
 * holds the splash screen while the splash view model loads, gives Remote Config a minimum-version
 * default, and starts ads and in-app review. The Compose content fetches the remote minimum
 * version and, when needUpdate finds this build older, shows the Play Store dialog over the login
 * screen. Launch-intent extras go to NotificationViewModel, and the One Tap result comes back
 * through onActivityResult to loginViewModel, which is lateinit, not assigned here, and must hold
 * a value before that result arrives.
 */
package com.ixbelix.intercambionavidenio

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Surface
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.WindowCompat
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.auth.api.identity.BeginSignInRequest
import com.google.android.gms.common.api.ApiException
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.ixbelix.intercambionavidenio.core.goPlayStore.goPlayStoreDialog
import com.ixbelix.intercambionavidenio.core.login.LoginScreen
import com.ixbelix.intercambionavidenio.core.login.LoginViewModel
import com.ixbelix.intercambionavidenio.core.notifications.NotificationViewModel
import com.ixbelix.intercambionavidenio.core.splash.SplashViewModel
import com.ixbelix.intercambionavidenio.helpers.GoogleAuth
import com.ixbelix.intercambionavidenio.helpers.MyInAppReview
import com.ixbelix.intercambionavidenio.helpers.Prefs
import com.ixbelix.intercambionavidenio.ui.theme.IntercambioDeRegalosTheme

class MainActivity : ComponentActivity() {

    /**
     * onActivityResult handles only this request code, so the One Tap intent must be launched with
     * the same value, 2, or its result is ignored.
     */
    private val REQ_ONE_TAP = 2

    @OptIn(ExperimentalMaterialApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {

        // Forces light mode for AppCompat parts; the Compose theme below is also called with
        // false.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)

        // These companion fields are lateinit, so reading them before this assignment throws
        // UninitializedPropertyAccessException; setting them first lets the rest of onCreate and
        // other callers read them.
        prefs = Prefs(applicationContext)
        googleAuth = GoogleAuth(this)
        analytics = Firebase.analytics
        // Turning off the authorized-account filter offers every Google account on the device, not
        // only ones used before, so the request also serves first sign-up; the server client id
        // lets Firebase accept the returned ID token.
        signUpRequest = BeginSignInRequest.builder()
            .setGoogleIdTokenRequestOptions(
                BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                    .setSupported(true)
                    .setServerClientId(getString(R.string.web_client_id))
                    .setFilterByAuthorizedAccounts(false)
                    .build()
            ).build()
        auth = Firebase.auth

        // The splash API requires this call before super.onCreate.
        val splash = installSplashScreen()
        super.onCreate(savedInstanceState)

        // The condition is checked again before frames are drawn, so the splash lasts exactly as
        // long as isLoading stays true.
        splash.setKeepOnScreenCondition { splashViewModel.isLoading.value }

        // Device info is sent only for a logged-in user whose prefs record that it was not stored
        // yet.
        if(prefs.getUserIsLogged() && !prefs.getDeviceInfo()){
            splashViewModel.setDeviceInfo()
        }

        val remoteConfig = Firebase.remoteConfig

        val configSettings = remoteConfigSettings {
            // Within 60 seconds of the last fetch, fetchAndActivate serves cached values instead
            // of contacting the server.
            minimumFetchIntervalInSeconds = 60
        }
        remoteConfig.setConfigSettingsAsync(configSettings)

        // Used until a fetch activates a server value; it has the three dot-separated parts that
        // needUpdate requires.
        remoteConfig.setDefaultsAsync(
            mapOf(
                "android_min_version" to "3.0.11",
            )
        )

        MobileAds.initialize(this@MainActivity)
        myInAppReview = MyInAppReview(this)

        // Launchers must be registered before the activity starts, so this is done in onCreate;
        // storing it in the companion lets other code open the picker.
        pickMedia = registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            if (uri != null) {
                Toast.makeText(this, uri.toString(), Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, "No image selected", Toast.LENGTH_SHORT).show()
            }
        }

        // Content draws edge to edge, and the Surface padding below adds the system-bar insets
        // back.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            val isUpdateRequired = remember { mutableStateOf(false) }
            Firebase.remoteConfig.fetchAndActivate().addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    val latestVersion = Firebase.remoteConfig.getString("android_min_version")
                    val currentVersionName = BuildConfig.VERSION_NAME

                    // When the flag is true, stored prefs are wiped before the dialog shows. A remote
                    // value that needUpdate can't compare asks for no update.
                    isUpdateRequired.value = runCatching { needUpdate(latestVersion, currentVersionName) }.getOrDefault(false)
                    if(isUpdateRequired.value){
                        prefs.clearPrefs()
                    }
                }
            }

            IntercambioDeRegalosTheme(false, false) {
                Surface(
                    modifier = Modifier
                        .fillMaxSize()
                        .windowInsetsPadding(WindowInsets.systemBars)
                ) {
                    // The dialog is drawn on top of LoginScreen, not in place of it.
                    if (isUpdateRequired.value) {
                        goPlayStoreDialog()
                    }
                    LoginScreen()
                }
            }
        }

        // Extras are read only when the intent has an action, and only on the first creation, so
        // a rotation does not dispatch the same notification again.
        if (savedInstanceState == null) intent.action?.let { action ->
            intent.getStringExtra("destination")?.let {destination ->
                notificationViewModel.destination = destination
                notificationViewModel.action = action
            }

            // A deep link opened while logged out only gets a toast here; its data is not stored.
            if (action == Intent.ACTION_VIEW && intent.data != null && !prefs.getUserIsLogged()) {
                Toast.makeText(this, getString(R.string.deeplink_toast_first_login), Toast.LENGTH_SHORT).show()
            }

            // For an "Ad" notification, the url extra and the type "Ad" overwrite any destination
            // and action set above.
            if(intent.getStringExtra("type") == "Ad"){
                notificationViewModel.destination = intent.getStringExtra("url")
                notificationViewModel.action = intent.getStringExtra("type")
            }
        }
    }

    private val notificationViewModel: NotificationViewModel by viewModels()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQ_ONE_TAP -> {
                try {
                    // Throws ApiException when the result holds no credential, such as when the
                    // user cancels; it is then only logged.
                    val credential = googleAuth.oneTapClient.getSignInCredentialFromIntent(data)
                    val idToken = credential.googleIdToken
                    when {
                        idToken != null -> {
                            // The access token is null because only the Google ID token is
                            // exchanged with Firebase.
                            val firebaseCredential = GoogleAuthProvider.getCredential(idToken, null)
                            loginViewModel.continueWithGoogle(firebaseCredential, this)
                        }
                        else -> {
                            Log.e("Error", "No ID token or password!")
                        }
                    }
                } catch (e: ApiException) {
                    Log.e("Error", "ApiException: $e")
                }
            }
        }
    }

    companion object {
        lateinit var prefs: Prefs
        lateinit var googleAuth: GoogleAuth
        lateinit var analytics: FirebaseAnalytics
        lateinit var signUpRequest: BeginSignInRequest
        lateinit var loginViewModel: LoginViewModel
        lateinit var myInAppReview: MyInAppReview
        lateinit var pickMedia: ActivityResultLauncher<PickVisualMediaRequest>
        var reloadCounter : Int = 0
    }

    // Compares major.minor.patch in order; a fourth "test" component skips the check.
    private fun needUpdate(latestVersion: String, currentVersion: String): Boolean {
        val latestVersionComponents = latestVersion.split(".")
        val currentVersionComponents = currentVersion.split(".")
        // Example: current "3.1.0.test" has four parts, the last being "test", so it returns
        // false. "3.1.0.beta" has four parts and throws at the next check; runCatching in the
        // caller turns that into false.
        if(currentVersionComponents.size > 3 && currentVersionComponents[3] == "test") return false
        if (latestVersionComponents.size != 3 || currentVersionComponents.size != 3)
            throw Exception("App versión and RemoteConfig Min Versión not Match!!!")
        for (i in 0 until 3) {
            val current = currentVersionComponents[i].toInt()
            val latest = latestVersionComponents[i].toInt()
            // Parts compare as integers, so patch 11 beats 9. Example with latest "3.0.11":
            // current "3.0.9" differs at the patch, giving 9 < 11 = true, while current "3.1.0"
            // differs at the minor, giving 1 < 0 = false. A non-numeric part throws
            // NumberFormatException.
            if (current != latest) return current < latest
        }
        return false
    }

    /**
     * viewModels() is lazy, so the instance is created on first use in the splash condition, after
     * super.onCreate has run.
     */
    private val splashViewModel: SplashViewModel by viewModels()
    private lateinit var auth: FirebaseAuth
}
