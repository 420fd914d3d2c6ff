// Stand-in for Google One Tap's client (com.google.android.gms.auth.api.identity.SignInClient),
// with BeginSignInResult and SignInCredential.
//
// beginSignIn answers with a real PendingIntent for the stand-in One Tap "screen": an Intent with
// action SignInClient.ACTION_SIGN_IN (no activity handles it) whose extras name the device's
// Google account (Identity.deviceAccount). The screen answers by returning, as result data, an
// Intent carrying those extras (under Robolectric: the PendingIntent's saved intent itself).
// getSignInCredentialFromIntent turns that data into a credential whose ID token is
// "<email>|<display name>". Failures are the real (play-services-basement) ApiException.
package com.google.android.gms.auth.api.identity

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class BeginSignInResult(val pendingIntent: PendingIntent)

class SignInCredential(val googleIdToken: String?)

class SignInClient internal constructor(context: Context) {
    private val context: Context = context.applicationContext ?: context

    fun beginSignIn(request: BeginSignInRequest): Task<BeginSignInResult> {
        val options = request.googleIdTokenRequestOptions
        val account = Identity.deviceAccount
        if (!options.isSupported || account == null ||
            (options.filterByAuthorizedAccounts && !Identity.isAuthorized(account.email))
        ) {
            return Tasks.forException(failure(CommonStatusCodes.SIGN_IN_REQUIRED, "No matching credential"))
        }
        val intent = Intent(ACTION_SIGN_IN)
            .setPackage(context.packageName)
            .putExtra(EXTRA_EMAIL, account.email)
            .putExtra(EXTRA_DISPLAY_NAME, account.displayName)
            .putExtra(EXTRA_SERVER_CLIENT_ID, options.serverClientId)
        val pendingIntent = PendingIntent.getActivity(
            context, 0, intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        return Tasks.forResult(BeginSignInResult(pendingIntent))
    }

    @Throws(ApiException::class)
    fun getSignInCredentialFromIntent(data: Intent?): SignInCredential {
        if (data == null) throw failure(CommonStatusCodes.CANCELED, "Sign-in was cancelled")
        val email = data.getStringExtra(EXTRA_EMAIL)
        if (email.isNullOrEmpty()) throw failure(CommonStatusCodes.CANCELED, "The result names no account")
        val name = data.getStringExtra(EXTRA_DISPLAY_NAME).orEmpty()
        Identity.authorize(email)
        return SignInCredential("$email|$name")
    }

    companion object {
        /** Action of the stand-in One Tap screen's Intent. */
        const val ACTION_SIGN_IN = "standin.google.onetap.SIGN_IN"
        const val EXTRA_EMAIL = "standin.google.onetap.EMAIL"
        const val EXTRA_DISPLAY_NAME = "standin.google.onetap.DISPLAY_NAME"
        const val EXTRA_SERVER_CLIENT_ID = "standin.google.onetap.SERVER_CLIENT_ID"

        private fun failure(code: Int, message: String) = ApiException(Status(code, message))
    }
}
