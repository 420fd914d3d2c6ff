/*
 * Tests the options sheet of an exchange card. Small helpers create exchanges with a fixed date
 * and time, scroll to and tap a card and one of its items, read the last started intent, drive the
 * platform date and time pickers, and retype form fields. The tests check which items show for
 * each role and state, the link, calendar and participants actions, and deletion from the sheet
 * and by swipe. They also check the calendar start time under two locales, plus the edit form's
 * merge and validation. setUp creates and logs in Ana before every test, because three reads her
 * id.
 */
package com.ixbelix.intercambionavidenio

import android.app.Application
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.provider.CalendarContract
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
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

/** The options sheet of an exchange card, its actions, the swipe to delete, and editing. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h800dp")
class ExchangeOptionsTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * This is set in setUp, so three and anything built from it may only be used inside a test.
     */
    private lateinit var ana: String
    /**
     * The getter rebuilds the map on each read. Only Ana has a user document; "bob" and "cy" are
     * bare ids.
     */
    private val three get() = mapOf(ana to "Ana Lopez", "bob" to "Bob Diaz", "cy" to "Cy Ruiz")

    @Before
    fun setUp() {
        resetStandIns()
        ana = createUser("Ana", "Lopez", "ana@example.com")
        logIn(ana, "Ana", "Lopez", "ana@example.com")
    }

    /**
     * The date and time are written over whatever createExchange stored. GregorianCalendar months
     * start at zero, so (2030, 11, 24) is 24 December 2030.
     */
    private fun exchange(org: String, parts: Map<String, String>, name: String, started: Boolean = false,
                         date: GregorianCalendar = GregorianCalendar(2030, 11, 24), time: String = "7:30 PM") =
        createExchange(org, parts, name, started).also {
            db.collection("intercambio").document(it).update(mapOf("newFecha" to Timestamp(date.time), "hora" to time)).result
        }

    private fun tap(text: String) {
        rule.onNodeWithText(text).performClick()
        // Waiting for idle after every tap makes the next query see the recomposed tree.
        rule.waitForIdle()
    }

    private fun open(card: String, item: String? = null) {
        // The list is scrolled to the card first, because a card outside the visible part may not
        // be composed and so cannot be tapped.
        rule.onNode(hasScrollAction()).performScrollToNode(hasText(card))
        tap(card)
        item?.let { tap(it) }
    }

    /**
     * This takes the next recorded activity start from the application's shadow, which consumes it
     * for later calls.
     */
    private fun startedIntent(): Intent = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity

    /**
     * Filtering screen texts through this list keeps the screen's order, so the comparisons below
     * check the order of the items as well as their presence.
     */
    private val items = listOf("Start exchange", "Exchange link", "Edit exchange", "Participants", "My gift list",
        "Who do I give to?", "Add to calendar", "Delete exchange")

    @Test
    fun optionsShareTheLinkAddToCalendarListParticipantsAndDelete() {
        // This maps each card name to its document id, for the deletion checks.
        val ids = mapOf("Office party" to exchange(ana, three, "Office party"), "Ski trip" to exchange(ana, three, "Ski trip"))
        val scenario = launch()
        open("Office party", "Exchange link")
        // The link shown ends with the exchange's document id.
        assertTrue(rule.screenTexts().containsAll(listOf("EXCHANGE CREATED", "intercambio://app.example/id/${ids["Office party"]}")))
        rule.onNodeWithContentDescription("Close").performClick()

        open("Office party", "Add to calendar")
        val calendar = startedIntent()
        assertEquals(Intent.ACTION_INSERT, calendar.action)
        assertEquals(CalendarContract.Events.CONTENT_URI, calendar.data)
        // The location "Office" is the value createExchange stored, since exchange() only
        // overrides the date and time.
        assertEquals(listOf("Office party", "Office"), listOf(calendar.getStringExtra(CalendarContract.Events.TITLE), calendar.getStringExtra(CalendarContract.Events.EVENT_LOCATION)))

        open("Ski trip", "Participants")
        assertTrue(rule.screenTexts().containsAll(listOf("Ski trip", "Me", "Bob Diaz")))
        // Pressing back leaves the participants screen and returns to the list.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        rule.waitForIdle()

        // Delete the top card, so the other one moves into its place, and swipe that one.
        val (top, next) = rule.screenTexts().filter { it in ids }
        open(top, "Delete exchange")
        assertTrue(rule.screenTexts().contains("Do you want to delete the exchange \"$top\""))
        tap("Delete")
        assertFalse(document("intercambio", ids[top]!!).exists())
        assertEquals("Exchange deleted", latestToast())
        assertFalse(rule.screenTexts().contains(top))

        // Before any swipe, clicking the card's "delete action" opens the options sheet, shown by
        // "Add to calendar", and not the delete dialog.
        rule.onNodeWithContentDescription("delete action").performClick()
        rule.waitForIdle()
        assertTrue(rule.screenTexts().contains("Add to calendar"))
        tap("Cancel")
        // After a left swipe, the same "delete action" opens the delete confirmation for that
        // card.
        rule.onNodeWithText(next).performTouchInput { swipeLeft() }
        rule.waitForIdle()
        rule.onNodeWithContentDescription("delete action").performClick()
        rule.waitForIdle()
        assertTrue(rule.screenTexts().contains("Do you want to delete the exchange \"$next\""))
    }

    @Test
    fun itemsFollowRoleAndStateAndStartNeedsThreeParticipants() {
        // These cover own and joined exchanges, open and started, one Ana organizes without taking
        // part, and one with only two participants.
        exchange(ana, three, "Own open")
        exchange(ana, three, "Own started", started = true)
        exchange("bob", mapOf("bob" to "Bob Diaz", ana to "Ana Lopez"), "Joined open")
        exchange("bob", three, "Joined started", started = true)
        exchange(ana, mapOf("bob" to "Bob Diaz", "cy" to "Cy Ruiz"), "Organized only", started = true)
        exchange(ana, mapOf(ana to "Ana Lopez", "bob" to "Bob Diaz"), "Pair")
        launch()
        // The organizer of an open exchange sees every item except the two that need a draw.
        val all = items.filter { it != "My gift list" && it != "Who do I give to?" }
        // Once started, any participant sees the same four items, whether organizer or not.
        val started = listOf("Participants", "My gift list", "Who do I give to?", "Add to calendar")
        // Joining an open exchange, or organizing one without taking part, leaves only these two
        // items.
        val plain = listOf("Participants", "Add to calendar")
        for ((card, expected) in listOf("Own open" to all, "Own started" to started, "Joined open" to plain,
                "Joined started" to started, "Organized only" to plain)) {
            open(card)
            // The card name is the assertion message, so a failure names the card.
            assertEquals(card, expected, rule.screenTexts().filter { it in items })
            tap("Cancel")
        }
        open("Pair", "Start exchange")
        // Two participants give the toast and no confirmation dialog.
        assertEquals("At least three participants are needed", latestToast())
        assertFalse(rule.screenTexts().contains("Each participant will be given a friend to give a gift to."))
        open("Own open", "Start exchange")
        assertTrue(rule.screenTexts().contains("Each participant will be given a friend to give a gift to."))
        // Closing the alert must remove the explanation text.
        rule.onNodeWithContentDescription("Close alert").performClick()
        rule.waitForIdle()
        assertFalse(rule.screenTexts().contains("Each participant will be given a friend to give a gift to."))
    }

    @Test
    fun calendarEventStartsAtTheExchangesDateAndTimeInEitherDateOrder() {
        // "Late" is 5 January 2031 at 12:15 AM, which is 00:15. "Noon" keeps 24 December 2030 at
        // 12:05 PM, which is 12:05. Together they cover both twelve o'clock cases of 12-hour time.
        exchange(ana, three, "Late", date = GregorianCalendar(2031, 0, 5), time = "12:15 AM")
        exchange(ana, three, "Noon", time = "12:05 PM")
        // The default locale belongs to the whole process, so it is restored in finally even when
        // an assertion fails.
        val default = Locale.getDefault()
        try {
            // The list shows 5 January 2031 month-first in English and day-first in Spanish.
            for ((language, shown) in listOf("en" to "01/05/2031", "es" to "05/01/2031")) {
                Locale.setDefault(Locale(language))
                // Each locale gets a fresh launch, so the screen formats dates with the new
                // default.
                val scenario = launch()
                assertTrue(language, rule.screenTexts().contains(shown))
                for ((card, at) in listOf("Late" to GregorianCalendar(2031, 0, 5, 0, 15), "Noon" to GregorianCalendar(2030, 11, 24, 12, 5))) {
                    open(card, "Add to calendar")
                    val intent = startedIntent()
                    val begin = intent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0)
                    // The start may lie up to a minute after the expected moment, allowing for
                    // seconds. For "Late", that means 00:15:00 to 00:15:59 local time.
                    assertTrue("$language $card", begin - at.timeInMillis in 0 until 60_000)
                    // The end is one hour, 3,600,000 ms, after the expected start, with the same
                    // one-minute allowance.
                    assertTrue(intent.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0) - at.timeInMillis - 3_600_000 in 0 until 60_000)
                }
                scenario.close()
            }
        } finally {
            Locale.setDefault(default)
        }
    }

    private fun pick(shown: String, vararg v: Int) {
        // The last node with the shown text is clicked, because the card behind the form shows the
        // same date. The latest dialog is the picker that click opened.
        rule.onAllNodesWithText(shown).onLast().performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // The date picker takes year, zero-based month and day, and the time picker takes a
        // 24-hour hour and a minute.
        if (dialog is DatePickerDialog) dialog.updateDate(v[0], v[1], v[2]) else (dialog as TimePickerDialog).updateTime(v[0], v[1])
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        rule.waitForIdle()
    }

    private fun retype(old: String, new: String) {
        // After clearing, the field is found again by its empty text. This requires exactly one
        // editable field to be empty when new text is typed.
        rule.onNode(hasSetTextAction() and hasText(old)).performTextClearance()
        if (new.isNotEmpty()) rule.onNode(hasSetTextAction() and hasText("")).performTextInput(new)
    }

    /**
     * Returns the toast the save raised, or null if there was none.
     */
    private fun save(): String? {
        tap("Save")
        return latestToast()
    }

    // A text field inside a dialog never lets Compose idle under Robolectric on screens wider than 320dp
    // (robolectric/robolectric#8460), so the edit tests run at that width.
    @Test
    @Config(qualifiers = "w320dp-h800dp")
    fun editFillsTheFormAndMergesTheChanges() {
        val id = exchange(ana, three, "Office party")
        launch()
        open("Office party", "Edit exchange")
        val texts = rule.screenTexts()
        // The date appears twice, once on the card behind and once in the form.
        assertEquals(2, texts.count { it == "12/24/2030" })
        assertTrue(texts.containsAll(listOf("7:30 PM", "Office", "10", "50")))
        // (2031, 0, 5) is 5 January 2031, and (20, 15) is 8:15 PM.
        pick("12/24/2030", 2031, 0, 5)
        pick("7:30 PM", 20, 15)
        retype("Office", "Cafe")
        retype("10", "20")
        retype("50", "80")
        assertEquals("Exchange updated", save())
        // The Save button is gone, so the form closed after a successful update.
        assertFalse(rule.screenTexts().contains("Save"))
        val doc = document("intercambio", id)
        // The date is stored as unpadded month/day/year plus a timestamp at midnight, and the
        // amounts as strings. The name and participants stay as created.
        assertEquals(listOf("1/5/2031", "8:15 PM", "Cafe", "20", "80", Timestamp(GregorianCalendar(2031, 0, 5).time), "Office party", three),
            listOf("fecha", "hora", "lugar", "montoMin", "montoMax", "newFecha", "nombre", "participantes").map { doc[it] })
    }

    @Test
    @Config(qualifiers = "w320dp-h800dp")
    fun editChecksKeepTheFormOpenAndAFailedSaveToo() {
        val id = exchange(ana, three, "Office party")
        launch()
        open("Office party", "Edit exchange")
        // Each field is emptied to get its toast and then refilled. The loop leaves a minimum of
        // 60 and a maximum of 50.
        for ((old, fix, toast) in listOf(Triple("Office", "Cafe", "Enter a place"), Triple("10", "60", "Enter a minimum amount"),
                Triple("50", "50", "Enter a maximum amount"))) {
            retype(old, "")
            assertEquals(toast, save())
            retype("", fix)
        }
        // With 60 above 50, the comparison check is the one that fails.
        assertEquals("The maximum amount must not be smaller than the minimum amount", save())
        // Amounts take digits only, and any number of them.
        retype("50", "12345678901")
        // Typing "0.5" must leave the field reading the eleven digits, so the whole input is
        // dropped.
        rule.onNode(hasSetTextAction() and hasText("12345678901")).performTextInput("0.5")
        assertTrue(rule.screenTexts().contains("12345678901"))
        // With the store set to fail, Save must show the error and keep the form open. The failure
        // is cleared before the document is read back.
        FirebaseFirestore.failure = IllegalStateException("unavailable")
        assertEquals("The exchange could not be updated", save())
        assertTrue(rule.screenTexts().contains("Save"))
        FirebaseFirestore.failure = null
        // The stored values still match the ones the exchange was created with.
        assertEquals(listOf("Office", "10", "50"), listOf("lugar", "montoMin", "montoMax").map { document("intercambio", id)[it] })
    }
}
