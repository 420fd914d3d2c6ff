// Stand-in for the Facebook SDK's CallbackManager (com.facebook.CallbackManager): the hand-off
// point between a login result and the callback LoginManager registered on it.
package com.facebook

import android.content.Intent
import com.facebook.login.LoginResult

class CallbackManager private constructor() {

    @Volatile
    internal var loginCallback: FacebookCallback<LoginResult>? = null

    /** What the login result contract hands to its launcher's onResult. */
    class ActivityResultParameters(val resultCode: Int, val data: Intent?)

    object Factory {
        @JvmStatic
        fun create(): CallbackManager = CallbackManager()
    }
}
