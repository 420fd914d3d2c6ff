/*
 * Builds the app's navigation graph, in which NavHost maps each AppScreens route to a screen and
 * starts at the exchanges list. The caller creates the login view model and hands it to the
 * profile screen. The exchanges and participants screens instead get their view models from
 * viewModel() and receive the current context before rendering. Route arguments arrive as strings
 * read from the back stack entry's bundle. The notification dispatcher is composed after the host,
 * outside any route.
 */
package com.ixbelix.intercambionavidenio.navigation

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import androidx.navigation.navDeepLink

import com.ixbelix.intercambionavidenio.core.login.LoginViewModel
import com.ixbelix.intercambionavidenio.core.myExchanges.MyExchangesScreen
import com.ixbelix.intercambionavidenio.core.myExchanges.MyExchangesViewModel
import com.ixbelix.intercambionavidenio.core.notifications.NotificationDispatcherScreen
import com.ixbelix.intercambionavidenio.core.participantList.ParticipantsListScreen
import com.ixbelix.intercambionavidenio.core.participantList.ParticipantsListViewModel
import com.ixbelix.intercambionavidenio.core.profile.ProfileScreen

@Composable
fun AppNavigation(
    navController: NavHostController,
    loginViewModel: LoginViewModel,
) {
    NavHost(
        navController = navController,
        startDestination = AppScreens.MyExchangesScreen.route
    ) {
        composable(
            route = AppScreens.MyExchangesScreen.route,
            arguments = listOf(navArgument("id") {
                type = NavType.StringType
                // The empty default makes the argument optional, so navigating to the plain route
                // still works without an id.
                defaultValue = ""
            }),
            deepLinks = listOf(
            navDeepLink {
                // A VIEW intent whose URI matches this pattern opens this destination, and the
                // placeholder segment fills the id argument.
                uriPattern = "intercambio://app.example/id/{id}"
                action = "android.intent.action.VIEW"
            }
            )
        ) {
            val id = it.arguments?.getString("id")

            val myExchangesViewModel: MyExchangesViewModel = viewModel()
            myExchangesViewModel.setContext(LocalContext.current)

            MyExchangesScreen(
                navController,
                id,
                myExchangesViewModel
            )
        }

        composable(
            route = AppScreens.CreateExchangeScreen.route,
            content = ComposableSingletonsNavigation.createExchangeContent
        )

        composable(route = AppScreens.ProfileScreen.route) {
            ProfileScreen(loginViewModel)
        }

        composable(
            route = AppScreens.SettingsScreen.route,
            content = ComposableSingletonsNavigation.settingsContent
        )

        // The exchange id is appended as a path segment with no default, so callers must navigate
        // with the route plus a slash and an id.
        composable(
            route = AppScreens.ParticipantListScreen.route + "/{exchangeId}",
            arguments = listOf(navArgument("exchangeId"){ type = NavType.StringType })
        ) {
            val participantsListViewModel: ParticipantsListViewModel = viewModel()
            participantsListViewModel.setContext(LocalContext.current)

            ParticipantsListScreen(
                navController,
                it.arguments?.getString("exchangeId"),
                participantsListViewModel
            )
        }
    }

    NotificationDispatcherScreen()
}
