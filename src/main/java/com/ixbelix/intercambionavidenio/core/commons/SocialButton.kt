/*
 * Renders a social sign-in button whose logo and colors are all chosen from the label's string
 * resource id. The Facebook login string gets the Facebook look, and every other id gets the
 * Google look. The same label text is also used as the logo's content description.
 */
package com.ixbelix.intercambionavidenio.core.commons

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixbelix.intercambionavidenio.R
import com.ixbelix.intercambionavidenio.ui.theme.blueFacebook
import com.ixbelix.intercambionavidenio.ui.theme.googleFont
import com.ixbelix.intercambionavidenio.ui.theme.white

@Composable
fun SocialButton(
    textRes: Int,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // A Facebook-style button comes only from R.string.button_login_facebook. Any other resource
    // id, including an unrelated string, falls through to the Google logo, a white background and
    // googleFont text.
    val image = if (textRes == R.string.button_login_facebook) {
        R.drawable.facebook_logo
    } else {
        R.drawable.google_logo
    }
    val backgroundColor = if (textRes == R.string.button_login_facebook) {
        blueFacebook
    } else {
        white
    }
    // The three checks above each repeat the same comparison. A new provider would need a branch
    // in every one of them, or its logo and colors would not match.
    val contentColor = if (textRes == R.string.button_login_facebook) {
        white
    } else {
        googleFont
    }

    // The caller's modifier is applied first, and full width and a 50dp height are then appended
    // after it. The label string is reused as the image's content description, so the logo is
    // announced with the same text as the visible label.
    Button(
        modifier = modifier
            .fillMaxWidth()
            .height(50.dp),
        elevation = ButtonDefaults.elevation(defaultElevation = 8.dp),
        onClick = { onClick() },
        shape = RoundedCornerShape(10.dp),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = backgroundColor,
            contentColor = contentColor
        ),
        content = {
            Image(
                painter = painterResource(id = image),
                contentDescription = stringResource(textRes)
            )
            Spacer(modifier = Modifier.width(10.dp))
            Text(
                text = stringResource(id = textRes),
                style = TextStyle(
                    fontSize = 16.sp,
                    fontWeight = FontWeight(600),
                    fontFamily = FontFamily(Font(R.font.san_francisco)),
                )
            )
        }
    )
}
