/*
 * Holds two composable lambdas, created once as fields of a singleton object, that a navigation
 * graph can use as destination content. Each lambda ignores the NavBackStackEntry it receives and
 * renders one screen inside an AnimatedContentScope.
 */
package com.ixbelix.intercambionavidenio.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.ixbelix.intercambionavidenio.core.createExchange.CreateExchangeScreen
import com.ixbelix.intercambionavidenio.core.settings.SettingsScreen

@Suppress("ktlint:standard:function-naming")
internal object ComposableSingletonsNavigation {
    // Content of the create exchange destination
    internal val createExchangeContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        CreateExchangeScreen()
    }

    // Content of the settings destination
    internal val settingsContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        SettingsScreen()
    }
}
