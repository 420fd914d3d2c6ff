/*
 * Tests saving a participant's three-gift list, and reopening it from a notification intent. Users
 * and a started exchange with a fixed draw are seeded directly, then Ana fills the list. After
 * each save, the "lista regalos" collection is read back to check that a single document is
 * written and then updated. The second launch carries the notification's action and the exchange
 * id, and expects the saved gifts already loaded.
 */
package com.ixbelix.intercambionavidenio

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/**
 * My gift list, from the options sheet and from a "GiftList:Request" notification.
 * 320dp wide: under Robolectric a Dialog holding a text field relayouts forever on a wider window
 * (robolectric/robolectric#8460).
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w320dp-h800dp")
class GiftListTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Before
    fun setUp() = resetStandIns()

    /**
     * Reads every document in the gift-list collection.
     */
    private fun lists() = db.collection("lista regalos").get().result.toList()

    @Test
    fun giftListIsSavedThenLoadedAndUpdated() {
        val ana = createUser("Ana", "Lopez", "ana@example.com")
        val ben = createUser("Ben", "Ruiz", "ben@example.com")
        val cai = createUser("Cai", "Diaz", "cai@example.com")
        val id = createExchange(ana, mapOf(ana to "Ana Lopez", ben to "Ben Ruiz", cai to "Cai Diaz"), started = true)
        // The exchange is started with a draw, so "My gift list" appears in the options sheet.
        db.collection("intercambio").document(id).update(mapOf("sorteo" to mapOf(ana to ben, ben to cai, cai to ana))).result
        logIn(ana, "Ana", "Lopez", "ana@example.com")

        val first = launch()
        rule.onNodeWithText("Office party").performClick()
        rule.onNodeWithText("My gift list").performClick()
        rule.onNodeWithText("First gift").performTextInput("Lego set")
        rule.onNodeWithText("Save").performClick()
        rule.settleUntil { latestToast() == "Fill in all three gifts" }
        // With one gift of three filled in, the save is refused and nothing is written.
        assertTrue(lists().isEmpty())
        rule.onNodeWithText("Second gift").performTextInput("Book")
        rule.onNodeWithText("Third gift").performTextInput("Scarf")
        rule.onNodeWithText("Save").performClick()
        rule.settleUntil { latestToast() == "Gift list saved" }
        // Saved again in the same dialog, the new list is updated, not added twice.
        rule.onNodeWithText("Scarf").performTextReplacement("Hat")
        rule.onNodeWithText("Save").performClick()
        rule.settleUntil { latestToast() == "Gift list updated" }
        // single() fails if the second save added a document instead of updating the first.
        assertEquals("Hat", lists().single().getString("tercero"))
        first.close()

        // The friend's reminder opens the same list, loaded, through the notification dispatcher.
        launch(appIntent().setAction("GiftList:Request").putExtra("destination", id))
        // The list is loaded after launch, so the test waits until all three gifts are shown.
        rule.settleUntil { rule.screenTexts().containsAll(listOf("Lego set", "Book", "Hat")) }
        rule.onNodeWithText("Book").performTextReplacement("Comic")
        rule.onNodeWithText("Save").performClick()
        rule.settleUntil { latestToast() == "Gift list updated" && lists().single().getString("segundo") == "Comic" }
        val saved = lists().single()
        // The saved document links the exchange and the participant, and holds the latest three
        // gifts.
        assertEquals(listOf(id, ana, "Lego set", "Comic", "Hat"),
            listOf("idIntercambio", "uidParticipante", "primero", "segundo", "tercero").map { saved.getString(it) })
    }
}
