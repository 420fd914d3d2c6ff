/*
 * Shows a Compose dialog for editing an exchange's date, time, location and minimum and maximum
 * amounts, with every value held in EditExchangeViewModel's state. On first entry the viewModel is
 * loaded from the given exchange, and nothing is drawn until its state reports ready. The date and
 * time are parsed from the state strings to seed the platform date and time picker dialogs. Those
 * pickers' listeners write reformatted strings back through the viewModel. Location and amounts go
 * straight from their text fields to viewModel handlers, and the button hands the exchange,
 * context and dismiss callback to updateExchange.
 */
package com.ixbelix.intercambionavidenio.core.editExchange

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.IconButton
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.ixbelix.intercambionavidenio.R
import com.ixbelix.intercambionavidenio.core.commons.CustomTextField
import com.ixbelix.intercambionavidenio.core.giftTo.ComposableSingletonsGiftToAlertKt
import com.ixbelix.intercambionavidenio.core.myExchanges.Exchange
import com.ixbelix.intercambionavidenio.ui.theme.primary
import com.ixbelix.intercambionavidenio.ui.theme.secondary
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@Composable
fun EditExchangeAlert(
    exchange: Exchange,
    dismissAlert: () -> Unit,
    modifier: Modifier = Modifier,
    properties: DialogProperties = DialogProperties(),
    viewModel: EditExchangeViewModel
) {
    val context = LocalContext.current
    val state = viewModel.state
    // Keyed on a constant, so setState runs once when the alert enters composition and is not
    // repeated on recomposition.
    LaunchedEffect(key1 = true){
        viewModel.setState(exchange)
    }
    // The parsing below assumes setState has filled in date and time; while ready is false the
    // whole dialog is skipped.
    if(state.ready){
        val dateSplit = state.date.split("/")
        // The date is expected as three slash-separated numbers with the year last.
        val year = dateSplit[2].toInt()
        // Spanish dates are day/month/year, others month/day/year
        val month = dateSplit[if (Locale.getDefault().language == "es") 1 else 0].toInt() - 1
        val day = dateSplit[if (Locale.getDefault().language == "es") 0 else 1].toInt()
        // The current moment, used only as the earliest date the picker allows.
        val c = Calendar.getInstance()
        // The time is expected as "h:mm AM" or "h:mm PM". For "7:30 PM" this gives amOrPm PM,
        // minutes 30 and, below, hour 19 for the picker's 24-hour input.
        val amOrPm = state.time.split(" ")[1]
        val minutes = state.time.split(" ")[0].split(':')[1].toInt()
        val hour = if(amOrPm == "PM") state.time.split(":")[0].toInt() + 12 else
            state.time.split(":")[0].toInt()
        // Remembered per viewModel. The picker reports a zero-based month, so 1 is added, and the
        // string is always written month first whatever the locale.
        val onDateSetListener = remember(viewModel){
            DatePickerDialog.OnDateSetListener { _, myear, mmonth, mdayOfMonth ->
                viewModel.onDateChange( "${(mmonth +1)}/${mdayOfMonth}/$myear")
            }
        }
        // Rebuilt on each recomposition, so its initial selection follows the current state date.
        val datePickerDialog = DatePickerDialog(context, onDateSetListener, year, month, day)
        datePickerDialog.datePicker.minDate = c.timeInMillis
        val onTimePickerDialogListener = remember(viewModel){
            TimePickerDialog.OnTimeSetListener { _, h, m ->
                val time = SimpleDateFormat("HH:mm").parse("$h:$m")
                val formattedTime = SimpleDateFormat("K:mm a").format(time)
                    .uppercase()
                // When the locale's AM/PM marker itself contains a space, its parts are joined.
                // "7:05 P. M." becomes "7:05 P.M.", and the dot removal below leaves "7:05 PM",
                // the shape parsed near the top.
                val timeText = if(formattedTime.count { it == ' '} > 1)
                    formattedTime.split(" ")[0] + " " + formattedTime.split(" ")[1] + formattedTime.split(" ")[2]
                else formattedTime
                viewModel.onTimeChange(
                    if(timeText.count { it == '.' } > 0)
                        timeText.replace(".", "")
                    else
                        timeText)
            }
        }
        // Opens in 12-hour mode, seeded with the hour and minutes parsed from state.
        val timePickerDialog = TimePickerDialog(
            context,
            onTimePickerDialogListener,
            hour,
            minutes,
            false)
        // Dismissing by an outside tap or back press and pressing the close icon both call
        // dismissAlert.
        Dialog(
            onDismissRequest = dismissAlert,
            properties = properties
        ){
            Surface(
                modifier = modifier,
                shape = RoundedCornerShape(20.dp),
                color = secondary,
                contentColor = primary
            ){
                Column(modifier = Modifier.fillMaxWidth()) {
                    IconButton(
                        onClick = dismissAlert,
                        modifier = Modifier.padding(Dp(8f))
                    ){ ComposableSingletonsGiftToAlertKt.closeAlertIcon() }
                    Text(
                        text = stringResource(R.string.edit_exchange_alert_title),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = Dp(8f), end = Dp(8f), bottom = Dp(16f)),
                        style = MaterialTheme.typography.titleLarge.copy(
                            color = MaterialTheme.colorScheme.tertiary,
                            fontSize = 26.sp,
                            textAlign = TextAlign.Center
                        )
                    )
                    // Typed input to the date field is discarded; the date changes only through
                    // the picker listener.
                    val dateChange = remember{{ _: String -> }}
                    // Keyed on the dialog instance, which is new on each recomposition, so the
                    // click always shows the current picker.
                    val dateClick = remember (datePickerDialog){{ datePickerDialog.show() }}
                    CustomTextField(
                        state.date,
                        R.string.placeholder_create_exchange_date,
                        R.drawable.icon_calendar,
                        dateChange,
                        Modifier
                            .padding(horizontal = Dp(16f), vertical = Dp(8f))
                            .clickable(onClick = dateClick),
                        true
                    )
                    // Same pattern as the date: the time text is set only by the time picker.
                    val timeChange = remember{{_: String -> } }
                    val timeClick = remember (timePickerDialog){{ timePickerDialog.show() }}
                    CustomTextField(
                        state.time,
                        R.string.placeholder_create_exchange_hour,
                        R.drawable.icon_clock,
                        timeChange,
                        Modifier
                            .padding(horizontal = Dp(16f), vertical = Dp(8f))
                            .clickable(onClick = timeClick),
                        true
                    )
                    // Location and both amounts pass edits straight to the viewModel. Remembering
                    // the method references keeps them stable across recompositions.
                    CustomTextField(
                        state.location,
                        R.string.placeholder_create_exchange_place,
                        R.drawable.icon_pin,
                        remember (viewModel){viewModel::onLocationChange},
                        Modifier.padding(horizontal = Dp(16f), vertical = Dp(8f))
                    )
                    CustomTextField(
                        state.minAmount,
                        R.string.placeholder_create_exchange_min,
                        R.drawable.icon_money,
                        remember (viewModel){viewModel::onMinAmountChange},
                        Modifier.padding(horizontal = Dp(16f), vertical = Dp(8f))
                    )
                    CustomTextField(
                        state.maxAmount,
                        R.string.placeholder_create_exchange_max,
                        R.drawable.icon_money,
                        remember (viewModel){viewModel::onMaxAmountChange},
                        Modifier.padding(horizontal = Dp(16f), vertical = Dp(8f))
                    )
                    // Saving is delegated to updateExchange, which also receives the context and
                    // dismissAlert. The lambda is remembered against all four values it captures.
                    Button(
                        onClick = remember (viewModel, exchange, context, dismissAlert){
                            {viewModel.updateExchange(exchange, context, dismissAlert)}
                            },
                        modifier = Modifier
                            .padding(horizontal = Dp(24f), vertical = Dp(24f))
                            .fillMaxWidth()
                            .height(Dp(50f)),
                        elevation = ButtonDefaults.elevation(
                            defaultElevation = Dp(8f)
                        ),
                        shape = RoundedCornerShape(30.dp),
                        colors = ButtonDefaults.buttonColors(
                            backgroundColor = MaterialTheme.colorScheme.tertiary,
                            contentColor = MaterialTheme.colorScheme.onTertiary
                        )
                    ) {
                        Text(text = stringResource(R.string.edit_exchange_alert_button), style = MaterialTheme.typography.labelLarge)
                    }
                }
            }
        }
    }
}
