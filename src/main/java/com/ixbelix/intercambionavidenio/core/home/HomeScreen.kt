/*
 * Fills the screen with the primary colour and hosts the app's navigation inside a Scaffold,
 * handing the login view model down to AppNavigation. The bottom menu is drawn only while the
 * current route equals the route of one of the four menu entries.
 */
package com.ixbelix.intercambionavidenio.core.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Scaffold
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.compose.rememberNavController

import com.ixbelix.intercambionavidenio.core.login.LoginViewModel
import com.ixbelix.intercambionavidenio.navigation.AppNavigation
import com.ixbelix.intercambionavidenio.ui.theme.primary

@Composable
fun HomeScreen(loginViewModel: LoginViewModel) {

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(primary)
    ) {
        Home(loginViewModel)
    }
}

@Composable
fun Home(model: LoginViewModel) {

    // Remembered so the same controller survives recomposition; CustomMenu and AppNavigation must
    // share this one instance for menu taps to change the shown screen.
    val navController = rememberNavController()

    val scaffoldState = rememberScaffoldState()

    val menuItems = listOf(
        MenuItems.MyExchanges,
        MenuItems.CreateExchange,
        MenuItems.Profile,
        MenuItems.Settings
    )

    val currentRoute = currentRoute(navController)
    // Any route outside the four entries, or a null route, gives false and hides the bar.
    val bottomBarDestination = menuItems.any { it.route == currentRoute}

    Scaffold(
        scaffoldState = scaffoldState,
        bottomBar = {
            if (bottomBarDestination)
                CustomMenu(navController, menuItems)
        }
    ) {
        AppNavigation(navController, model)
    }
}
