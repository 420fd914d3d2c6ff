/*
 * Keeps one composable lambda as a shared value so the gift alert can reuse the same close-button
 * content: a 35 dp round white backdrop plus the close icon tinted with the accent color.
 */
package com.ixbelix.intercambionavidenio.core.giftTo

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
import com.ixbelix.intercambionavidenio.ui.theme.white

object ComposableSingletonsGiftToAlertKt {
    // Close button content of the gift alert: a white circle with the close icon
    internal val closeAlertIcon: @Composable () -> Unit = {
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
}
