/*
 * Three icon composables, each built only once, on first access, and then reused by the
 * create-exchange screen. Each one draws a drawable with a theme tint and a content description.
 * The close icon also draws a white circle. Its Box and Icon are emitted side by side with no
 * wrapping layout, so the caller's container decides how they are placed.
 */
package com.ixbelix.intercambionavidenio.core.createExchange

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.ixbelix.intercambionavidenio.R
import com.ixbelix.intercambionavidenio.ui.theme.accent
import com.ixbelix.intercambionavidenio.ui.theme.primary
import com.ixbelix.intercambionavidenio.ui.theme.white

internal object ComposableSingletonsCreateExchangeScreenKt {
    /**
     * RoundedCornerShape(100) rounds each corner by 100 percent, which turns the 35dp by 35dp box
     * into a white circle behind the accent-tinted close glyph.
     */
    val closeAlertIcon: @Composable () -> Unit by lazy {
        {
            Box(modifier = Modifier.width(35.dp)
                .height(35.dp)
                .background(white, RoundedCornerShape(100))
            )
            Icon(painterResource(R.drawable.icon_close),
                "Close alert",
                tint = accent,
            )
        }
    }
    /**
     * The share and copy icons differ only in their drawable and description. Both are tinted
     * primary, so they match each other in the alert where the link is shown.
     */
    val shareIcon: @Composable () -> Unit by lazy {
        {
            Icon(
                painterResource(R.drawable.icon_share),
                "Share button",
                tint = primary
            )
        }
    }
    val copyIcon: @Composable () -> Unit by lazy {
        {
            Icon(
                painterResource(R.drawable.icon_copy),
                "Copy button",
                tint = primary
            )
        }
    }
}
