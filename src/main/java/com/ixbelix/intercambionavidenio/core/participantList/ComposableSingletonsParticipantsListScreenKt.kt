/*
 * Back-button content for the participants list: an icon followed by a localized label, both
 * white.
 */
package com.ixbelix.intercambionavidenio.core.participantList

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.ixbelix.intercambionavidenio.R
import com.ixbelix.intercambionavidenio.ui.theme.white

/**
 * The RowScope receiver fits this into Row-based slots such as button content. The label uses
 * labelLarge with start alignment.
 */
val backButtonContent: @Composable RowScope.() -> Unit = { Icon(painterResource(id = R.drawable.icon_left_row), contentDescription = "Left row icon", tint = white)
 Text(text = stringResource(id = R.string.back_button_participants_list), style = MaterialTheme.typography.labelLarge.copy(color = white, textAlign = TextAlign.Start))
}
