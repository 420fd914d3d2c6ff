/*
 * Builds the Compose profile screen. ProfileScreen gets a ProfileViewModel, watches its isLogged
 * LiveData and calls loginViewModel.logOut when that value becomes false, then draws Profile on a
 * full-size primary-colored Box. Profile reads the view model's state and composes the edit,
 * change-password or delete-account alert or a Loader, followed by a scrollable column with a
 * title, the user's name and email, an options card and a log-out button. The buttons only call
 * showAlert or logOut on the view model, so every dialog change goes through the shared state
 * LiveData and comes back here as a recomposition.
 */
package com.ixbelix.intercambionavidenio.core.profile

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixbelix.intercambionavidenio.MainActivity
import com.ixbelix.intercambionavidenio.R
import com.ixbelix.intercambionavidenio.core.commons.Loader
import com.ixbelix.intercambionavidenio.core.login.LoginViewModel
import com.ixbelix.intercambionavidenio.ui.theme.primary
import com.ixbelix.intercambionavidenio.ui.theme.white

/**
 * Ties the profile view model's session flag to the LoginViewModel passed in by the caller, which
 * does the actual logout.
 */
@Composable
fun ProfileScreen(loginViewModel:LoginViewModel) {
    val model: ProfileViewModel = viewModel()
    // isLogged starts as true until the LiveData emits, so the effect below does nothing on first
    // composition, and logout follows only a real false value.
    val isLogged by model.isLogged.observeAsState(true)
    // This runs once each time the value turns false.
    LaunchedEffect(isLogged) {
        if(!isLogged){
            // Ending the session is handed to the caller's LoginViewModel rather than done by
            // ProfileViewModel in this code.
            loginViewModel.logOut()
        }
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(primary)
    ) {
        Profile(model)
    }
}

/**
 * The dialog and loader branches depend only on the current state value.
 */
@Composable
fun Profile(
    model: ProfileViewModel
) {
    val context = LocalContext.current
    // state falls back to none before the LiveData emits, so nothing extra is shown at first. The
    // branches below compare one value against different State constants, so at most one of them
    // composes at a time.
    val state by model.state.observeAsState(ProfileViewModel.State.none)
    if(state == ProfileViewModel.State.showEdit) EditProfileAlert(model)
    if(state == ProfileViewModel.State.showChangePassword) ChangePasswordAlert(
        dismissAlert = remember(model){ {model.closeAlert()} },
        changePassword = remember(model, context){ {model.changePassword(context)} }
    )
    if(state == ProfileViewModel.State.showDelete) DeleteAccountAlert(
        dismissAlert = remember(model){ {model.closeAlert()} },
        deleteAccount = remember(model, context){ {model.deleteAccount(context)} }
    )
    if(state == ProfileViewModel.State.showLoading)Loader()
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
    ) {
        Text(
            text = stringResource(id = R.string.title_profile),
            modifier = Modifier
                .align(Alignment.Start)
                .padding(top = 32.dp, start = 16.dp),
            style = MaterialTheme.typography.titleLarge
        )
        UserData(model)

        Options(model)
        LogOutButton(model)
        // A transparent Divider with zero thickness draws nothing, so its 92dp bottom padding only
        // adds blank space below the log-out button at the end of the scrolled content.
        Divider(modifier = Modifier.padding(bottom = 92.dp), color = Color.Transparent, thickness = 0.dp)
    }
}

/**
 * Shows a fixed avatar and the name and email read from the view model.
 */
@Composable
fun UserData(model: ProfileViewModel) {
    // Each value falls back to an empty string before its LiveData emits, so the name line starts
    // as a single space from "$name $last".
    val name by model.name.observeAsState(initial = "")
    val last by model.last.observeAsState(initial = "")
    val email by model.email.observeAsState(initial = "")

    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box {
            // The picture is always the bundled icon_user drawable, cropped into a 100dp circle;
            // no user photo is loaded here.
            Image(
                painter = painterResource(id = R.drawable.icon_user),
                contentDescription = stringResource(id = R.string.user_image_description_profile),
                modifier = Modifier
                    .size(100.dp)
                    .clip(CircleShape),
                contentScale = ContentScale.Crop
            )
        }
        // First and last name are joined by one space, so an empty last name leaves a trailing
        // space.
        Text(
            text = "$name $last",
            modifier = Modifier.padding(top = 16.dp),
            style = MaterialTheme.typography.titleLarge.copy(
                shadow = Shadow(
                    color = Color.Black,
                    blurRadius = 4f
                )
            )
        )
        Text(
            text = email,
            modifier = Modifier.padding(top = 16.dp),
            style = MaterialTheme.typography.labelMedium.copy(
                color = white,
                shadow = Shadow(
                    color = Color.Black,
                    blurRadius = 4f
                )
            )
        )
    }

}
/**
 * Lists the account actions in a white rounded card; none of its buttons opens a dialog directly.
 */
@Composable
fun Options(model: ProfileViewModel) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 32.dp, vertical = 16.dp),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = white),
        elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            TextButton(
                onClick = { model.showAlert(ProfileViewModel.State.showEdit) },
                modifier = Modifier.fillMaxWidth()
            ) {
                Text(
                    text = stringResource(R.string.text_profile_edit),
                    style = TextStyle(color = Color.Black),

                    textAlign = TextAlign.Center
                )
            }
            // The change-password option and its divider appear only when the stored login method
            // equals "Password" exactly; any other value hides both.
            if(MainActivity.prefs.getLoginMethod() == "Password") {
                Divider()

                TextButton(
                    onClick = {  model.showAlert(ProfileViewModel.State.showChangePassword) },
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text(
                        text = stringResource(R.string.text_profile_change_password),
                        style = TextStyle(color = Color.Black),
                        textAlign = TextAlign.Center
                    )
                }
            }

            // This divider sits outside the if, so edit and delete stay separated even when the
            // password option is hidden.
            Divider()

            TextButton(
                onClick = {  model.showAlert(ProfileViewModel.State.showDelete) },
                modifier = Modifier.fillMaxWidth()
            ) {
                Text(
                    text = stringResource(R.string.text_profile_delete_account),
                    style = TextStyle(color = Color.Black),
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

/**
 * Renders the white, full-width log-out button below the options card.
 */
@Composable
fun LogOutButton(model: ProfileViewModel) {
    Button(
        onClick = { model.logOut() },
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 32.dp, vertical = 16.dp)
            .height(50.dp),
        shape = RoundedCornerShape(16.dp),
        elevation = ButtonDefaults.elevation(defaultElevation = 8.dp),
        colors = ButtonDefaults.buttonColors(backgroundColor = white, contentColor = Color(0xFF00A3FF))
    ) {
        Text(
            text = stringResource(id = R.string.text_profile_log_out),
            style = MaterialTheme.typography.labelMedium.copy(fontSize = 18.sp),
        )
    }
}
