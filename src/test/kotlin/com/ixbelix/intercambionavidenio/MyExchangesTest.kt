/*
 * Tests the exchanges list: which exchanges appear for the logged-in user, card labels and order,
 * and pull-to-refresh. It also covers the interstitial frequency, the empty and error states, and
 * the notification-permission request. ana() creates and logs in Ana, and exchange() pins each
 * date to 24 December 2030. pull() drags from the "Office party" card, so any test that pulls
 * needs a card with that name.
 */
package com.ixbelix.intercambionavidenio

import android.Manifest
import android.content.Context
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.*
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.GregorianCalendar

/** The exchanges list, its refresh, ads, error alert and the notification-permission dialog. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h800dp")
class MyExchangesTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Before
    fun setUp() = resetStandIns()

    /**
     * Creates Ana's user, logs her in and returns her id.
     */
    private fun ana(): String = createUser("Ana", "Lopez", "ana@example.com").also { logIn(it, "Ana", "Lopez", "ana@example.com") }

    private fun exchange(org: String, parts: Map<String, String>, name: String, started: Boolean = false) =
        createExchange(org, parts, name, started).also {
            // A fixed date lets the tests count the date text on the cards.
            db.collection("intercambio").document(it).update(mapOf("newFecha" to Timestamp(GregorianCalendar(2030, 11, 24).time))).result
        }

    private fun pull() {
        // The drag runs 700 px down from the card's top edge, which starts a refresh.
        rule.onNodeWithText("Office party").performTouchInput { swipeDown(top, top + 700f) }
        rule.waitForIdle()
    }

    @Test
    fun listsOrganizedAndJoinedExchangesAndPullRefreshes() {
        val ana = ana()
        val bob = createUser("Bob", "Diaz", "bob@example.com")
        exchange(ana, mapOf(ana to "Ana Lopez", bob to "Bob Diaz"), "Office party")
        exchange(bob, mapOf(bob to "Bob Diaz", ana to "Ana Lopez"), "Ski trip", started = true)
        // "Bob only" must not be listed, because Ana takes no part in it.
        exchange(bob, mapOf(bob to "Bob Diaz"), "Bob only")
        val scenario = launch()
        rule.waitForIdle()
        val texts = rule.screenTexts()
        assertEquals(listOf("Office party", "Ski trip"), texts.filter { it in setOf("Office party", "Ski trip", "Bob only") })
        // Ana organizes only "Office party", so one card shows the organizer label.
        assertEquals(1, texts.count { it == "Organizer" })
        // The status labels follow the card order, not started before started.
        assertEquals(listOf("Not started", "Started"), texts.filter { it.endsWith("tarted") })
        assertEquals(2, texts.count { it == "12/24/2030" })
        // Launching the list asks for the notification permission.
        scenario.onActivity { assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), shadowOf(it).lastRequestedPermission.requestedPermissions.toList()) }

        // This exchange is added after launch, so only a refresh can show it.
        exchange(bob, mapOf(bob to "Bob Diaz", ana to "Ana Lopez"), "Book club")
        pull()
        assertTrue(rule.screenTexts().contains("Book club"))
    }

    @Test
    fun everyFourthReloadShowsAnInterstitial() {
        val ana = ana()
        exchange(ana, mapOf(ana to "Ana Lopez"), "Office party")
        launch()
        rule.waitForIdle()
        val ads = mutableListOf<Int>()
        // Each entry is how many interstitials one pull showed. Ads come on the 4th and 8th pulls.
        repeat(8) { val before = InterstitialAd.showCount; pull(); ads += InterstitialAd.showCount - before }
        assertEquals(listOf(0, 0, 0, 1, 0, 0, 0, 1), ads)
        // The first load plus eight pulls gives nine reloads. This holds only if the counter
        // starts from zero in this test.
        assertEquals(9, MainActivity.reloadCounter)
    }

    @Test
    fun emptyNoticeAndErrorAlert() {
        ana()
        val first = launch()
        rule.waitForIdle()
        assertTrue(rule.screenTexts().contains("You have no exchanges yet."))
        first.close()
        // The second launch loads with the store set to fail, which shows the error alert.
        FirebaseFirestore.failure = IllegalStateException("unavailable")
        launch()
        rule.waitForIdle()
        assertTrue(rule.screenTexts().containsAll(listOf("Error", "Your exchanges could not be loaded.")))
        rule.onNodeWithText("Retry").performClick()
        rule.waitForIdle()
        // After Retry, the error alert is gone.
        assertFalse(rule.screenTexts().contains("Error"))
    }

    @Test
    fun permissionDialogExplainsBeforeAskingAgain() {
        ana()
        // With a rationale due, the app shows its own explanation dialog instead of asking at
        // once.
        shadowOf(ApplicationProvider.getApplicationContext<Context>().packageManager)
            .setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true)
        val scenario = launch()
        rule.waitForIdle()
        rule.onNodeWithText("Not now").performClick()
        rule.waitForIdle()
        assertFalse(rule.screenTexts().contains("Stay up to date"))
        // Declining with "Not now" closes the dialog without any permission request.
        scenario.onActivity { assertNull(shadowOf(it).lastRequestedPermission) }
        // Going to Settings and back brings the explanation up again, and "Allow" then makes the
        // system request.
        rule.onNodeWithContentDescription("Settings").performClick()
        rule.onNodeWithContentDescription("My Exchanges").performClick()
        rule.onNodeWithText("Allow").performClick()
        rule.waitForIdle()
        scenario.onActivity { assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), shadowOf(it).lastRequestedPermission.requestedPermissions.toList()) }
    }
}
