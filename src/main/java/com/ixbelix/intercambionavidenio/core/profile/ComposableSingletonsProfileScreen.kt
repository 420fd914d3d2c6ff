/*
 * Supplies four row contents for the profile screen, each a RowScope lambda held in a val so call
 * sites share one instance. The edit, change password and manage account rows differ only in their
 * string. Each shows grey, Start-aligned labelLarge text weighted to take the row's spare width,
 * followed by the grey icon_right_row drawable, which therefore ends up at the row's end. The log
 * out row shows only its text.
 */
package com.ixbelix.intercambionavidenio.core.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

import com.ixbelix.intercambionavidenio.R
import com.ixbelix.intercambionavidenio.ui.theme.grey

/**
 * logOutRow never touches its RowScope receiver, hence the suppression; the other three rows need
 * it for Modifier.weight.
 */
@Suppress("UnusedReceiverParameter")
object ComposableSingletonsProfileScreenKt {
  /**
   * copy keeps every other labelLarge setting and overrides only the color and the alignment.
   */
  internal val editProfileRow: @Composable RowScope.() -> Unit =
      {
          Text(text = stringResource(R.string.text_profile_edit),
              modifier = Modifier.weight(1F),
              style = MaterialTheme.typography.labelLarge.copy(color = grey,
                  textAlign = TextAlign.Start))
          Icon(painter =
              painterResource(R.drawable.icon_right_row),
              contentDescription = "Right row icon", tint =
              grey)
      }

  /**
   * Same layout as editProfileRow; weight(1F) gives the text all width the icon does not take.
   */
  internal val changePasswordRow: @Composable RowScope.() -> Unit =
      {
          Text(text =
              stringResource(R.string.text_profile_change_password),
              modifier = Modifier.weight(1F),
              style = MaterialTheme.typography.labelLarge.copy(color = grey,
                  textAlign = TextAlign.Start))
          Icon(painter =
              painterResource(R.drawable.icon_right_row),
              contentDescription = "Right row icon", tint =
              grey)
      }

  internal val manageAccountRow: @Composable RowScope.() -> Unit =
      {
          Text(text =
              stringResource(R.string.text_profile_manage_account),
              modifier = Modifier.weight(1F),
              style = MaterialTheme.typography.labelLarge.copy(color = grey,
                  textAlign = TextAlign.Start))
          Icon(painter =
              painterResource(R.drawable.icon_right_row),
              contentDescription = "Right row icon", tint =
              grey)
      }

  /**
   * Without a weight or a grey override, this text takes only its own width and the color that its
   * style or surrounding content gives it.
   */
  internal val logOutRow: @Composable RowScope.() -> Unit =
      {
          Text(text = stringResource(R.string.text_profile_log_out),
              style = MaterialTheme.typography.labelLarge)
      }
}
