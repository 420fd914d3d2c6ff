/*
 * A closed set of bottom-menu entries, each pairing a drawable icon and a title with an AppScreens
 * route; Home compares these routes with the current route to decide whether the menu shows.
 */
package com.ixbelix.intercambionavidenio.core.home

import com.ixbelix.intercambionavidenio.R
import com.ixbelix.intercambionavidenio.navigation.AppScreens

sealed class MenuItems(val icon: Int, val title: String, val route: String) {
    object MyExchanges: MenuItems(R.drawable.icon_gifty, "My Exchanges", AppScreens.MyExchangesScreen.route)
    object CreateExchange: MenuItems(R.drawable.icon_new, "Create Exchange", AppScreens.CreateExchangeScreen.route)
    object Profile: MenuItems(R.drawable.icon_user, "Profile", AppScreens.ProfileScreen.route)
    object Settings: MenuItems(R.drawable.icon_settings, "Settings", AppScreens.SettingsScreen.route)
}
