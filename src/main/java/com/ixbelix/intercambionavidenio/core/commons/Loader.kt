/*
 * Shows a modal dialog that plays a looping Lottie animation from a raw resource, for use while
 * work is in progress. The caller controls when it appears by composing or removing Loader,
 * because the dialog cannot be dismissed by the user.
 */
package com.ixbelix.intercambionavidenio.core.commons

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.ixbelix.intercambionavidenio.R

@Composable
fun Loader(modifier: Modifier = Modifier, properties: DialogProperties = DialogProperties()) {

    // The composition loads asynchronously and is null until the raw resource is parsed, so the
    // animation shows once loading completes.
    val composition by rememberLottieComposition(spec = LottieCompositionSpec.RawRes(R.raw.loader))

    // Dismiss requests are ignored while loading
    Dialog(onDismissRequest = {}, properties = properties) {
        // The transparent surface leaves only the animation visible over the dialog, and the
        // caller's modifier applies here rather than to the inner column.
        Surface(modifier = modifier, color = Color.Transparent) {
            // The column is fixed at 100 dp tall and aligns its content to the top-start corner.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(100.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The animation repeats until Loader leaves the composition.
                LottieAnimation(composition = composition, iterations = LottieConstants.IterateForever)
            }
        }
    }

}
