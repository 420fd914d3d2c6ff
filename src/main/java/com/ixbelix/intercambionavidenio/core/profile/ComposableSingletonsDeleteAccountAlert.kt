/*
 * Holds two composable lambdas for the delete-account alert, each stored once in a val so every
 * call site shares the same instance. closeAlertIcon emits a 35 dp white box and then the
 * accent-tinted close icon into the caller's layout. RoundedCornerShape(100) means 100 percent,
 * which Compose reduces to fit, so the square box becomes a circle.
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
import com.ixbelix.intercambionavidenio.ui.theme.accent
import com.ixbelix.intercambionavidenio.ui.theme.white

/**
 * deleteAccountButtonLabel never uses its RowScope receiver, which is what this suppression
 * covers.
 */
@Suppress("UnusedReceiverParameter")
object ComposableSingletonsDeleteAccountAlertKt {
  // Close button of the alert: white circle with the close icon
  internal val closeAlertIcon: @Composable () -> Unit =
      {
          Box(modifier = Modifier
              .width(35.dp)
              .height(35.dp)
              .background(
                  color = white,
                  shape = RoundedCornerShape(100)
              ))
          Icon(painter = painterResource(R.drawable.icon_close),
              contentDescription = "Close alert",
              tint = accent)
      }

  /**
   * The RowScope receiver fits a Compose button's content slot. The text uses Material 3
   * labelLarge, and since no color is set here, it comes from the style or the surrounding
   * content.
   */
  internal val deleteAccountButtonLabel: @Composable RowScope.() -> Unit =
      {
          Text(text = stringResource(R.string.button_profile_delete_account),
              style = MaterialTheme.typography.labelLarge)
      }
}
