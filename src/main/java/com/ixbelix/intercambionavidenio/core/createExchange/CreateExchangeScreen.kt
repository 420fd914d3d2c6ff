/*
 * Builds the form for creating a gift exchange and the dialog shown once it is created.
 * CreateExchangeScreen fills the screen with the primary colour and hands a
 * CreateExchangeViewModel to CreateExchange. CreateExchange reads each field from the view model's
 * LiveData, writes typed text back through its setters, and fills the date and time fields only
 * through platform picker dialogs. The picker callbacks turn the chosen values into strings, and
 * the same strings are parsed back into numbers to seed the pickers on the next recomposition.
 * When the view model raises its created flag, ExchangeCreatedAlert shows the exchange URL with
 * share and copy actions.
 */
package com.ixbelix.intercambionavidenio.core.createExchange

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ixbelix.intercambionavidenio.MainActivity
import com.ixbelix.intercambionavidenio.R
import com.ixbelix.intercambionavidenio.core.commons.CustomButton
import com.ixbelix.intercambionavidenio.core.commons.CustomTextField
import com.ixbelix.intercambionavidenio.helpers.showInterstialAd
import com.ixbelix.intercambionavidenio.ui.theme.accent
import com.ixbelix.intercambionavidenio.ui.theme.primary
import com.ixbelix.intercambionavidenio.ui.theme.secondary
import com.ixbelix.intercambionavidenio.ui.theme.white
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Entry composable: the view model comes from the viewModel() helper, so it is scoped to the
 * current ViewModelStoreOwner rather than created on each recomposition.
 */
@Composable
fun CreateExchangeScreen() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(primary)
    ) {
        CreateExchange(viewModel = viewModel<CreateExchangeViewModel>())
    }
}

/**
 * Lays out the form and builds both picker dialogs on every recomposition, so each dialog opens at
 * the value currently held by the view model.
 */
@Composable
fun CreateExchange(viewModel: CreateExchangeViewModel) {

    // The context is used to build the picker dialogs and is also handed to the view model when
    // the create button is pressed.
    val context = LocalContext.current

    // Each field starts as an empty string (or false for the alert flag) until its LiveData emits,
    // and the blank checks below rely on that default.
    val name: String by viewModel.name.observeAsState("")
    val date: String by viewModel.date.observeAsState("")
    val time: String by viewModel.time.observeAsState("")
    val place: String by viewModel.place.observeAsState("")
    val minAmount: String by viewModel.minAmount.observeAsState("")
    val maxAmount: String by viewModel.maxAmount.observeAsState("")
    val exchangeURL: String by viewModel.exchangeURL.observeAsState("")
    val showExchangeCreatedAlert: Boolean by viewModel.showExchangeCreatedAlert.observeAsState(false)

    // One Calendar snapshot of "now" supplies the default date and time and the earliest date the
    // picker allows.
    val c = Calendar.getInstance()
    // The stored date is split on '/', and the year is always the third part; with no date yet,
    // the current year is used.
    val year = if (date.isNotBlank()) date.split('/')[2].toInt() else c.get(Calendar.YEAR)
    val month = if (date.isNotBlank()) {
        // The month's position depends on the device language: with "es" the second part is read
        // as the month and the first as the day, otherwise the order is month/day. One is
        // subtracted because Calendar months start at 0.
        date.split('/')[if (Locale.getDefault().language == "es") 1 else 0].toInt() - 1
    } else {
        c.get(Calendar.MONTH)
    }
    val day = if (date.isNotBlank()) {
        date.split('/')[if (Locale.getDefault().language == "es") 0 else 1].toInt()
    } else {
        c.get(Calendar.DAY_OF_MONTH)
    }

    // The date listener is remembered per view model, so recompositions reuse the same instance
    // even though the dialog itself is rebuilt. It always stores the date as month/day/year,
    // adding 1 because DatePicker months start at 0; for example, m=11, d=24, y=2030 gives
    // "12/24/2030".
    val datePickerDialog = DatePickerDialog(
        context, remember(viewModel) {
            DatePickerDialog.OnDateSetListener { _, y, m, d ->
                viewModel.setDate("${m + 1}/$d/$y")
            }
        }, year, month, day
    )
    // Sets the lower bound to the current moment, so the picker will not let the user choose a day
    // before today.
    datePickerDialog.datePicker.minDate = c.timeInMillis

    // Turns the stored 12-hour text back into a 24-hour value for the picker. For "3:05 PM", the
    // part after the space is "PM", so 3 + 12 gives 15. For "9:30 AM", the hour stays 9.
    val hour = if (time.isNotBlank()) {
        if (time.split(" ")[1] == "PM") {
            time.split(":")[0].toInt() + 12
        } else {
            time.split(":")[0].toInt()
        }
    } else {
        c.get(Calendar.HOUR_OF_DAY)
    }
    // Minutes are taken from the part before the space, after the colon; for "3:05 PM" that is
    // "05", which parses to 5.
    val minute = if (time.isNotBlank()) time.split(" ")[0].split(':')[1].toInt() else c.get(Calendar.MINUTE)

    // The final false argument opens the picker in 12-hour mode, which matches the "h:mm a" text
    // it produces.
    val timePickerDialog = TimePickerDialog(
        context, remember(viewModel) {
            TimePickerDialog.OnTimeSetListener { _, h, m ->
                val hour24hrs = "$h:$m"
                val parsedTIme = SimpleDateFormat("HH:mm").parse(hour24hrs)
                val formattedTime = SimpleDateFormat("h:mm a").format(parsedTIme).uppercase()

                // If the formatted text has more than one space, the AM/PM marker itself holds a
                // space (as in "3:05 P. M."). The second and third pieces are then joined, giving
                // "3:05 P.M.".
                val time = when {
                    formattedTime.count {
                        it == ' '
                    } > 1 -> {
                        "${formattedTime.split(" ")[0]} ${formattedTime.split(" ")[1]}${formattedTime.split(" ")[2]}"
                    }

                    else -> formattedTime
                }

                // Any dots are removed before storing, so "3:05 P.M." becomes "3:05 PM". This
                // keeps the form that the hour parsing above splits on a single space and compares
                // with "PM".
                viewModel.setTime(
                    when {
                        time.count {
                            it == '.'
                        } > 0 -> time.replace(".", "")

                        else -> time
                    }
                )
            }
        }, hour, minute, false
    )

    // The alert stays in composition only while the view model's flag is true; its dismiss lambda
    // calls closeExchangeCreatedAlert on the view model.
    if (showExchangeCreatedAlert) {
        ExchangeCreatedAlert(
            dismissAlert = remember(viewModel) { { viewModel.closeExchangeCreatedAlert() } }, shareURL = exchangeURL
        )
    }

    // A vertical scroll lets the fixed 30dp spacing between fields still fit on short screens.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(30.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(id = R.string.title_create_exchange),
            modifier = Modifier
                .align(alignment = Alignment.Start)
                .padding(
                    start = 16.dp, top = 32.dp
                ),
            style = MaterialTheme.typography.titleLarge
        )
        CustomTextField(
            value = name,
            placeholder = R.string.placeholder_create_exchange_name,
            icon = R.drawable.icon_gifty,
            onChanged = remember(viewModel) { { name -> viewModel.setName(name) } },
            modifier = Modifier.padding(horizontal = 32.dp)
        )
        // The field is read-only and its onChanged does nothing, so the date changes only through
        // the picker's listener; a click on the field opens the picker.
        CustomTextField(
            value = date,
            placeholder = R.string.placeholder_create_exchange_date,
            icon = R.drawable.icon_calendar,
            onChanged = remember {
                { _ -> }
            },
            modifier = Modifier
                .padding(horizontal = 32.dp)
                .clickable { datePickerDialog.show() },
            readOnly = true
        )
        // Like the date field, the time field is edited only through the time picker, which a
        // click opens.
        CustomTextField(
            value = time,
            placeholder = R.string.placeholder_create_exchange_hour,
            icon = R.drawable.icon_clock,
            onChanged = remember {
                { _ -> }
            },
            modifier = Modifier
                .padding(horizontal = 32.dp)
                .clickable { timePickerDialog.show() },
            readOnly = true
        )
        CustomTextField(
            value = place,
            placeholder = R.string.placeholder_create_exchange_place,
            icon = R.drawable.icon_pin,
            onChanged = remember(viewModel) { { place -> viewModel.setPlace(place) } },
            modifier = Modifier.padding(horizontal = 32.dp)
        )
        // Minimum and maximum amounts are passed to the view model as raw strings; nothing in this
        // composable checks them as numbers.
        CustomTextField(
            value = minAmount,
            placeholder = R.string.placeholder_create_exchange_min,
            icon = R.drawable.icon_money,
            onChanged = remember(viewModel) { { min -> viewModel.setMinAmount(min) } },
            modifier = Modifier.padding(horizontal = 32.dp)
        )
        CustomTextField(
            value = maxAmount,
            placeholder = R.string.placeholder_create_exchange_max,
            icon = R.drawable.icon_money,
            onChanged = remember(viewModel) { { max -> viewModel.setMaxAmount(max) } },
            modifier = Modifier.padding(horizontal = 32.dp)
        )
        // The callback is remembered against both the view model and the context, so a new context
        // gives a new lambda that passes the current context to createdSelected.
        CustomButton(
            textRes = R.string.button_create_exchange_text,
            onClick = remember(viewModel, context) { { viewModel.createdSelected(context) } },
            modifier = Modifier.padding(horizontal = 64.dp)
        )
        // The bottom spacer leaves room below the button at the end of the scroll.
        Spacer(modifier = Modifier.height(80.dp))
    }
}

/**
 * Modal dialog for a newly created exchange, showing shareURL with share and copy buttons. The
 * modifier and properties are passed to the Surface and Dialog.
 */
@Composable
fun ExchangeCreatedAlert(
    shareURL: String = "https://giftswap.example",
    dismissAlert: () -> Unit,
    modifier: Modifier = Modifier,
    properties: DialogProperties = DialogProperties()
) {
    val context = LocalContext.current
    // The constant key makes this effect run once each time the alert enters composition: it calls
    // showInterstialAd and then asks the in-app review helper to prepare a review.
    LaunchedEffect(true) {
        showInterstialAd(context = context)
        MainActivity.myInAppReview.prepareReview()
    }
    // Dismissing from outside the dialog and pressing the close button both call dismissAlert
    // first and then showReview.
    Dialog(
        onDismissRequest = remember(dismissAlert) {{
            dismissAlert()
            MainActivity.myInAppReview.showReview()
        }}, properties = properties
    ) {
        Surface(
            modifier = modifier,
            shape = RoundedCornerShape(20.dp),
            color = secondary,
            contentColor = primary
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                IconButton(
                    onClick = {
                        dismissAlert()
                        MainActivity.myInAppReview.showReview()
                    },
                    modifier = Modifier.padding(8.dp),
                ) {
                    val iconSize = 28.dp
                    Icon(
                        painter = painterResource(id = R.drawable.icon_close),
                        contentDescription = stringResource(R.string.content_description_close),
                        tint = primary,
                        modifier = Modifier.size(iconSize)
                    )
                }
                Text(
                    text = stringResource(R.string.alert_create_exchange_title).uppercase(),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp),
                    style = MaterialTheme.typography.titleLarge.copy(
                        color = primary, textAlign = TextAlign.Center
                    )
                )
                Text(
                    text = stringResource(R.string.alert_create_exchange_body),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 24.dp, top = 8.dp, end = 24.dp, bottom = 8.dp),
                    style = MaterialTheme.typography.labelMedium.copy(
                        color = primary, textAlign = TextAlign.Center
                    )
                )
                // The URL sits in an accent-coloured rounded box, and its text is centred in white
                // so it can be read on that background.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 24.dp, top = 8.dp, end = 24.dp, bottom = 8.dp)
                        .background(color = accent, shape = RoundedCornerShape(15.dp)),
                ) {
                    Text(
                        text = shareURL,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 8.dp, vertical = 16.dp),
                        style = MaterialTheme.typography.labelMedium.copy(
                            color = white,
                            fontSize = 14.sp,
                            letterSpacing = 0.3.sp,
                            lineHeight = 1.3.em,
                            textAlign = TextAlign.Center
                        )
                    )
                }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp, vertical = 16.dp),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.Top
                ) {
                    IconButton(
                        onClick = remember(shareURL, context) {{
                            // Builds a plain-text ACTION_SEND intent carrying only the URL and
                            // wraps it in a system chooser titled "Share To:", so the user picks
                            // the target app.
                            val sendIntent: Intent = Intent().apply {
                                action = Intent.ACTION_SEND
                                putExtra(Intent.EXTRA_TEXT, shareURL)
                                type = "text/plain"
                            }

                            val shareIntent = Intent.createChooser(sendIntent, "Share To:")
                            context.startActivity(shareIntent)
                        }},
                        modifier = Modifier.padding(8.dp),
                    ) {
                        val iconSize = 28.dp
                        Icon(
                            painter = painterResource(id = R.drawable.icon_share),
                            contentDescription = "Share link",
                            tint = primary,
                            modifier = Modifier.size(iconSize)
                        )
                    }
                    IconButton(
                        onClick = remember(shareURL, context) {{
                            // The ClipData label "Exchange URL" only describes the clip; the
                            // copied content is the URL text, and a short toast confirms the copy.
                            val clip: ClipData = ClipData.newPlainText("Exchange URL", shareURL)
                            val clipboardManager =
                                (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                            clipboardManager.setPrimaryClip(clip)

                            Toast.makeText(
                                context,
                                context.getString(R.string.toast_create_exchange_copy),
                                Toast.LENGTH_SHORT
                            ).show()
                        }},
                        modifier = Modifier.padding(8.dp),
                    ) {
                        val iconSize = 28.dp
                        Icon(
                            painter = painterResource(id = R.drawable.icon_copy),
                            contentDescription = "Copy link",
                            tint = primary,
                            modifier = Modifier.size(iconSize)
                        )
                    }
                }
            }
        }
    }
}
