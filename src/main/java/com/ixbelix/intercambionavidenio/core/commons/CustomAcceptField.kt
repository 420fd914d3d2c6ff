/*
 * Draws one consent row: a check icon that toggles, a label from R.string.text_signup_i_accept,
 * and the type text as a tappable link. The row keeps no state of its own. The caller owns checked
 * and gets the flipped value through onCheckedChange, and any tap on the type text calls
 * openWebView. The type string is used both as the icon's content description and as the link
 * text.
 */
package com.ixbelix.intercambionavidenio.core.commons

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixbelix.intercambionavidenio.R
import com.ixbelix.intercambionavidenio.ui.theme.white

@Composable
fun AcceptField(
    type: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    openWebView: () -> Unit
) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Sends the negation of the current value. The icon only switches once the caller passes
        // the new checked back in.
        IconButton(
            onClick = { onCheckedChange(!checked) }
        ) {
            // The drawable is chosen from checked. Both states use a white tint and type as the
            // description.
            if (checked) {
                Icon(
                    painter = painterResource(id = R.drawable.icon_check_on),
                    contentDescription = type,
                    tint = white
                )
            } else {
                Icon(
                    painter = painterResource(id = R.drawable.icon_check_off),
                    contentDescription = type,
                    tint = white
                )
            }
        }
        // Padding on an empty Spacer applies to every side, so 12dp here leaves a 24dp gap between
        // the icon and the label.
        Spacer(
            modifier = Modifier.padding(12.dp)
        )
        // Centering this child overrides the Row's Top alignment for the label only.
        Text(
            text = stringResource(R.string.text_signup_i_accept),
            modifier = Modifier.align(Alignment.CenterVertically),
            color = white,
            fontSize = 17.sp,
            fontWeight = FontWeight(400),
            fontFamily = FontFamily(Font(R.font.san_francisco)),
            lineHeight = 22.sp
        )
        // In the same way, 2dp of padding makes a 4dp gap before the link.
        Spacer(modifier = Modifier.padding(2.dp))
        // The string has no spans. The click offset that ClickableText passes is ignored, so a tap
        // anywhere on the text opens the web view.
        val annotatedText = AnnotatedString(type)
        ClickableText(
            text = annotatedText,
            modifier = Modifier.align(Alignment.CenterVertically),
            style = TextStyle(
                color = white,
                fontSize = 17.sp,
                fontWeight = FontWeight(600),
                fontFamily = FontFamily(Font(R.font.san_francisco)),
                lineHeight = 22.sp
            ),
            onClick = { openWebView() }
        )
    }
}
