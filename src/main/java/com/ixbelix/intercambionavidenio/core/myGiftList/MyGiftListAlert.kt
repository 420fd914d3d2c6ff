/*
 * Presents a dialog for editing three gift wishes tied to one Exchange, backed by a
 * MyGiftListViewModel that the composable builds itself. Each text field shows a LiveData value
 * observed as Compose state and sends every change back through the matching setter, so the view
 * model holds the text the fields display. Loading starts once per view model after the dialog is
 * first composed, and the save button hands the view model the current context. The dialog closes
 * only through dismissAlert, from the close icon or the dialog's own dismiss request.
 */
package com.ixbelix.intercambionavidenio.core.myGiftList

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.IconButton
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.ixbelix.intercambionavidenio.R
import com.ixbelix.intercambionavidenio.core.commons.CustomButton
import com.ixbelix.intercambionavidenio.core.commons.CustomTextField
import com.ixbelix.intercambionavidenio.core.myExchanges.Exchange
import com.ixbelix.intercambionavidenio.ui.theme.primary
import com.ixbelix.intercambionavidenio.ui.theme.secondary

/**
 * Dialog where the user writes the three gifts they would like in one exchange. The saved list is
 * loaded when it opens; saving adds or updates the user's "lista regalos" document.
 */
@Composable
fun MyGiftListAlert(
    dismissAlert: () -> Unit,
    exchange: Exchange,
    modifier: Modifier = Modifier,
    properties: DialogProperties = DialogProperties()
) {
    // Read here, during composition, so the save click can pass it to saveMyGiftList later.
    val context = LocalContext.current
    // remember keyed on exchange keeps one view model across recompositions and builds a new one
    // only when a different exchange is passed; the remembered instance is dropped when this
    // composable leaves composition or the activity is recreated.
    val viewModel = remember(exchange) { MyGiftListViewModel(exchange) }
    // Until the LiveData emits, each field shows the empty string given as the initial value.
    val optionOne: String by viewModel.optionOne.observeAsState("")
    val optionTwo: String by viewModel.optionTwo.observeAsState("")
    val optionThree: String by viewModel.optionThree.observeAsState("")

    // Keyed on the view model, the load runs once per instance and again only after a new exchange
    // yields a new view model; calling getMyGiftList directly in the body would repeat it on every
    // recomposition.
    LaunchedEffect(viewModel) {
        viewModel.getMyGiftList()
    }

    // Back press and outside taps call dismissAlert, the same callback as the close icon, so the
    // caller alone decides when the dialog goes away.
    Dialog(onDismissRequest = dismissAlert, properties = properties) {
        Surface(
            modifier = modifier,
            shape = RoundedCornerShape(20.dp),
            color = secondary,
            contentColor = primary
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.Start
            ) {
                IconButton(onClick = dismissAlert, modifier = Modifier.padding(8.dp)) {
                    // The icon content comes from a shared singleton lambda rather than being
                    // built inline.
                    ComposableSingletonsMyGiftListAlertKt.closeAlertIcon()
                }
                Text(
                    text = stringResource(R.string.title_my_gift_list),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp),
                    style = MaterialTheme.typography.titleLarge.copy(color = primary, textAlign = TextAlign.Center)
                )
                // The field writes through the view model instead of local state, so a keystroke
                // appears only once the LiveData observed above updates.
                CustomTextField(
                    value = optionOne,
                    placeholder = R.string.placeholder_my_gift_list_one,
                    icon = R.drawable.icon_gifty,
                    onChanged = { viewModel.setOptionOne(it) },
                    modifier = Modifier.padding(horizontal = 24.dp)
                )
                CustomTextField(
                    value = optionTwo,
                    placeholder = R.string.placeholder_my_gift_list_two,
                    icon = R.drawable.icon_gifty,
                    onChanged = { viewModel.setOptionTwo(it) },
                    modifier = Modifier.padding(horizontal = 24.dp)
                )
                CustomTextField(
                    value = optionThree,
                    placeholder = R.string.placeholder_my_gift_list_three,
                    icon = R.drawable.icon_gifty,
                    onChanged = { viewModel.setOptionThree(it) },
                    modifier = Modifier.padding(horizontal = 24.dp)
                )
                // Saving passes the context to the view model; this dialog stays open afterwards
                // unless the caller dismisses it.
                CustomButton(
                    textRes = R.string.button_my_gift_list_save,
                    onClick = { viewModel.saveMyGiftList(context) },
                    modifier = Modifier.padding(start = 24.dp, end = 24.dp, bottom = 24.dp)
                )
            }
        }
    }
}
