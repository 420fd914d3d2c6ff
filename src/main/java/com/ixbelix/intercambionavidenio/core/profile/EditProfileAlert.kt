/*
 * Shows a modal dialog for editing the user's first and last name, with the fields bound to a
 * ProfileViewModel. The newName and newLast LiveData values are read as Compose state, and each
 * text field writes both values back through onProfileChanged. Both the dismiss request and the
 * close icon call closeAlert, and the button calls updateAccount. The dialog stays on screen for
 * as long as the caller keeps composing this function, so hiding it depends on how the caller
 * reacts to closeAlert.
 */
package com.ixbelix.intercambionavidenio.core.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.ixbelix.intercambionavidenio.R
import com.ixbelix.intercambionavidenio.core.commons.CustomTextField
import com.ixbelix.intercambionavidenio.ui.theme.primary
import com.ixbelix.intercambionavidenio.ui.theme.secondary

@Composable
fun EditProfileAlert(model: ProfileViewModel, modifier: Modifier = Modifier, properties: DialogProperties = DialogProperties()){
    // The context is captured here during composition because the button's click lambda runs
    // outside composition, where LocalContext cannot be read.
    val context = LocalContext.current
    // observeAsState("") yields an empty string until the LiveData holds a value, so the fields
    // start blank instead of receiving null.
    val newName: String by model.newName.observeAsState("")
    val newLast: String by model.newLast.observeAsState("")
    // With the given DialogProperties, a back press or an outside tap ends up in the same
    // closeAlert call as the close icon.
    Dialog(onDismissRequest = {model.closeAlert()}, properties = properties){
        // Setting contentColor to primary makes primary the LocalContentColor inside the Surface,
        // which the material Icon uses as its default tint.
        Surface(
            modifier = modifier,
            shape = RoundedCornerShape(20.dp),
            color = secondary,
            contentColor = primary,
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                IconButton(
                    modifier = Modifier
                        .padding(8.dp),
                    onClick = { model.closeAlert() }
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.icon_close),
                        contentDescription = ""
                    )
                }

                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp),
                    text = stringResource(id = R.string.text_profile_edit),
                    style = MaterialTheme.typography.titleLarge.copy(
                        color = primary,
                        textAlign = TextAlign.Center
                    )
                )

                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp, vertical = 8.dp),
                    text = stringResource(id = R.string.body_profile_edit),
                    style = MaterialTheme.typography.labelMedium.copy(
                        color = primary,
                        textAlign = TextAlign.Center
                    )
                )

                // onProfileChanged takes both names, so this field sends its typed text together
                // with the last name from the latest recomposition. For example, typing "Ana"
                // while newLast is "Pérez" calls onProfileChanged("Ana", "Pérez").
                CustomTextField(
                    newName,
                    R.string.placeholder_profile_edit_first,
                    R.drawable.icon_user,
                    { model.onProfileChanged(it, newLast) },
                    Modifier.padding(horizontal = 24.dp, vertical = 16.dp)
                )

                // This mirrors the first field: the current newName is kept and only the last name
                // is replaced by the typed text.
                CustomTextField(
                    newLast,
                    R.string.placeholder_profile_edit_last,
                    R.drawable.icon_user,
                    { model.onProfileChanged(newName, it) },
                    Modifier.padding(horizontal = 24.dp, vertical = 16.dp)
                )

                // Button and ButtonDefaults come from material, but the colors and typography come
                // from the material3 MaterialTheme. The click passes the captured context to
                // updateAccount.
                Button(
                    modifier = Modifier
                        .padding(horizontal = 24.dp, vertical = 24.dp)
                        .fillMaxWidth()
                        .height(50.dp),
                    onClick = { model.updateAccount(context) },
                    elevation = ButtonDefaults.elevation(defaultElevation = 8.dp),
                    shape = RoundedCornerShape(30.dp),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = MaterialTheme.colorScheme.tertiary,
                        contentColor = MaterialTheme.colorScheme.onTertiary
                    )
                ) {
                    // The text color is set explicitly to onTertiary, the same value given as the
                    // button's contentColor.
                    Text(
                        text = "ACTUALIZAR",
                        style = MaterialTheme.typography.labelMedium.copy(
                            color = MaterialTheme.colorScheme.onTertiary
                        )
                    )
                }
            }
        }
    }
}
