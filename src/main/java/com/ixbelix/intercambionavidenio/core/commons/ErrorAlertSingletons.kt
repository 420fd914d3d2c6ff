/*
 * Holds shared composable content for an error alert: a close-button visual and the label for the
 * alert's action button. Both are stored as lambdas, so the alert that uses them decides where
 * they are placed and when they are called.
 */
package com.ixbelix.intercambionavidenio.core.commons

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

object ErrorAlertSingletons {
    /**
     * The Box and the Icon are emitted as siblings, not nested, so whether the icon sits on the
     * white circle depends on the layout the caller invokes this from.
     */
    val closeIconContent = @Composable {
        // A 100 percent corner radius on a 35 by 35 dp square rounds all four corners into a
        // circle.
        Box(
            modifier = Modifier
                .width(35.dp)
                .height(35.dp)
                .background(white, RoundedCornerShape(100))
        )
        Icon(
            painter = painterResource(id = R.drawable.icon_close),
            contentDescription = "Close alert",
            tint = accent
        )
    }
    /**
     * The RowScope receiver matches the content slot type of Material buttons, so this can be
     * passed directly as a button's content.
     */
    val buttonContent: @Composable RowScope.() -> Unit =
        @Composable {
            Text(
                text = stringResource(R.string.button_error_alert),
                style = MaterialTheme.typography.labelLarge
            )
        }
}
