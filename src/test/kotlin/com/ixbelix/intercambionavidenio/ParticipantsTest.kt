/*
 * Exercises an exchange's participants screen: what the organizer and a plain participant each
 * see, swipe-to-delete for ejecting or leaving, and the restrict and lift flows behind a countdown
 * and a rewarded ad. Each test seeds three users and creates the exchange with the first as
 * organizer. Restrictions are written straight to the stored document, and then a user is logged
 * in and brought to the screen by openParticipants. Assertions read the screen texts and the
 * stored exchange fields, and compare the ad classes' load and show counters before and after each
 * action, so that each step accounts for exactly one ad.
 */
package com.ixbelix.intercambionavidenio

import android.os.Looper
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isNotEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.test.espresso.Espresso
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.rewarded.RewardedAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The participants of an exchange, opened from the options sheet. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h800dp")
class ParticipantsTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private lateinit var ana: String
    private lateinit var bea: String
    private lateinit var carl: String

    @Before
    fun setUp() {
        resetStandIns()
        ana = createUser("Ana", "Lopez", "ana@example.com")
        bea = createUser("Bea", "Ruiz", "bea@example.com")
        carl = createUser("Carl", "Diaz", "carl@example.com")
    }

    /**
     * A linked map keeps the participants in insertion order in the stored document.
     */
    private fun exchange() = createExchange(ana, linkedMapOf(ana to "Ana Lopez", bea to "Bea Ruiz", carl to "Carl Diaz"))

    /** Logs [uid] in, opens "My exchanges", taps the exchange card and picks "Participants". */
    private fun openParticipants(uid: String, name: String, last: String, email: String, listed: String = "Carl Diaz") =
        logIn(uid, name, last, email).let { launch() }.also {
            rule.settleUntil { rule.screenTexts().contains("Office party") }
            rule.onNodeWithText("Office party").performClick()
            rule.onNodeWithText("Participants").performClick()
            rule.settleUntil { rule.screenTexts().contains(listed) }
        }

    /**
     * Matches a clickable node next to the participant's name text, which is that row's restrict
     * button; this only works while each row holds one such clickable sibling.
     */
    private fun restrictButtonOf(name: String) = rule.onNode(hasClickAction() and hasAnySibling(hasText(name)))

    /** Drags [name]'s card left in small steps and taps the delete button it uncovers (the one on its row). */
    private fun swipeAndDelete(name: String) {
        // The row's bounds are read before swiping, because the card slides sideways while the row
        // keeps its vertical span.
        val row = rule.onNodeWithText(name).fetchSemanticsNode().boundsInRoot
        // Twenty moves of 3 px drag the card 60 px to the left in small steps instead of as a
        // single fling.
        rule.onNodeWithText(name).performTouchInput { down(center); repeat(20) { moveBy(Offset(-3f, 0f)) }; up() }
        rule.waitForIdle()
        val delete = rule.onAllNodesWithContentDescription("delete action")
        // Several rows may show a delete action; the right one is the one whose center lies
        // between the dragged row's top and bottom. If none match, indexOfFirst gives -1 and the
        // lookup below fails.
        val index = delete.fetchSemanticsNodes().indexOfFirst { it.boundsInRoot.center.y in row.top..row.bottom }
        delete[index].performClick()
    }

    private fun waitCountdown() {
        // Advances the main looper by five seconds, past the dialog's countdown, then lets Compose
        // settle on the enabled button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        rule.waitForIdle()
    }

    /**
     * Returns the named map field of the stored exchange, or null when that field is absent.
     */
    private fun exchangeField(id: String, field: String) = document("intercambio", id).get(field) as Map<*, *>?

    @Test
    fun organizerSeesParticipantsWithMeAndBannerThenGoesBack() {
        exchange()
        // The load count is read before the screen opens, so the check below counts only the
        // banner this screen loads.
        val banners = AdView.loadCount
        openParticipants(ana, "Ana", "Lopez", "ana@example.com")

        val texts = rule.screenTexts()
        assertTrue(texts.containsAll(listOf("Office party", "Ana Lopez", "Bea Ruiz", "Carl Diaz", "Me")))
        // Exactly one row is marked as the logged-in user.
        assertEquals(1, texts.count { it == "Me" })
        assertEquals(banners + 1, AdView.loadCount)

        // The clickable sibling of the exchange title is the top bar's back control.
        rule.onNode(hasClickAction() and hasAnySibling(hasText("Office party"))).performClick()
        rule.waitForIdle()
        assertTrue(rule.screenTexts().contains("My exchanges"))
    }

    @Test
    fun organizerEjectsAnotherWhileAParticipantOnlyLeaves() {
        val id = exchange()
        // A restriction maps a participant to the person they must not give to: the third user
        // avoids the organizer, and the second user avoids the third.
        db.collection("intercambio").document(id).update(mapOf("restriccion" to mapOf(carl to ana, bea to carl))).result

        // use closes the organizer's scenario before the second user logs in and gets a scenario
        // of her own.
        openParticipants(ana, "Ana", "Lopez", "ana@example.com").use {
            swipeAndDelete("Carl Diaz")
            assertTrue(rule.screenTexts().contains("Do you want to remove Carl Diaz from this exchange?"))
            rule.onNodeWithText("Remove").performClick()
            rule.settleUntil { latestToast() == "Participant removed" }
            // Ejecting removes the participant's entry from the participants map.
            assertEquals(mapOf(ana to "Ana Lopez", bea to "Bea Ruiz"), exchangeField(id, "participantes"))
            // Carl's own restriction goes with him; the one naming him stays.
            assertEquals(mapOf(bea to carl), exchangeField(id, "restriccion"))
            assertFalse(rule.screenTexts().contains("Carl Diaz"))
            assertTrue(rule.screenTexts().containsAll(listOf("Office party", "Bea Ruiz")))
        }

        openParticipants(bea, "Bea", "Ruiz", "bea@example.com", "Ana Lopez")
        // Another participant's card does not slide open for her.
        val card = rule.onNodeWithText("Ana Lopez")
        // The left edge is read before a full swipe; if it has not changed afterwards, the card
        // did not slide.
        val left = card.fetchSemanticsNode().boundsInRoot.left
        card.performTouchInput { swipeLeft() }
        rule.waitForIdle()
        assertEquals(left, card.fetchSemanticsNode().boundsInRoot.left)

        // Her own card does slide open, and for her own row the delete means leaving the exchange
        // rather than ejecting someone, as the dialog text shows.
        swipeAndDelete("Bea Ruiz")
        assertTrue(rule.screenTexts().contains("Do you want to leave this exchange?"))
        rule.onNodeWithText("Leave").performClick()
        rule.settleUntil { latestToast() == "You left the exchange" }
        assertEquals(mapOf(ana to "Ana Lopez"), exchangeField(id, "participantes"))
        // Leaving returns to the list of exchanges, and this exchange no longer appears there.
        rule.settleUntil { rule.screenTexts().let { "My exchanges" in it && "Office party" !in it } }
    }

    @Test
    fun liftAndRestrictEachAfterCountdownAndRewardedAd() {
        val id = exchange()
        // The second and third users restrict each other, so the logged-in user's restriction
        // already exists when the screen opens.
        db.collection("intercambio").document(id).update(mapOf("restriccion" to mapOf(bea to carl, carl to bea))).result
        openParticipants(bea, "Bea", "Ruiz", "bea@example.com")
        // The show count is read after the screen opens, so each later increase comes from a
        // confirmed dialog.
        val shows = RewardedAd.showCount

        // Bea's saved restriction is read back: Carl's button offers lifting it.
        restrictButtonOf("Carl Diaz").performClick()
        assertTrue(rule.screenTexts().contains("Remove the restriction on Carl Diaz?"))
        waitCountdown()
        rule.onNodeWithText("Remove").performClick()
        // Lifting removes only the logged-in user's key; the third user's restriction on her
        // stays.
        rule.settleUntil { exchangeField(id, "restriccion") == mapOf(carl to bea) }
        assertEquals(shows + 1, RewardedAd.showCount)

        restrictButtonOf("Carl Diaz").performClick()
        // The first dialog offers a choice, and picking Restrict opens the confirmation, whose
        // button starts out disabled.
        rule.onNodeWithText("Restrict").performClick()
        assertTrue(rule.screenTexts().contains("Do you want to restrict Carl Diaz?"))
        // The ad button counts down, disabled, before it offers the ad.
        rule.onNode(isNotEnabled() and hasAnySibling(hasText("Do you want to restrict Carl Diaz?"))).assertExists()
        // No text reads Restrict while the countdown runs, so the button shows something else
        // until the countdown ends.
        assertFalse(rule.screenTexts().contains("Restrict"))
        waitCountdown()
        rule.onNodeWithText("Restrict").performClick()
        rule.settleUntil { rule.screenTexts().contains("You will not give a gift to Carl Diaz in this exchange.") }
        assertEquals(shows + 2, RewardedAd.showCount)
        // Both mutual restrictions are stored again, after a second ad was shown.
        assertEquals(mapOf(carl to bea, bea to carl), exchangeField(id, "restriccion"))
        rule.onNodeWithText("Ok").performClick()
        // The list follows: Carl's button now offers lifting again.
        restrictButtonOf("Carl Diaz").performClick()
        assertTrue(rule.screenTexts().contains("Remove the restriction on Carl Diaz?"))
        // Dismisses the lift dialog without acting, so the stored restriction stays as it was.
        Espresso.pressBack()

        // Restricting Ana replaces Carl's restriction, on the server and in the list.
        restrictButtonOf("Ana Lopez").performClick()
        rule.onNodeWithText("Restrict").performClick()
        assertTrue(rule.screenTexts().contains("Do you want to restrict Ana Lopez?"))
        waitCountdown()
        rule.onNodeWithText("Restrict").performClick()
        rule.settleUntil { rule.screenTexts().contains("You will not give a gift to Ana Lopez in this exchange.") }
        rule.onNodeWithText("Ok").performClick()
        // A user holds at most one restriction: the new target overwrites her key instead of
        // adding a second entry.
        assertEquals(mapOf(carl to bea, bea to ana), exchangeField(id, "restriccion"))
        restrictButtonOf("Carl Diaz").performClick()
        // The third user's button no longer offers lifting, because her restriction now names the
        // organizer.
        assertFalse(rule.screenTexts().contains("Remove the restriction on Carl Diaz?"))
    }
}
