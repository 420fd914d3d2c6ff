/*
 * Holds composable lambdas for the change password alert as vals of an internal object, so each
 * lambda is created once and the same instance is reused wherever the alert passes it as content.
 * The close icon's background uses RoundedCornerShape(100), meaning 100 percent corners, so the 35
 * by 35 dp box becomes a circle. Neither lambda wraps its elements in a container of its own, so
 * the caller's layout decides whether the icon overlays that circle.
 */
package com.ixbelix.intercambionavidenio.core.profile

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
import com.ixbelix.intercambionavidenio.ui.theme.Accent
import com.ixbelix.intercambionavidenio.ui.theme.White

/**
 * Composable lambdas shared by the change password alert.
 */
@Suppress("PackageNaming", "MatchingDeclarationName", "FunctionNaming")
internal object ChangePasswordAlertSingletons {

    /**
     * Round white background with the close icon drawn after it.
     */
    @Suppress("UndocumentedPublicProperty")
    internal val closeAlertIcon: @Composable () -> Unit =
        {
            Box(
                modifier =
                    Modifier
                        .width(35.dp)
                        .height(35.dp)
                        .background(White, RoundedCornerShape(100)),
            )

            Icon(
                painter = painterResource(id = R.drawable.icon_close),
                contentDescription = "Close alert",
                tint = Accent,
            )
        }

    /**
     * Takes a RowScope receiver to match the content slot type of Compose buttons, and shows the
     * change password string in the theme's labelLarge style.
     */
    @Suppress("UndocumentedPublicProperty")
    internal val changePasswordButtonLabel: @Composable RowScope.() -> Unit =
        {
            Text(
                text = stringResource(id = R.string.button_profile_change_password),
                style = MaterialTheme.typography.labelLarge,
            )
        }
}
