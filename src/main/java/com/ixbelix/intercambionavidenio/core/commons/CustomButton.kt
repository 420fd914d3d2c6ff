/*
 * Compose buttons for the login screens. CustomButton and GiftToButton draw the same full-width,
 * 50dp, pill-shaped button in the theme's tertiary colors and differ only in label style.
 * FacebookButton runs Facebook sign-in: a click starts the login activity through an
 * activity-result contract tied to a remembered CallbackManager. A callback registered on that
 * same manager receives the LoginResult and turns its access token into a Firebase credential.
 * That credential is passed to LoginViewModel.facebookLogin inside a coroutine, and the callback
 * is unregistered when the button leaves composition.
 */
package com.ixbelix.intercambionavidenio.core.commons

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.firebase.auth.FacebookAuthProvider
import com.ixbelix.intercambionavidenio.R
import com.ixbelix.intercambionavidenio.core.login.LoginViewModel
import com.ixbelix.intercambionavidenio.ui.theme.BlueFacebook
import com.ixbelix.intercambionavidenio.ui.theme.White

import kotlinx.coroutines.launch

/**
 * The caller's modifier comes first, so the width and height set here are chained after it. The
 * label defaults to the login string.
 */
@Composable
fun CustomButton(textRes: Int = R.string.button_login_login, onClick : () -> Unit, modifier: Modifier = Modifier) {
    Button(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth()
            .height(50.dp),
        elevation = ButtonDefaults.elevation(defaultElevation = 8.dp),
        shape = RoundedCornerShape(30.dp),

        colors = ButtonDefaults.buttonColors(
            backgroundColor = MaterialTheme.colorScheme.tertiary,
            contentColor = MaterialTheme.colorScheme.onTertiary)
    ) {
        Text(text = stringResource(textRes),
            style = MaterialTheme.typography.labelLarge)
    }
}

/**
 * Matches CustomButton except the label, which uses labelMedium, centered, at 16sp.
 */
@Composable
fun GiftToButton(textRes: Int = R.string.button_login_login, onClick : () -> Unit, modifier: Modifier = Modifier) {
    Button(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth()
            .height(50.dp),
        elevation = ButtonDefaults.elevation(defaultElevation = 8.dp),
        shape = RoundedCornerShape(30.dp),

        colors = ButtonDefaults.buttonColors(
            backgroundColor = MaterialTheme.colorScheme.tertiary,
            contentColor = MaterialTheme.colorScheme.onTertiary)
    ) {
        Text(text = stringResource(textRes),
            style = MaterialTheme.typography.labelMedium.copy(
                textAlign = TextAlign.Center,
                fontSize = 16.sp
            ))
    }
}

@Composable
fun FacebookButton( textRes: Int, loginViewModel: LoginViewModel, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()

    val loginManager = LoginManager.getInstance()
    // remember keeps one CallbackManager across recompositions; the contract below and the
    // registration in the effect must share this instance for login results to reach the callback.
    val callbackManager = remember { CallbackManager.Factory.create() }
    // onResult is empty because the contract hands results to callbackManager, which forwards them
    // to the callback registered below.
    val facebookSignInLauncher = rememberLauncherForActivityResult(
        contract = loginManager.createLogInActivityResultContract(callbackManager, null),
        onResult = {}
    )

    // The Unit key registers the callback once per entry into composition, and onDispose removes
    // it, so a screen that has gone away no longer gets login results.
    DisposableEffect(Unit) {
        loginManager.registerCallback(callbackManager, object: FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) {
                // The scope comes from rememberCoroutineScope, so this work is cancelled if the
                // composable leaves composition first.
                coroutineScope.launch {
                    val credential = FacebookAuthProvider.getCredential(result.accessToken.token)
                    loginViewModel.facebookLogin(credential, context)
                }
            }

            // Cancellation and errors produce no action here; only onSuccess reaches the view
            // model.
            override fun onCancel() {
            }

            override fun onError(error: FacebookException) { }

        })

        onDispose {
            loginManager.unregisterCallback(callbackManager)
        }
    }

    // A click asks Facebook for the email and public_profile permissions.
    Button(
        onClick = { facebookSignInLauncher.launch(listOf("email","public_profile")) },
        modifier
            .fillMaxWidth()
            .height(50.dp),
        elevation = ButtonDefaults.elevation(defaultElevation = 8.dp),
        shape = RoundedCornerShape(10.dp),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = BlueFacebook,
            contentColor = White,

            )
    ) {
        // The logo's content description reuses the label text.
        Image(painter = painterResource(id = R.drawable.facebook_logo),
            contentDescription = stringResource(textRes)
        )
        Spacer(modifier = Modifier.width(10.dp))
        Text(text = stringResource(textRes),
            style = TextStyle(
                fontSize = 16.sp,
                fontWeight = FontWeight(600),
                fontFamily = FontFamily(Font(R.font.san_francisco))
            )
        )
    }
}
