/*
 * Builds the login UI in Compose. LoginScreen shows either the home screen or the login form,
 * depending on the view model's logged-in flag. The form sits inside two nested bottom-sheet
 * scaffolds: the outer one holds the forgotten-password sheet and the inner one the sign-up sheet.
 * Both sheets start hidden because their peek height is zero. LoginScreen creates both scaffold
 * states once and passes them down through Login to ForgotPassword and SignUpText, which toggle
 * their sheet from a coroutine. Field edits and login buttons call the LoginViewModel, whose
 * LiveData values come back as Compose state.
 */
package com.ixbelix.intercambionavidenio.core.login

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.BottomSheetScaffold
import androidx.compose.material.BottomSheetScaffoldState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.rememberBottomSheetScaffoldState
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.livedata.observeAsState
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixbelix.intercambionavidenio.R
import com.ixbelix.intercambionavidenio.core.commons.CustomButton
import com.ixbelix.intercambionavidenio.core.commons.CustomTextField
import com.ixbelix.intercambionavidenio.core.commons.Loader
import com.ixbelix.intercambionavidenio.core.commons.SocialButton
import com.ixbelix.intercambionavidenio.core.commons.FacebookButton
import com.ixbelix.intercambionavidenio.core.forgottenPassword.ForgottenPasswordScreen
import com.ixbelix.intercambionavidenio.core.home.HomeScreen
import com.ixbelix.intercambionavidenio.core.signUp.SignUpScreen
import com.ixbelix.intercambionavidenio.ui.theme.white

import kotlinx.coroutines.launch

@ExperimentalMaterialApi
@Composable
@Preview(showBackground = true)
fun LoginScreen() {
    // viewModel() returns the instance scoped to the current owner, so recompositions reuse the
    // same LoginViewModel. That one object is handed to both HomeScreen and Login.
    val loginViewModel: LoginViewModel = viewModel()
    // A LiveData holds no value until one is set, so the initial false shows the login form first.
    // When isLogged turns true, the whole scaffold tree leaves composition and HomeScreen takes
    // its place.
    val isLogged: Boolean by loginViewModel.isLogged.observeAsState(initial = false)
    // Both scaffold states are remembered here, above both scaffolds, so buttons deep inside Login
    // can open a sheet that a different scaffold draws.
    val signUpScaffoldState = rememberBottomSheetScaffoldState()
    val forgottenPasswordScaffoldState = rememberBottomSheetScaffoldState()

    if (isLogged) {
       HomeScreen(loginViewModel)
   } else {
        // The outer scaffold owns the forgotten-password sheet, and its content is the inner
        // sign-up scaffold. With sheetPeekHeight at 0.dp, each sheet takes no space at all while
        // collapsed.
        BottomSheetScaffold(
            scaffoldState = forgottenPasswordScaffoldState,
            sheetContent = ComposableSingletonsLoginScreenKt.forgottenPasswordSheet,
            sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
            sheetPeekHeight = 0.dp,
            contentColor = Color.Red,
            content = {

                BottomSheetScaffold(
                    scaffoldState = signUpScaffoldState,
                    sheetContent = {
                        SignUpBottomSheet(signUpScaffoldState)
                    },
                    sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
                    sheetPeekHeight = 0.dp,
                    sheetContentColor = Color.Black
                ) {
                    // Login gets both states so its links can open either sheet, even though it is
                    // content of the inner scaffold only.
                    Login(loginViewModel, signUpScaffoldState, forgottenPasswordScaffoldState)
                }
            }
        )
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SignUpBottomSheet(signUpScaffoldState: BottomSheetScaffoldState) {
    Column {
        // SignUpScreen receives the sheet's state, so it can drive the sheet that contains it.
        SignUpScreen(signUpScaffoldState)
    }
}

@Composable
fun ForgottenPasswordBottomSheet() {
    Column {
        ForgottenPasswordScreen()
    }
}

@ExperimentalMaterialApi
@Composable
fun Login(
    loginViewModel: LoginViewModel,
    signUpScaffoldState: BottomSheetScaffoldState,
    forgottenPasswordScaffoldState: BottomSheetScaffoldState
) {
    // The context is read during composition because LocalContext can't be read inside click
    // callbacks. It is later passed to emailLogin and googleLogin from those callbacks.
    val context = LocalContext.current
    // Each field shows only what the view model holds. A keystroke calls setEmail or setPassword,
    // and the new text appears once the LiveData emits it back. Until the first value is set, the
    // field is empty.
    val email: String by loginViewModel.email.observeAsState("")
    val password: String by loginViewModel.password.observeAsState("")
    val isLoading: Boolean by loginViewModel.isLoading.observeAsState(false)
    // This scope is tied to Login's place in composition, so a Google login launched from it is
    // cancelled if Login leaves composition.
    val scope = rememberCoroutineScope()

    // Loader is emitted alongside the form, not in place of it, so the form stays composed while
    // loading.
    if (isLoading) {
        Loader()
    }

    // verticalScroll lets the vertically centred column scroll when its fixed-size parts are
    // taller than the available height.
    Column(
        Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.primary)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        LogoImage(modifier = Modifier.align(Alignment.CenterHorizontally))
        Spacer(modifier = Modifier.padding(10.dp))
        CustomTextField(
            value = email,
            placeholder = R.string.placeholder_login_email,
            onChanged = {
                loginViewModel.setEmail(it)
            },
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(horizontal = 16.dp)
        )
        Spacer(modifier = Modifier.padding(12.5.dp))
        CustomTextField(
            value = password,
            placeholder = R.string.placeholder_login_password,
            onChanged = {
                loginViewModel.setPassword(it)
            },
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(horizontal = 16.dp)
        )
        Spacer(modifier = Modifier.padding(12.5.dp))
        ForgotPassword(
            modifier = Modifier
                .align(Alignment.End)
                .padding(end = 16.dp),
            forgottenPasswordScaffoldState
        )
        Spacer(modifier = Modifier.padding(8.dp))
        // emailLogin is called straight from the click, with no coroutine, unlike the Google
        // button below.
        CustomButton(
            R.string.button_login_login,
            onClick = {
                loginViewModel.emailLogin(context)
            },
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(horizontal = 16.dp)
        )
        Spacer(modifier = Modifier.padding(7.dp))
        OrLoginWith(modifier = Modifier.align(Alignment.CenterHorizontally))
        Spacer(modifier = Modifier.padding(18.dp))
        FacebookButton(
            R.string.button_login_facebook,
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(horizontal = 16.dp),
            loginViewModel = loginViewModel
        )
        Spacer(modifier = Modifier.padding(16.dp))
        SocialButton(
            R.string.button_login_google,
            onClick = {
                scope.launch {
                    // googleLogin runs inside scope.launch, so the click returns at once and the
                    // login continues as a coroutine in this composable's scope.
                    loginViewModel.googleLogin(context)
                }
            },
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(horizontal = 16.dp)
        )
        Spacer(modifier = Modifier.padding(16.dp))
        SignUpText(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            signUpScaffoldState
        )
    }
}

@Composable
fun LogoImage(modifier: Modifier) {
    // FillBounds stretches the logo to exactly 100 by 105.8 dp, whatever the drawable's own aspect
    // ratio.
    Image(
        painter = painterResource(id = R.drawable.logo),
        contentDescription = "Application Logo",
        modifier = modifier
            .width(100.dp)
            .height(105.8.dp),
        contentScale = ContentScale.FillBounds
    )
}

@ExperimentalMaterialApi
@Composable
fun ForgotPassword(modifier: Modifier, forgottenPasswordScaffoldState: BottomSheetScaffoldState) {
    // expand and collapse are suspending animations, so the click handler needs this scope to
    // launch them.
    val scope = rememberCoroutineScope()

    ClickableText(
        text = AnnotatedString(stringResource(id = R.string.text_login_forgot_password)),
        modifier = modifier.clickable {

        },
        style = TextStyle(
            color = white,
            fontSize = 17.sp,
            fontWeight = FontWeight(600),
            fontFamily = FontFamily(Font(R.font.san_francisco)),
            lineHeight = 22.sp
        ),
        onClick = {
            scope.launch {
                // The sheet toggles on each tap. If it is collapsed it expands; in any other state
                // it collapses.
                if (forgottenPasswordScaffoldState.bottomSheetState.isCollapsed) {
                    forgottenPasswordScaffoldState.bottomSheetState.expand()
                } else {
                    forgottenPasswordScaffoldState.bottomSheetState.collapse()
                }
            }
        }
    )
}

@Composable
fun OrLoginWith(modifier: Modifier) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Each divider is 99 dp wide, but its 13 dp padding on the side facing the text means only
        // 86 dp of line is drawn. That leaves a 13 dp gap between the line and the text.
        Divider(
            modifier = Modifier
                .width(99.dp)
                .absolutePadding(right = 13.dp)
                .align(Alignment.CenterVertically),
            thickness = 1.dp,
            color = white
        )

        // This text uses weight 600 and the same font settings as the sign-up link. It differs
        // from the weight-400 prompt in SignUpText.
        Text(
            text = stringResource(id = R.string.text_login_or_login_with),
            style = TextStyle(
                color = white,
                fontSize = 17.sp,
                fontWeight = FontWeight(600),
                fontFamily = FontFamily(Font(R.font.san_francisco)),
                lineHeight = 22.sp
            )
        )

        // This mirrors the first divider, with its padding on the left so the gap faces the text
        // from the other side.
        Divider(
            modifier = Modifier
                .width(99.dp)
                .absolutePadding(left = 13.dp)
                .align(Alignment.CenterVertically),
            thickness = 1.dp,
            color = white
        )
    }
}

@ExperimentalMaterialApi
@Composable
fun SignUpText(modifier: Modifier, bsScaffoldState: BottomSheetScaffoldState) {
    // The scope launches the sign-up sheet's suspending expand and collapse animations from the
    // click handler.
    val scope = rememberCoroutineScope()

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // This plain prompt is not clickable; only the text after it opens the sign-up sheet.
        Text(
            text = stringResource(id = R.string.text_login_dont_have_account),
            style = TextStyle(
                color = white,
                fontSize = 17.sp,
                fontWeight = FontWeight(400),
                fontFamily = FontFamily(Font(R.font.san_francisco)),
                lineHeight = 22.sp
            )
        )

        ClickableText(
            text = AnnotatedString(stringResource(id = R.string.text_button_login_signup)),
            style = TextStyle(
                color = white,
                fontSize = 17.sp,
                fontWeight = FontWeight(600),
                fontFamily = FontFamily(Font(R.font.san_francisco)),
                lineHeight = 22.sp
            ),
            onClick = {
                scope.launch {
                    // The same toggle as in ForgotPassword, but on the state passed in as
                    // bsScaffoldState, which is the sign-up sheet's state in LoginScreen. If the
                    // sheet is collapsed it expands; otherwise it collapses.
                    if (bsScaffoldState.bottomSheetState.isCollapsed) {
                        bsScaffoldState.bottomSheetState.expand()
                    } else {
                        bsScaffoldState.bottomSheetState.collapse()
                    }
                }
            }
        )
    }
}
