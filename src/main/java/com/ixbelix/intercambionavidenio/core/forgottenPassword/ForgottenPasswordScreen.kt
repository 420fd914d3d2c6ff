/*
 * Shows a forgotten-password form on the theme's primary colour and reacts to a view model's
 * LiveData. ForgottenPasswordScreen builds a ForgottenPasswordViewModel and passes it to
 * Forgotten, which observes the email and state. Typing goes to onEmailChanged, and the button
 * calls onRestorePasswordSelected. Each state other than none shows a loader or alert, and
 * dismissing an alert calls dismissAlert. The overlays are emitted before the form column, so the
 * form stays composed under them.
 */
package com.ixbelix.intercambionavidenio.core.forgottenPassword

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixbelix.intercambionavidenio.R
import com.ixbelix.intercambionavidenio.core.commons.CustomAlert
import com.ixbelix.intercambionavidenio.core.commons.CustomButton
import com.ixbelix.intercambionavidenio.core.commons.CustomTextField
import com.ixbelix.intercambionavidenio.core.commons.Loader
import com.ixbelix.intercambionavidenio.ui.theme.white

@Composable
fun ForgottenPasswordScreen() {
    Box(
        modifier = Modifier
            .background(MaterialTheme.colorScheme.primary)
            .padding(16.dp)
    ) {
        Forgotten(modifier = Modifier
            .align(Alignment.CenterStart), viewModel = ForgottenPasswordViewModel())
    }
}

@Composable
fun Forgotten(modifier: Modifier, viewModel: ForgottenPasswordViewModel) {
    // The empty initial value gives the text field a string to show before the LiveData first
    // emits.
    val email by viewModel.email.observeAsState(initial = "")
    // Starting from State.none means no loader or alert appears until the view model sets another
    // state.
    val state by viewModel.state.observeAsState(ForgottenPasswordViewModel.State.none)
    val coroutine = rememberCoroutineScope()

    // The loader appears only for the loading state; the form below is still composed.
    if (state == ForgottenPasswordViewModel.State.loading) {
        Loader()
    }

    // Dismissal goes back to the view model, because its state decides whether the alert stays on
    // screen.
    if (state == ForgottenPasswordViewModel.State.success) {
        CustomAlert(dismissAlert = {
            viewModel.dismissAlert()
        }, text = stringResource(id = R.string.text_success_alert_forgot_password))
    }

    if (state == ForgottenPasswordViewModel.State.error) {
        CustomAlert(dismissAlert = {
            viewModel.dismissAlert()
        }, text = stringResource(id = R.string.text_error_alert_forgot_password))
    }

    // The badMail state gets its own message, separate from the general error alert.
    if (state == ForgottenPasswordViewModel.State.badMail) {
        CustomAlert(dismissAlert = {
            viewModel.dismissAlert()
        }, text = stringResource(id = R.string.text_error_alert_forgot_password_bad_mail))
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(30.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The padding is applied after the 100 dp width, so the 16 dp above and 32 dp below sit
        // inside that centred box.
        Divider(
            modifier = Modifier
                .width(100.dp)
                .align(Alignment.CenterHorizontally)
                .padding(top = 16.dp, bottom = 32.dp),
            color = white,
            thickness = 4.dp
        )

        Text(
            text = stringResource(id = R.string.text_forgotten),
            style = TextStyle(
                color = white,
                fontSize = 17.sp,
                fontFamily = FontFamily(Font(R.font.san_francisco)),
                fontWeight = FontWeight(400),
                textAlign = TextAlign.Justify,
                lineHeight = 22.sp
            )
        )

        // The field shows the observed email, and each edit goes to the view model instead of
        // being held here.
        CustomTextField(
            value = email,
            placeholder = R.string.placeholder_forgotten_email,
            icon = R.drawable.icon_mail,
            onChanged = {
                viewModel.onEmailChanged(it)
            }
        )

        // Only the button starts the restore request; the state changes it causes arrive through
        // the observed state.
        CustomButton(textRes = R.string.button_forgotten_text, onClick = {
            viewModel.onRestorePasswordSelected()
        }, modifier = Modifier
            .align(Alignment.CenterHorizontally)
            .padding(horizontal = 16.dp))

        // This transparent divider has zero thickness and adds 32 dp of padding below the button,
        // on top of the column's 30 dp spacing.
        Divider(
            modifier = Modifier
                .padding(bottom = 32.dp),
            color = Color.Transparent,
            thickness = 0.dp
        )
    }
    
}
