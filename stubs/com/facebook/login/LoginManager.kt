// Stand-in for the Facebook SDK's LoginManager (com.facebook.login.LoginManager).
//
// createLogInActivityResultContract gives a real ActivityResultContract. Its Intent (action
// LoginManager.ACTION_LOG_IN, no activity handles it) carries the requested permissions and the
// stand-in account (LoginManager.standInAccount). The stand-in login "screen" answers with an
// activity result: RESULT_OK with data holding EXTRA_EMAIL / EXTRA_DISPLAY_NAME (the launched
// Intent itself will do) logs in that account; any other result code is a cancel; RESULT_OK
// without an account is an error. Under Robolectric a test answers with
//   val started = shadowOf(activity).nextStartedActivityForResult
//   shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, started.intent)
// The outcome goes to the FacebookCallback registered on the contract's CallbackManager; a
// success carries an access token "<email>|<display name>".
package com.facebook.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException

class LoginManager private constructor() {

    /** A Facebook account the stand-in login screen offers. */
    class Account(val email: String, val displayName: String) {
        override fun toString(): String = "Account($email, $displayName)"
    }

    fun createLogInActivityResultContract(
        callbackManager: CallbackManager?,
        loggerID: String?,
    ): ActivityResultContract<Collection<String>, CallbackManager.ActivityResultParameters> =
        LogInContract(callbackManager)

    fun registerCallback(callbackManager: CallbackManager?, callback: FacebookCallback<LoginResult>?) {
        callbackManager?.loginCallback = callback
    }

    fun unregisterCallback(callbackManager: CallbackManager?) {
        callbackManager?.loginCallback = null
    }

    private class LogInContract(private val callbackManager: CallbackManager?) :
        ActivityResultContract<Collection<String>, CallbackManager.ActivityResultParameters>() {

        override fun createIntent(context: Context, input: Collection<String>): Intent {
            val account = standInAccount
            return Intent(ACTION_LOG_IN)
                .setPackage(context.packageName)
                .putStringArrayListExtra(EXTRA_PERMISSIONS, ArrayList(input))
                .putExtra(EXTRA_EMAIL, account.email)
                .putExtra(EXTRA_DISPLAY_NAME, account.displayName)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): CallbackManager.ActivityResultParameters {
            val callback = callbackManager?.loginCallback
            if (callback != null) {
                val email = intent?.getStringExtra(EXTRA_EMAIL)
                when {
                    resultCode != Activity.RESULT_OK -> callback.onCancel()
                    email.isNullOrEmpty() -> callback.onError(FacebookException("The login result names no account"))
                    else -> {
                        val name = intent?.getStringExtra(EXTRA_DISPLAY_NAME).orEmpty()
                        callback.onSuccess(LoginResult(AccessToken("$email|$name")))
                    }
                }
            }
            return CallbackManager.ActivityResultParameters(resultCode, intent)
        }
    }

    companion object {
        const val ACTION_LOG_IN = "standin.facebook.LOG_IN"
        const val EXTRA_PERMISSIONS = "standin.facebook.PERMISSIONS"
        const val EXTRA_EMAIL = "standin.facebook.EMAIL"
        const val EXTRA_DISPLAY_NAME = "standin.facebook.DISPLAY_NAME"

        private val defaultAccount = Account("facebook.user@example.com", "Facebook User")
        private val instance = LoginManager()

        /** Test hook: the account the stand-in login screen's Intent names. */
        @Volatile
        @JvmStatic
        var standInAccount: Account = defaultAccount

        @JvmStatic
        fun getInstance(): LoginManager = instance

        /** Test hook: back to the default stand-in account. */
        @JvmStatic
        fun reset() {
            standInAccount = defaultAccount
        }
    }
}
