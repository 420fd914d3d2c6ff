/*
 * Keeps reusable composable lambdas as object properties, so each property holds one lambda
 * instance that callers share. Five close-icon lambdas draw a white 35 dp circle, then an
 * accent-tinted close icon. Two label lambdas show the restrict and restricted button text. None
 * takes parameters or reads state.
 */
package com.ixbelix.intercambionavidenio.core.participantList

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.ixbelix.intercambionavidenio.R
import com.ixbelix.intercambionavidenio.ui.theme.accent
import com.ixbelix.intercambionavidenio.ui.theme.white

// Shared composable lambdas used by the participant alerts: close icons and restrict button labels.
object ComposableSingletonsParticipantsAlerts {
    /**
     * The Box and Icon are siblings, not nested, so the icon sits over the circle only if the
     * caller's layout stacks its children; a Row or Column would place them side by side.
     * RoundedCornerShape(100) means 100 percent corners, which turns the 35 by 35 dp square into a
     * full circle.
     */
    internal val restrictUserAlertCloseIcon: @Composable (() -> Unit) = @Composable {
        Box(modifier = Modifier.width(35.dp).height(35.dp).background(color = white, shape = RoundedCornerShape(100)))

        // This content description is a fixed string, so it is not translated the way the
        // resource-based labels are.
        Icon(
            painter = painterResource(R.drawable.icon_close),
            contentDescription = "Close alert",
            tint = accent
        )
    }

    /**
     * The RowScope receiver matches a Material button's content slot, so this can be passed
     * straight in as button content.
     */
    internal val restrictButtonLabel: @Composable (RowScope.() -> Unit) = @Composable {
        Text(stringResource(R.string.button_participants_restrict), style = MaterialTheme.typography.labelLarge)
    }

    /**
     * Draws the same as the other close icons, but each is its own copy, so changing one leaves
     * the rest as they are.
     */
    internal val restrictUserBeforeAdCloseIcon: @Composable (() -> Unit) = @Composable {
        Box(modifier = Modifier.width(35.dp).height(35.dp).background(color = white, shape = RoundedCornerShape(100)))

        Icon(
            painter = painterResource(R.drawable.icon_close),
            contentDescription = "Close alert",
            tint = accent
        )
    }

    internal val restrictUserSuccessCloseIcon: @Composable (() -> Unit) = @Composable {
        Box(modifier = Modifier.width(35.dp).height(35.dp).background(color = white, shape = RoundedCornerShape(100)))

        Icon(
            painter = painterResource(R.drawable.icon_close),
            contentDescription = "Close alert",
            tint = accent
        )
    }

    /**
     * Works like restrictButtonLabel but shows the restricted-state string.
     */
    internal val restrictedButtonLabel: @Composable (RowScope.() -> Unit) = @Composable {
        Text(stringResource(R.string.button_participants_restricted), style = MaterialTheme.typography.labelLarge)
    }

    internal val ejectFromExchangeCloseIcon: @Composable (() -> Unit) = @Composable {
        Box(modifier = Modifier.width(35.dp).height(35.dp).background(color = white, shape = RoundedCornerShape(100)))

        Icon(
            painter = painterResource(R.drawable.icon_close),
            contentDescription = "Close alert",
            tint = accent
        )
    }

    internal val deleteRestrictUserBeforeAdCloseIcon: @Composable (() -> Unit) = @Composable {
        Box(modifier = Modifier.width(35.dp).height(35.dp).background(color = white, shape = RoundedCornerShape(100)))

        Icon(
            painter = painterResource(R.drawable.icon_close),
            contentDescription = "Close alert",
            tint = accent
        )
    }
}
