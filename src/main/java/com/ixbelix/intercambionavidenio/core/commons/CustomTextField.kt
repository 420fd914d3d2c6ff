/*
 * Provides two overloads of a styled, single-line Material 3 text field; the second adds a leading
 * drawable icon and a read-only mode. Both use the placeholder string resource id as the field's
 * kind: it sets keyboard capitalization, keyboard type, IME action and whether the text starts
 * masked. The caller owns the text and receives every edit through onChanged. The only local state
 * is the remembered visibility flag, which a trailing icon button toggles for password
 * placeholders.
 */
package com.ixbelix.intercambionavidenio.core.commons

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixbelix.intercambionavidenio.R
import com.ixbelix.intercambionavidenio.ui.theme.grey
import com.ixbelix.intercambionavidenio.ui.theme.white

/**
 * Overload without a leading icon, and modifier has no default here. In this overload only
 * placeholder_login_password starts masked and gets the visibility toggle. The remember has no
 * key, so if the placeholder changes across recompositions, the flag keeps the value it was first
 * given.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CustomTextField(
    value: String,
    @StringRes placeholder: Int = R.string.placeholder_login_email,
    onChanged: (String) -> Unit,
    modifier: Modifier
) {
    // Password fields start with their text hidden
    var isVisible by remember { mutableStateOf(placeholder != R.string.placeholder_login_password) }
    // The caller's modifier is applied first, then shadow, fillMaxWidth and a fixed 60dp height.
    // The shadow shape matches the field's 12dp corner shape, so the shadow follows the rounded
    // outline. Transparent indicator colors remove the underline in both focus states.
    TextField(
        value = value,
        onValueChange = { onChanged(it) },
        modifier = modifier
            .shadow(8.dp, shape = RoundedCornerShape(12.dp))
            .fillMaxWidth()
            .height(60.dp),
        colors = TextFieldDefaults.colors(
            focusedPlaceholderColor = grey,
            unfocusedPlaceholderColor = grey,
            focusedContainerColor = white,
            unfocusedContainerColor = white,
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent,
            focusedLabelColor = MaterialTheme.colorScheme.tertiary,
            cursorColor = MaterialTheme.colorScheme.tertiary
        ),
        shape = RoundedCornerShape(12.dp),
        textStyle = TextStyle(
            fontSize = 17.sp,
            lineHeight = 22.sp,
            fontFamily = FontFamily(Font(R.font.san_francisco)),
            fontWeight = FontWeight(600),
            color = grey
        ),
        placeholder = {
            Text(
                text = stringResource(placeholder),
                fontSize = 17.sp,
                lineHeight = 22.sp,
                fontFamily = FontFamily(Font(R.font.san_francisco)),
                fontWeight = FontWeight(600),
                color = grey
            )
        },
        singleLine = true,
        maxLines = 1,
        visualTransformation = if (isVisible) VisualTransformation.None else PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions(
            capitalization = when (placeholder) {
                // Each listed id gets no auto-capitalization, and any other id gets Sentences. For
                // example, placeholder_signup_email maps to None, while an id not listed
                // capitalizes the first letter.
                R.string.placeholder_login_email -> KeyboardCapitalization.None
                R.string.placeholder_login_password -> KeyboardCapitalization.None
                R.string.placeholder_signup_email -> KeyboardCapitalization.None
                R.string.placeholder_signup_password -> KeyboardCapitalization.None
                R.string.placeholder_signup_repeat -> KeyboardCapitalization.None
                else -> KeyboardCapitalization.Sentences
            },
            keyboardType = when (placeholder) {
                // Only these two ids change the keyboard type. Every other id, including the
                // signup password ids, gets the plain text keyboard in this overload.
                R.string.app_name -> KeyboardType.Number
                R.string.placeholder_login_password -> KeyboardType.Password
                else -> KeyboardType.Text
            },
            imeAction = when (placeholder) {
                // Only the login password ends input with Done. The explicit email branch gives
                // the same Next that the else branch already returns.
                R.string.placeholder_login_email -> ImeAction.Next
                R.string.placeholder_login_password -> ImeAction.Done
                else -> ImeAction.Next
            }
        ),
        trailingIcon = {
            if (placeholder == R.string.placeholder_login_password) {
                // The icon shows the current state rather than the action: an open eye while the
                // text is plain. Tapping it flips isVisible, which recomposes the field with the
                // other visualTransformation.
                if (isVisible) {
                    // Setting isVisible to false switches the field back to
                    // PasswordVisualTransformation.
                    IconButton(onClick = { isVisible = false }) {
                        Icon(imageVector = Icons.Default.Visibility, contentDescription = null)
                    }
                } else {
                    // Shown while the text is masked. Tapping reveals the text by choosing
                    // VisualTransformation.None.
                    IconButton(onClick = { isVisible = true }) {
                        Icon(imageVector = Icons.Default.VisibilityOff, contentDescription = null)
                    }
                }
            }
        }

    )
}

/**
 * Overload with a leading drawable icon; modifier defaults to Modifier and readOnly to false.
 * Passing readOnly = true also sets enabled to false, so the field can neither be edited nor
 * focused. No disabled colors are set here, so the library defaults apply in that state.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CustomTextField(
    value: String,
    @StringRes placeholder: Int = R.string.placeholder_login_email,
    @DrawableRes icon: Int,
    onChanged: (String) -> Unit,
    modifier: Modifier = Modifier,
    readOnly: Boolean = false
) {
    // Password fields start with their text hidden
    var isVisible by remember {
        // Three ids start masked here: the login password, the signup password and its repeat. Any
        // other id starts with plain text. The value is computed once, because remember has no
        // key.
        mutableStateOf(
            placeholder != R.string.placeholder_login_password &&
                    placeholder != R.string.placeholder_signup_password &&
                    placeholder != R.string.placeholder_signup_repeat
        )
    }
    // Same layout and container styling as the first overload, except that typed text uses weight
    // 700 while the placeholder stays at 600. The leading icon turns from grey to the theme's
    // tertiary color when the field is focused.
    TextField(
        value = value,
        onValueChange = { onChanged(it) },
        modifier = modifier
            .shadow(8.dp, shape = RoundedCornerShape(12.dp))
            .fillMaxWidth()
            .height(60.dp),
        colors = TextFieldDefaults.colors(
            focusedPlaceholderColor = grey,
            unfocusedPlaceholderColor = grey,
            focusedContainerColor = white,
            unfocusedContainerColor = white,
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent,
            focusedLabelColor = MaterialTheme.colorScheme.tertiary,
            cursorColor = MaterialTheme.colorScheme.tertiary,
            unfocusedLeadingIconColor = grey,
            focusedLeadingIconColor = MaterialTheme.colorScheme.tertiary
        ),
        shape = RoundedCornerShape(12.dp),
        textStyle = TextStyle(
            fontSize = 17.sp,
            lineHeight = 22.sp,
            fontFamily = FontFamily(Font(R.font.san_francisco)),
            fontWeight = FontWeight(700),
            color = grey
        ),
        placeholder = {
            Text(
                text = stringResource(placeholder),
                fontSize = 17.sp,
                lineHeight = 22.sp,
                fontFamily = FontFamily(Font(R.font.san_francisco)),
                fontWeight = FontWeight(600),
                color = grey
            )
        },
        singleLine = true,
        maxLines = 1,
        visualTransformation = if (isVisible) VisualTransformation.None else PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions(
            capitalization = when (placeholder) {
                // The six ids listed turn off auto-capitalization, and every other placeholder
                // capitalizes sentences.
                R.string.placeholder_login_email -> KeyboardCapitalization.None
                R.string.placeholder_signup_email -> KeyboardCapitalization.None
                R.string.placeholder_signup_password -> KeyboardCapitalization.None
                R.string.placeholder_signup_repeat -> KeyboardCapitalization.None
                R.string.placeholder_login_password -> KeyboardCapitalization.None
                R.string.placeholder_forgotten_email -> KeyboardCapitalization.None
                else -> KeyboardCapitalization.Sentences
            },
            keyboardType = when (placeholder) {
                // The numeric keyboard goes to app_name and the exchange min and max fields. The
                // three password ids get the password keyboard, and only signup email gets the
                // email keyboard. placeholder_login_email is not listed, so it falls to Text.
                R.string.app_name -> KeyboardType.Number
                R.string.placeholder_create_exchange_min -> KeyboardType.Number
                R.string.placeholder_create_exchange_max -> KeyboardType.Number
                R.string.placeholder_login_password -> KeyboardType.Password
                R.string.placeholder_signup_email -> KeyboardType.Email
                R.string.placeholder_signup_password -> KeyboardType.Password
                R.string.placeholder_signup_repeat -> KeyboardType.Password
                else -> KeyboardType.Text
            },
            imeAction = when (placeholder) {
                // Done marks the last field of each form listed here; every other id gets Next. No
                // keyboardActions are passed, so the framework's default handling for the action
                // applies.
                R.string.placeholder_forgotten_email -> ImeAction.Done
                R.string.placeholder_signup_repeat -> ImeAction.Done
                R.string.placeholder_create_exchange_max -> ImeAction.Done
                R.string.placeholder_profile_edit_last -> ImeAction.Done
                R.string.placeholder_my_gift_list_three -> ImeAction.Done
                else -> ImeAction.Next
            }
        ),
        leadingIcon = {
            Icon(
                painter = painterResource(id = icon),
                contentDescription = null,
                modifier = Modifier
                    .width(25.dp)
                    .height(25.dp)
            )
        },
        trailingIcon = {
            if (placeholder == R.string.placeholder_login_password ||
                placeholder == R.string.placeholder_signup_password ||
                placeholder == R.string.placeholder_signup_repeat
            ) {
                // Same toggle as in the first overload, but shown for all three password ids that
                // start masked above.
                if (isVisible) {
                    IconButton(onClick = { isVisible = false }) {
                        Icon(imageVector = Icons.Default.Visibility, contentDescription = null)
                    }
                } else {
                    // Tapping sets isVisible to true, which recomposes the field with
                    // VisualTransformation.None.
                    IconButton(onClick = { isVisible = true }) {
                        Icon(imageVector = Icons.Default.VisibilityOff, contentDescription = null)
                    }
                }
            }
        },
        enabled = !readOnly,
        readOnly = readOnly
    )
}
