package com.ixbelix.intercambionavidenio

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.play.core.review.ReviewManager
import com.google.firebase.messaging.FirebaseMessaging
import com.ixbelix.intercambionavidenio.helpers.GiftExchangeClient
import com.ixbelix.intercambionavidenio.helpers.showRewardedAd
import exchangebackend.ExchangeBackend
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Whom I give to, with their list (copy, carousel, store searches) or the ad-gated reminder. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h800dp")
class GiftToTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Before
    fun setUp() = resetStandIns()

    /**
     * Both are set by openGiftTo, so they are only read after it has run.
     */
    private lateinit var exchange: String
    private lateinit var ben: String

    /** Ana (logged in) gives to Ben in a started exchange; opens "Who do I give to?". */
    private fun openGiftTo(benList: Boolean): ActivityScenario<MainActivity> {
        val ana = createUser("Ana", "Lopez", "ana@example.com")
        ben = createUser("Ben", "Ruiz", "ben@example.com")
        val cai = createUser("Cai", "Diaz", "cai@example.com")
        exchange = createExchange(ana, mapOf(ana to "Ana Lopez", ben to "Ben Ruiz", cai to "Cai Diaz"), started = true)
        // The fixed cycle ana→ben→cai→ana makes Ben Ana's giftee.
        db.collection("intercambio").document(exchange).update(mapOf("sorteo" to mapOf(ana to ben, ben to cai, cai to ana))).result
        if (benList) db.collection("lista regalos").add(mapOf("idIntercambio" to exchange, "uidParticipante" to ben,
            "primero" to "Lego set", "segundo" to "Book", "tercero" to "Scarf")).result
        logIn(ana, "Ana", "Lopez", "ana@example.com")
        val scenario = launch()
        rule.onNodeWithText("Office party").performClick()
        rule.onNodeWithText("Who do I give to?").performClick()
        rule.onNodeWithText("\uD83C\uDF89 Ben Ruiz \uD83C\uDF81").assertExists()
        return scenario
    }

    private fun ActivityScenario<MainActivity>.nextStarted(): Intent {
        var intent: Intent? = null
        // The shadow is read inside onActivity, and !! fails the test if no activity was started.
        onActivity { intent = shadowOf(it).nextStartedActivity }
        return intent!!
    }

    /**
     * Runs main-looper work due within the given seconds, which moves the countdowns, then lets
     * Compose settle.
     */
    private fun advance(seconds: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        rule.waitForIdle()
    }

    @Test
    fun gifteeListIsCopiedAndSearchedInBothStores() {
        val scenario = openGiftTo(benList = true)
        // This is a baseline for counting the review flows the store buttons launch.
        val reviews = ReviewManager.launchCount
        rule.onNodeWithText("Their gift list").assertExists()
        rule.onNodeWithText("Lego set").performClick()
        rule.settleUntil { latestToast() == "Gift copied" }
        val clipboard = ApplicationProvider.getApplicationContext<Context>().getSystemService(ClipboardManager::class.java)
        // Tapping a gift puts its exact text on the clipboard.
        assertEquals("Lego set", clipboard!!.primaryClip!!.getItemAt(0).text)

        rule.onNodeWithText("Amazon").performClick()
        scenario.nextStarted().let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            // The search term is percent-encoded, so the space in "Lego set" becomes %20.
            assertEquals("https://www.amazon.com/s?k=Lego%20set", it.dataString)
        }
        // The scroll is limited to the dialog's list, to skip any scrollable behind it. Index 1
        // brings up the second gift.
        rule.onNode(hasScrollAction() and hasAnyAncestor(isDialog())).performScrollToIndex(1)
        rule.settleUntil { rule.screenTexts().contains("Book") }
        rule.onNodeWithText("Mercado Libre").performClick()
        assertEquals("https://listado.mercadolibre.com.mx/Book", scenario.nextStarted().dataString)
        // Each of the two store clicks launched one review flow.
        assertEquals(reviews + 2, ReviewManager.launchCount)
    }

    @Test
    fun withoutAListTheFriendIsRemindedAfterCountdownAndAd() {
        val scenario = openGiftTo(benList = false)
        val shownAds = RewardedAd.showCount
        rule.onNodeWithText("Your friend has not written a gift list yet.").assertExists()
        // The reminder button is hidden until the first five-second countdown ends.
        rule.onNodeWithText("Remind them").assertDoesNotExist()
        advance(5)
        rule.onNodeWithText("Remind them").performClick()
        rule.settleUntil { latestToast() == "Your friend was notified" }
        assertEquals(shownAds + 1, RewardedAd.showCount)
        // A shown ad is used up: asking again loads a new one, which the next request shows.
        repeat(2) { scenario.onActivity { showRewardedAd(it) {} }; idleMain() }
        assertEquals(shownAds + 2, RewardedAd.showCount)
        // Only the button's reminder produced a push; the two direct ad calls sent none.
        val push = FirebaseMessaging.pushedMessages.single()
        assertEquals("token-ben@example.com", push.token)
        // Only the type and exchange keys are compared, so any other data keys are ignored.
        assertEquals(mapOf("type" to "GiftList:Request", "exchange" to exchange), push.message.data.filterKeys { it == "type" || it == "exchange" })
        // The next reminder waits for the longer countdown and a freshly loaded ad.
        val loads = RewardedAd.loadCount
        // After a reminder, five seconds no longer bring the button back. It returns after 5 + 26
        // = 31 seconds, together with a new ad load.
        advance(5)
        rule.onNodeWithText("Remind them").assertDoesNotExist()
        advance(26)
        rule.onNodeWithText("Remind them").assertExists()
        assertTrue(RewardedAd.loadCount > loads)
    }

    @Test
    fun reminderWithTheServerUnreachableOrToAFriendWithoutDeviceShowsTheError() {
        openGiftTo(benList = false)
        ExchangeBackend.unreachable = true
        advance(5)
        rule.onNodeWithText("Remind them").performClick()
        rule.settleUntil { latestToast() == "The notification could not be sent" }
        // The flag is cleared before the second attempt, so that attempt fails only because of the
        // empty token.
        ExchangeBackend.unreachable = false
        ShadowToast.reset()
        // Ben's user document gets an empty token, so there is no device to notify.
        db.collection("usuarios").whereEqualTo("uid", ben).get().result.first().reference.update(mapOf("token" to "")).result
        // 31 seconds covers the longer countdown that follows the first attempt.
        advance(31)
        rule.onNodeWithText("Remind them").performClick()
        rule.settleUntil { latestToast() == "The notification could not be sent" }
        // An unknown exchange is refused too.
        val body = JSONObject(mapOf("friendUID" to ben, "exchangeUID" to "nope")).toString().toRequestBody("application/json".toMediaType())
        // This raw request names a real friend but an unknown exchange.
        assertFalse(runBlocking { GiftExchangeClient.service.notifyFriend(body) }.isSuccessful)
        // None of the three failed reminders pushed anything.
        assertEquals(emptyList<Any>(), FirebaseMessaging.pushedMessages)
    }
}
