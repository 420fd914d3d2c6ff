/*
 * Tests invite deep links under Robolectric, with two users created before each test. A link is
 * delivered by launching MainActivity with an ACTION_VIEW intent whose data is the link, and
 * openAsBea logs the second user in first. Each test waits with settleUntil for texts or toasts
 * and then checks the "participantes" map of the exchange document: joining must add to it, and
 * refused links must leave it unchanged.
 */
package com.ixbelix.intercambionavidenio

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Joining an exchange through its invite link. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h800dp")
class DeepLinkTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private lateinit var ana: String
    private lateinit var bea: String

    @Before
    fun setUp() {
        resetStandIns()
        ana = createUser("Ana", "Lopez", "ana@example.com")
        bea = createUser("Bea", "Ruiz", "bea@example.com")
    }

    /**
     * The link string becomes the intent data of an ACTION_VIEW launch.
     */
    private fun open(link: String) = launch(appIntent().setAction(Intent.ACTION_VIEW).setData(Uri.parse(link)))

    /**
     * logIn runs before launch so the activity starts signed in; let only puts the two calls in
     * order.
     */
    private fun openAsBea(link: String) = logIn(bea, "Bea", "Ruiz", "bea@example.com").let { open(link) }

    private fun texts() = rule.screenTexts()

    @Test
    fun inviteLinkFromTheOptionsSheetJoinsAndOpensParticipants() {
        val id = createExchange(ana, mapOf(ana to "Ana Lopez"))
        logIn(ana, "Ana", "Lopez", "ana@example.com")
        val organizer = launch()
        rule.settleUntil { texts().contains("Office party") }
        rule.onNodeWithText("Office party").performClick()
        rule.onNodeWithText("Exchange link").performClick()
        rule.waitForIdle()
        // The link is taken from the options sheet as the one text containing "/id/", so the test
        // uses exactly what the app shows.
        val link = texts().single { it.contains("/id/") }
        // The organizer's activity is closed before the other user's activity is launched.
        organizer.close()

        openAsBea(link)
        rule.settleUntil { texts().contains("You were invited to the exchange \"Office party\"") }
        rule.onNodeWithText("Join").performClick()
        rule.settleUntil { texts().contains("You joined the exchange.") }
        // Joining adds the second user to the map under their uid with their full name.
        assertEquals(mapOf(ana to "Ana Lopez", bea to "Bea Ruiz"), document("intercambio", id).get("participantes"))
        rule.onNodeWithText("Continue").performClick()
        rule.settleUntil { texts().containsAll(listOf("Ana Lopez", "Bea Ruiz", "Me")) }
    }

    @Test
    fun linksThatCannotBeJoinedOnlyToast() {
        val started = createExchange(ana, mapOf(ana to "Ana Lopez"), started = true)
        // Opened with nobody logged in, the link only shows a toast, and the scenario is closed at
        // once.
        open("intercambio://app.example/id/$started").close()
        assertEquals("Log in first to join the exchange", latestToast())

        // An id with no document and an exchange that has already started each end on the home
        // screen with their own toast.
        for ((id, toast) in listOf("missing" to "This exchange does not exist", started to "This exchange has already started")) {
            val scenario = openAsBea("intercambio://app.example/id/$id")
            rule.settleUntil { latestToast() == toast }
            assertTrue(texts().contains("My exchanges"))
            scenario.close()
        }
        // None of the refused links added a participant.
        assertEquals(mapOf(ana to "Ana Lopez"), document("intercambio", started).get("participantes"))
    }

    @Test
    fun participantAlreadyInIsShownTheParticipants() {
        val id = createExchange(ana, mapOf(ana to "Ana Lopez", bea to "Bea Ruiz"))
        val scenario = openAsBea("intercambio://app.example/id/$id")
        rule.settleUntil { texts().contains("You are already in the exchange \"Office party\"") }
        // Recreated (as on rotation), the list reloads and the alert stays.
        scenario.recreate()
        // The exchange name appearing again shows the list was loaded anew after recreation.
        rule.settleUntil { texts().containsAll(listOf("You are already in the exchange \"Office party\"", "Office party")) }
        rule.onNodeWithText("Continue").performClick()
        rule.settleUntil { texts().containsAll(listOf("Ana Lopez", "Bea Ruiz", "Me")) }
    }
}
