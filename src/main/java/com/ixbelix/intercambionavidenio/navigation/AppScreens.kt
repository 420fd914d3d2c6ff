/*
 * Lists the fixed set of navigation destinations. Each destination is a singleton object that
 * carries the route string used to register it and navigate to it.
 */
package com.ixbelix.intercambionavidenio.navigation

/**
 * Because the class is sealed, a when over AppScreens can be checked as exhaustive without an else
 * branch.
 */
sealed class AppScreens(val route: String){
    object FirstScreen: AppScreens("fist_screen")

    object SecondScreen: AppScreens("second_screen")

    object HomeScreen: AppScreens("home_screen")

    object LoginScreen: AppScreens("login_screen")

    object MyExchangesScreen: AppScreens("exchanges_screen")

    object SettingsScreen: AppScreens("settings_screen")

    object ProfileScreen: AppScreens("profile_screen")

    object CreateExchangeScreen: AppScreens("create_exchange_screen")

    object EditExchangeScreen: AppScreens("edit_exchange_screen")

    object MyGiftListScreen: AppScreens("my_gift_list_screen")

    object ParticipantListScreen: AppScreens("participant_list_screen")
}
