/*
 * Builds the sign-up form that sits inside a bottom sheet and binds every field to a
 * SignUpViewModel through LiveData. Each input sends its change to a view-model setter, and the
 * field then shows the value read back from that view model's LiveData. Pressing the button hands
 * the work to viewModel.signUp with the current Context. The screen then reacts only to the
 * isLoading and success streams: it shows a loader while isLoading is true and collapses the sheet
 * once success becomes true.
 */
package com.ixbelix.intercambionavidenio.core.signUp

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.BottomSheetScaffoldState
import androidx.compose.material.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.livedata.observeAsState
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.ixbelix.intercambionavidenio.R
import com.ixbelix.intercambionavidenio.core.commons.AcceptField
import com.ixbelix.intercambionavidenio.core.commons.CustomButton
import com.ixbelix.intercambionavidenio.core.commons.CustomTextField
import com.ixbelix.intercambionavidenio.core.commons.Loader
import com.ixbelix.intercambionavidenio.core.webview.WebViewDialog
import com.ixbelix.intercambionavidenio.ui.theme.white


/**
 * Paints the primary-colour background with 16dp of padding. It gets the view model from the
 * nearest ViewModelStoreOwner, so the form's values outlive recomposition.
 */
@Composable
fun SignUpScreen(signUpScaffoldState: BottomSheetScaffoldState) {
    Box(
        modifier = Modifier
            .background(MaterialTheme.colorScheme.primary)
            .padding(16.dp),
        contentAlignment = Alignment.TopStart
    ) {
        SignUp(
            modifier = Modifier.align(Alignment.CenterStart),
            viewModel = viewModel<SignUpViewModel>(),
            signUpScaffoldState = signUpScaffoldState
        )
    }
}

/**
 * Takes the view model and the scaffold state as parameters rather than creating them, so the
 * caller decides which instances the form drives.
 */
@Composable
fun SignUp(
    modifier: Modifier,
    viewModel: SignUpViewModel,
    signUpScaffoldState: BottomSheetScaffoldState
) {
    val context = LocalContext.current
    // observeAsState returns the given initial value until the LiveData holds a value, so a field
    // with no value yet shows as empty text.
    val name = viewModel.name.observeAsState("")
    val last = viewModel.last.observeAsState("")
    val email = viewModel.email.observeAsState("")
    val password = viewModel.password.observeAsState("")
    val repeat = viewModel.repeat.observeAsState("")
    // Both checkboxes start unchecked until the view model sets them.
    val privacy = viewModel.privacy.observeAsState(false)
    val terms = viewModel.terms.observeAsState(false)
    val isLoading = viewModel.isLoading.observeAsState(false)
    val success = viewModel.success.observeAsState(false)

    // The loader is composed next to the form, not in place of it, so the fields stay in the
    // composition while loading.
    if (isLoading.value) Loader()

    // Close the sign-up sheet once registration succeeded
    LaunchedEffect(success.value) {
        // collapse() suspends, so it runs in this effect, once each time success turns true; the
        // effect is cancelled when SignUp leaves the composition.
        if (success.value) {
            signUpScaffoldState.bottomSheetState.collapse()
        }
    }

    // Dialog visibility lives in remember rather than in the view model. It is local to this
    // composition and is not part of the sign-up data.
    val showPrivacyDialog = remember { mutableStateOf(false) }
    val showTermsDialog = remember { mutableStateOf(false) }

    if (showPrivacyDialog.value) {
        WebViewDialog(
            onDismiss = { showPrivacyDialog.value = false },
            title = stringResource(id = R.string.text_settings_privacy),
            url = stringResource(id = R.string.url_signup_privacy)
        )
    }

    if (showTermsDialog.value) {
        WebViewDialog(
            onDismiss = { showTermsDialog.value = false },
            title = stringResource(id = R.string.text_settings_terms),
            url = stringResource(id = R.string.url_signup_terms)
        )
    }

    // The column scrolls so that all seven inputs and the button can be reached on short screens
    // or with the keyboard open.
    val scrollState = rememberScrollState()

    Column(
        modifier = modifier.verticalScroll(scrollState),
        verticalArrangement = Arrangement.spacedBy(30.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Centred 100dp white bar at the top of the sheet. With 16dp of padding above and 32dp
        // below around its 4dp thickness, it takes up 52dp of height.
        Divider(
            modifier = Modifier
                .width(100.dp)
                .align(Alignment.CenterHorizontally)
                .padding(top = 16.dp, bottom = 32.dp),
            color = white,
            thickness = 4.dp
        )

        // Each field displays the observed value and forwards edits to its setter. Text appears
        // only after the view model updates its LiveData.
        CustomTextField(
            value = name.value,
            placeholder = R.string.placeholder_signup_name,
            icon = R.drawable.icon_user,
            onChanged = { viewModel.setName(it) }
        )

        CustomTextField(
            value = last.value,
            placeholder = R.string.placeholder_signup_last,
            icon = R.drawable.icon_user,
            onChanged = { viewModel.setLast(it) }
        )

        CustomTextField(
            value = email.value,
            placeholder = R.string.placeholder_signup_email,
            icon = R.drawable.icon_mail,
            onChanged = { viewModel.setEmail(it) }
        )

        CustomTextField(
            value = password.value,
            placeholder = R.string.placeholder_signup_password,
            icon = R.drawable.icon_lock,
            onChanged = { viewModel.setPassword(it) }
        )

        CustomTextField(
            value = repeat.value,
            placeholder = R.string.placeholder_signup_repeat,
            icon = R.drawable.icon_lock,
            onChanged = { viewModel.setRepeat(it) }
        )

        // openWebView only opens the matching dialog and never changes acceptance.
        AcceptField(
            type = stringResource(R.string.text_signup_privacy),
            checked = privacy.value,
            onCheckedChange = { viewModel.setPrivacy(it) },
            openWebView = { showPrivacyDialog.value = true }
        )

        // The terms checkbox follows the same pattern as the privacy one, with its own setter and
        // its own dialog flag.
        AcceptField(
            type = stringResource(R.string.text_signup_terms),
            checked = terms.value,
            onCheckedChange = { viewModel.setTerms(it) },
            openWebView = { showTermsDialog.value = true }
        )

        // The button passes only the Context. The view model reads the form values it already
        // holds.
        CustomButton(
            textRes = R.string.button_signup_signup,
            onClick = { viewModel.signUp(context) },
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(horizontal = 16.dp)
        )

        // Invisible zero-thickness divider used as a bottom spacer. Its 32dp of padding plus the
        // column's 30dp spacing leave 62dp below the button, so the button can scroll clear of the
        // sheet's edge.
        Divider(
            modifier = Modifier.padding(bottom = 32.dp),
            color = Color.Transparent,
            thickness = 0.dp
        )

    }

}
