/*
 * Supplies the shared Row bodies for the settings screen as prebuilt lambdas held in one object,
 * so each use reuses the same instance. Each lambda is an extension on RowScope, so it can only be
 * passed as the content of a Row, which provides the weight modifier. Every label uses the same
 * grey, 20 sp, weight 600 text style with the bundled font and 22 sp line height. Giving the label
 * weight 1f makes it take all width the icon leaves, which pushes the arrow to the row's trailing
 * edge.
 */
package com.ixbelix.intercambionavidenio.core.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.ixbelix.intercambionavidenio.BuildConfig
import com.ixbelix.intercambionavidenio.R
import com.ixbelix.intercambionavidenio.ui.theme.grey

// Row contents of the settings entries: a weighted label, followed by an arrow icon where the entry is navigable.
internal object ComposableSingletonsSettingsScreenKt {
  /**
   * Privacy entry. If weight were dropped, the label would size to its text and the arrow would
   * sit right after it instead of at the end.
   */
  internal val privacyRow: @Composable RowScope.() -> Unit = { 
      Text(
          modifier = Modifier.weight(1f),
          text = stringResource(id = R.string.text_settings_privacy),
          style = TextStyle(
              color = grey,
              fontSize = 20.sp,
              fontWeight = FontWeight(600),
              fontFamily = FontFamily(Font(R.font.san_francisco)),
              lineHeight = 22.sp
          )
      )
      Icon(
          painter = painterResource(id = R.drawable.icon_right_row),
          contentDescription = "Right row icon",
          tint = grey
      )
  }

  /**
   * Terms entry, laid out like the privacy row. The style is repeated inline in each row, so a
   * style change must be made in all four.
   */
  internal val termsRow: @Composable RowScope.() -> Unit = {
      Text(
          modifier = Modifier.weight(1f),
          text = stringResource(id = R.string.text_settings_terms),
          style = TextStyle(
              color = grey,
              fontSize = 20.sp,
              fontWeight = FontWeight(600),
              fontFamily = FontFamily(Font(R.font.san_francisco)),
              lineHeight = 22.sp
          )
      )
      Icon(
          painter = painterResource(id = R.drawable.icon_right_row),
          contentDescription = "Right row icon",
          tint = grey
      )
  }

  /**
   * Support entry, with the same label style and trailing arrow as the privacy and terms rows.
   */
  internal val supportRow: @Composable RowScope.() -> Unit = {
      Text(
          modifier = Modifier.weight(1f),
          text = stringResource(id = R.string.text_settings_support),
          style = TextStyle(
              color = grey,
              fontSize = 20.sp,
              fontWeight = FontWeight(600),
              fontFamily = FontFamily(Font(R.font.san_francisco)),
              lineHeight = 22.sp
          )
      )
      Icon(
          painter = painterResource(id = R.drawable.icon_right_row),
          contentDescription = "Right row icon",
          tint = grey
      )
  }

  /**
   * Version row. It has no arrow, and the app's version name is appended after a space to the
   * localized label.
   */
  internal val versionRow: @Composable RowScope.() -> Unit = {
      Text(
          modifier = Modifier.weight(1f),
          text = stringResource(id = R.string.text_settings_version) + " " +BuildConfig.VERSION_NAME,
          style = TextStyle(
              color = grey,
              fontSize = 20.sp,
              fontWeight = FontWeight(600),
              fontFamily = FontFamily(Font(R.font.san_francisco)),
              lineHeight = 22.sp
          )
      )
  }
}
