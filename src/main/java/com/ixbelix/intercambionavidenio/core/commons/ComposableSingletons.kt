/*
 * Holds composable lambdas that draw the filled visibility and visibility-off icons. Because they
 * are vals in an object, each lambda is built once and can be passed as a slot, such as a trailing
 * icon, without being recreated on every recomposition.
 */
package com.ixbelix.intercambionavidenio.core.commons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

import com.ixbelix.intercambionavidenio.ui.theme.grey

object ComposableSingletons {
    /**
     * The tint is read from MaterialTheme when the lambda composes, so it follows the theme around
     * the call site.
     */
    internal val visibilityIcon1: @Composable (() -> Unit) = {
        Icon(
            imageVector = Icons.Filled.Visibility,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.tertiary
        )
    }

    /**
     * The fixed grey color is used instead of the color scheme, so this tint does not change with
     * the theme.
     */
    internal val visibilityOffIcon1: @Composable (() -> Unit) = {
        Icon(
            imageVector = Icons.Filled.VisibilityOff,
            contentDescription = "",
            tint = grey
        )
    }

    /**
     * Same icon and tint as visibilityIcon1.
     */
    internal val visibilityIcon2: @Composable (() -> Unit) = {
        Icon(
            imageVector = Icons.Filled.Visibility,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.tertiary
        )
    }

    internal val visibilityOffIcon2: @Composable (() -> Unit) = {
        Icon(
            imageVector = Icons.Filled.VisibilityOff,
            contentDescription = "",
            tint = grey
        )
    }

}
