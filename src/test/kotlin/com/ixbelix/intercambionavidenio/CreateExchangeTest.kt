/*
 * Tests the create-exchange form of MainActivity under Robolectric: a logged-in user opens it,
 * fills text fields and the platform date and time pickers, and presses Create. Assertions read
 * the "intercambio" collection, the created alert with its share, copy and close actions, and the
 * counters kept on InterstitialAd and ReviewManager. One test switches the default locale to check
 * the order of the validation checks and that dates shown day-first are still stored month-first.
 */
package com.ixbelix.intercambionavidenio

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.play.core.review.ReviewManager
import com.google.firebase.Timestamp
import org.junit.Assert.*
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.util.GregorianCalendar
import java.util.Locale

/** Creating an exchange, its checks, the created alert with share and copy, review and ad. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h800dp")
class CreateExchangeTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Before
    fun setUp() = resetStandIns()

    private lateinit var scenario: ActivityScenario<MainActivity>

    /**
     * The user is created and logged in before launch, so the activity starts signed in, and the
     * returned uid is the expected organizer.
     */
    private fun openCreate(): String {
        val uid = createUser("Ana", "Lopez", "ana@example.com")
        logIn(uid, "Ana", "Lopez", "ana@example.com")
        scenario = launch()
        rule.onNodeWithContentDescription("Create Exchange").performClick()
        rule.waitForIdle()
        return uid
    }

    private fun type(field: String, text: String) = rule.onNodeWithText(field).performTextInput(text)

    private fun pick(field: String, vararg v: Int) {
        rule.onNodeWithText(field).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // The picker kind is told apart by the dialog class. Three values are year, zero-based
        // month and day for a date, so month 11 is December; two values are hour and minute for a
        // time.
        if (dialog is DatePickerDialog) dialog.updateDate(v[0], v[1], v[2]) else (dialog as TimePickerDialog).updateTime(v[0], v[1])
        // Pressing the positive button is what hands the chosen value to the app.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        rule.waitForIdle()
    }

    private fun create(): String? {
        // The toast is read after the UI is idle, so it is the one this press produced.
        rule.onNodeWithText("Create").performClick()
        rule.waitForIdle()
        return latestToast()
    }

    private fun exchanges() = db.collection("intercambio").get().result.toList()

    @Test
    fun createsTheExchangeAndSharesItsLink() {
        val uid = openCreate()
        type("Exchange name", "Secret Santa")
        pick("Date", 2030, 11, 24)
        pick("Time", 19, 30)
        type("Place", "Cafe")
        type("Minimum amount", "10")
        type("Maximum amount", "50")
        // The form outlives the activity being recreated, as on rotation.
        scenario.recreate()
        // The counters are read before creating, so the asserts below check the change and not a
        // running total.
        val ads = InterstitialAd.showCount
        val reviews = ReviewManager.launchCount
        create()

        val doc = exchanges().single()
        // The date is stored as text, month first ("12/24/2030" from month 11), and also as a
        // Timestamp at local midnight. The time 19:30 is stored as "7:30 PM", the amounts as
        // strings and the organizer as the only participant, and iniciado is false.
        assertEquals(mapOf("nombre" to "Secret Santa", "fecha" to "12/24/2030", "hora" to "7:30 PM", "lugar" to "Cafe",
            "montoMin" to "10", "montoMax" to "50", "uidOrganizador" to uid, "participantes" to mapOf(uid to "Ana Lopez"),
            "newFecha" to Timestamp(GregorianCalendar(2030, 11, 24).time), "iniciado" to false), doc.data)
        // The shown and shared link ends with the new document's id.
        val link = "intercambio://app.example/id/${doc.id}"
        assertTrue(rule.screenTexts().containsAll(listOf("EXCHANGE CREATED", link)))
        // Exactly one interstitial is shown on creation.
        assertEquals(1, InterstitialAd.showCount - ads)

        val (close, share, copy) = listOf("Close", "Share link", "Copy link").map { rule.onNodeWithContentDescription(it) }
        share.performClick()
        val chooser = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The share chooser wraps a send intent whose text is the link.
        assertEquals(link, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        copy.performClick()
        val clipboard = ApplicationProvider.getApplicationContext<Context>().getSystemService(ClipboardManager::class.java)
        assertEquals(link, clipboard!!.primaryClip!!.getItemAt(0).text)
        assertEquals("Link copied", latestToast())
        close.performClick()
        rule.waitForIdle()
        // The review flow starts when the alert is closed, not at creation.
        assertEquals(1, ReviewManager.launchCount - reviews)
        val texts = rule.screenTexts()
        // Closing also clears the form, so the exchange name is gone too.
        assertFalse(texts.contains("EXCHANGE CREATED") || texts.contains("Secret Santa"))
    }

    @Test
    fun checksRunInOrderAndSpanishDatesAreStoredMonthFirst() {
        val default = Locale.getDefault()
        Locale.setDefault(Locale("es", "MX"))
        try {
            openCreate()
            // Each step fixes one field and expects the toast of the next check, so the list fixes
            // the order: name, date, time, place, minimum, maximum, then a maximum smaller than
            // the minimum.
            for ((step, toast) in listOf<Pair<() -> Unit, String>>({ } to "Enter a name for the exchange",
                    { type("Exchange name", "Secret Santa") } to "Choose a date", { pick("Date", 2030, 11, 24) } to "Choose a time",
                    { pick("Time", 19, 30) } to "Enter a place", { type("Place", "Cafe") } to "Enter a minimum amount",
                    { type("Minimum amount", "5x") } to "Enter a minimum amount", { type("Minimum amount", "50") } to "Enter a maximum amount",
                    { type("Maximum amount", "10") } to "The maximum amount must not be smaller than the minimum amount")) {
                step()
                assertEquals(toast, create())
            }
            // Under the Spanish locale the picked date is shown day-first, while the stored fecha
            // asserted below stays month-first.
            assertTrue(rule.screenTexts().contains("24/12/2030"))
            // None of the failed attempts wrote a document.
            assertTrue(exchanges().isEmpty())
            rule.onNodeWithText("10").performTextClearance()
            // The eleven-digit maximum, larger than an Int can hold, is accepted and stored
            // unchanged as text.
            type("Maximum amount", "12345678901")
            create()
            val doc = exchanges().single()
            assertEquals(listOf("12/24/2030", Timestamp(GregorianCalendar(2030, 11, 24).time), "50", "12345678901"),
                listOf(doc["fecha"], doc["newFecha"], doc["montoMin"], doc["montoMax"]))
        } finally {
            // The default locale applies to the whole process, so it is restored even when an
            // assertion fails.
            Locale.setDefault(default)
        }
    }
}
