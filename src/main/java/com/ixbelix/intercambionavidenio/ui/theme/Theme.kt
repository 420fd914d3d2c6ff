/*
 * Picks a Material 3 color scheme and applies it to both the app content and the system bars. On
 * Android 12 and later, with dynamicColor on, the scheme comes from the system's dynamic palette.
 * Otherwise darkTheme selects one of the two fixed schemes built from the palette. Outside edit
 * mode, a SideEffect runs after each successful composition to paint the bars with the scheme's
 * primary color and set how the bar icons look.
 */
package com.ixbelix.intercambionavidenio.ui.theme

import android.app.Activity
import android.os.Build

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

private val DarkColorScheme =
    darkColorScheme(
        primary = DarkPrimary,
        secondary = DarkSecondary,
        tertiary = DarkAccent,
        onTertiary = Grey,
    )

private val LightColorScheme =
    lightColorScheme(
        primary = Primary,
        secondary = Secondary,
        tertiary = Accent,
        onTertiary = White,
    )

@Composable
fun IntercambioDeRegalosTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    // Dynamic color is available on Android 12+
    dynamicColor: Boolean = true,
    content: @Composable () -> Unit,
) {
    val colorScheme =
        when {
            // Dynamic color is tested first, so darkTheme chooses a fixed scheme only when dynamic
            // color is off or unavailable; for example, SDK 30 with dynamicColor true falls
            // through to the darkTheme branch.
            dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
                val context = LocalContext.current
                if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
            }

            darkTheme -> DarkColorScheme
            else -> LightColorScheme
        }
    val view = LocalView.current
    // Skipped in layout preview, where the view's context may not be an Activity and the cast
    // below would throw.
    if (!view.isInEditMode) {
        SideEffect {
            val window = (view.context as Activity).window
            // From this SDK on, the decor view's background is painted inside the insets listener,
            // and the insets are returned unchanged so child views still receive them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                window.decorView.setOnApplyWindowInsetsListener { view, windowInsets ->
                    view.setBackgroundColor(colorScheme.primary.toArgb())
                    windowInsets
                }
            } else {
                @Suppress("DEPRECATION")
                window.statusBarColor = colorScheme.primary.toArgb()
                @Suppress("DEPRECATION")
                window.navigationBarColor = colorScheme.primary.toArgb()
            }
            WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = darkTheme
            WindowCompat.getInsetsController(window, view).isAppearanceLightNavigationBars = !darkTheme
        }
    }

    MaterialTheme(
        colorScheme = colorScheme,
        typography = Typography,
        content = content,
    )
}
