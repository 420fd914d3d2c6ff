/*
 * Provides a single composable lambda that draws the gift list alert's close control. It emits a
 * 35 by 35 dp white box and then the close icon tinted with the accent color. The icon is emitted
 * next to the box rather than inside it, so where the two appear depends on the layout that
 * invokes the lambda.
 */
package com.ixbelix.intercambionavidenio.core.myGiftList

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

object ComposableSingletonsMyGiftListAlertKt {

    // Round white background with the close icon of the gift list alert
    internal val closeAlertIcon: @Composable () -> Unit = {
        Box(
            modifier = Modifier.width(35.dp).height(35.dp).background(color = white, shape = RoundedCornerShape(100))
        )

        Icon(painterResource(
            id = R.drawable.icon_close),
            contentDescription = "Close alert",
            tint = accent
        )
    }
}
