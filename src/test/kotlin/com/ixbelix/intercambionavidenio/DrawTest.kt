/*
 * Drives the start of the draw end to end. Users and exchanges are written straight to the
 * database, the organizer logs in, and the UI is clicked until a toast reports the outcome. The
 * test then checks the stored document, the recorded push messages and a relaunched screen. A
 * second test calls ExchangeBackend.draw directly with seeded randoms. A third exercises each
 * refusal, both through the UI and by posting raw JSON to the start endpoint.
 */
package com.ixbelix.intercambionavidenio

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.messaging.FirebaseMessaging
import com.ixbelix.intercambionavidenio.helpers.GiftExchangeClient
import exchangebackend.ExchangeBackend
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import kotlin.random.Random

/** The organizer starts the draw; the draw's rules and the start error paths. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h800dp")
class DrawTest {
    /**
     * An empty compose rule launches no activity. Each test starts MainActivity through launch(),
     * so it can close and relaunch the activity mid-test.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    @Before
    fun setUp() = resetStandIns()

    @Test
    fun organizerStartsTheDrawAndSeesTheGiftee() {
        // Three users are needed, because the UI refuses to start an exchange with fewer
        // participants.
        val ana = createUser("Ana", "Lopez", "ana@example.com")
        val ben = createUser("Ben", "Ruiz", "ben@example.com")
        val cai = createUser("Cai", "Diaz", "cai@example.com")
        // The keys are the user ids the draw is made over, and the values are the display names
        // the giftee card shows.
        val names = mapOf(ana to "Ana Lopez", ben to "Ben Ruiz", cai to "Cai Diaz")
        val id = createExchange(ana, names)
        logIn(ana, "Ana", "Lopez", "ana@example.com")
        val first = launch()
        rule.onNodeWithText("Office party").performClick()
        rule.onNodeWithText("Start exchange").performClick()
        // "Start" confirms the dialog that "Start exchange" opened.
        rule.onNodeWithText("Start").performClick()
        // The test waits on the toast, because the stored document is only read after the start
        // has completed.
        rule.settleUntil { latestToast() == "The exchange has started" }

        val doc = document("intercambio", id)
        assertEquals(true, doc.getBoolean("iniciado"))
        @Suppress("UNCHECKED_CAST")
        val draw = doc["sorteo"] as Map<String, String>
        // Keys and values both equal the participant set, and no one maps to themselves, so the
        // draw is a derangement. For example, ana→ben, ben→cai, cai→ana passes, but ana→ben,
        // ben→ana, cai→cai does not.
        assertEquals(names.keys, draw.keys)
        assertEquals(names.keys, draw.values.toSet())
        assertTrue(draw.all { (giver, receiver) -> giver != receiver })
        val pushes = FirebaseMessaging.pushedMessages
        // One push goes to each participant's token, and comparing as sets ignores the order they
        // were sent in.
        assertEquals(setOf("token-ana@example.com", "token-ben@example.com", "token-cai@example.com"), pushes.map { it.token }.toSet())
        assertTrue(pushes.all { it.message.data["type"] == "Exchange:Start" && it.message.data["exchange"] == id })
        // Closing and relaunching makes the second half read the started state back from the
        // database.
        first.close()

        launch()
        rule.onNodeWithText("Started").assertExists()
        rule.onNodeWithText("Office party").performClick()
        rule.onNodeWithText("Who do I give to?").performClick()
        // The expected giftee is the display name of whoever Ana's id maps to in the stored draw.
        rule.onNodeWithText("\uD83C\uDF89 ${names[draw[ana]]} \uD83C\uDF81").assertExists()
    }

    @Test
    fun drawGivesEachSomeoneElseHonouringRestrictionsOrNothing() {
        val people = listOf("a", "b", "c", "d", "e")
        // Each giver bars one receiver, so a may not give to b, b not to c, c not to a, and d not
        // to e.
        val restrictions = mapOf("a" to "b", "b" to "c", "c" to "a", "d" to "e")
        // Seeds 0 to 199 make the run repeatable, and !! fails the test if any seed yields no
        // draw.
        val draws = (0 until 200).map { seed -> ExchangeBackend.draw(people, restrictions, Random(seed))!! }
        // More than one distinct result shows the outcome depends on the Random passed in.
        assertTrue(draws.toSet().size > 1)
        for (draw in draws) {
            assertEquals(people.toSet(), draw.keys)
            assertEquals(people.toSet(), draw.values.toSet())
            draw.forEach { (giver, receiver) -> assertNotEquals(giver, receiver); assertNotEquals(restrictions[giver], receiver) }
        }
        // Three people, a and b barring each other: both cycles are ruled out.
        assertNull(ExchangeBackend.draw(listOf("a", "b", "c"), mapOf("a" to "b", "b" to "a")))
        // Nobody may give to p0: no draw, found out at once however many take part.
        val many = (0 until 40).map { "p$it" }
        // Each of p1 to p39 bars p0, and p0 cannot draw itself, so no giver is left for p0.
        assertNull(ExchangeBackend.draw(many, many.drop(1).associateWith { "p0" }))
    }

    @Test
    fun startIsRefusedForTooFewParticipantsImpossibleDrawsAndBadRequests() {
        val ana = createUser("Ana", "Lopez", "ana@example.com")
        val ben = createUser("Ben", "Ruiz", "ben@example.com")
        val cai = createUser("Cai", "Diaz", "cai@example.com")
        // With only two participants, this exchange trips the three-participant check.
        val pair = createExchange(ana, mapOf(ana to "Ana Lopez", ben to "Ben Ruiz"), name = "Pair")
        val barred = createExchange(ana, mapOf(ana to "Ana Lopez", ben to "Ben Ruiz", cai to "Cai Diaz"))
        // Ana and Ben barring each other among three people is the impossible case from the draw
        // test.
        db.collection("intercambio").document(barred).update(mapOf("restriccion" to mapOf(ana to ben, ben to ana))).result
        logIn(ana, "Ana", "Lopez", "ana@example.com")
        launch()
        rule.onNodeWithText("Pair").performClick()
        rule.onNodeWithText("Start exchange").performClick()
        rule.settleUntil { latestToast() == "At least three participants are needed" }
        // The two-person exchange is refused before the confirmation dialog opens, so no "Start"
        // button appears.
        rule.onNodeWithText("Start").assertDoesNotExist()
        rule.onNodeWithText("Office party").performClick()
        rule.onNodeWithText("Start exchange").performClick()
        rule.onNodeWithText("Start").performClick()
        rule.settleUntil { latestToast() == "The exchange could not be started" }
        // An unreachable server gets the same toast.
        ShadowToast.reset()
        ExchangeBackend.unreachable = true
        rule.onNodeWithText("Office party").performClick()
        rule.onNodeWithText("Start exchange").performClick()
        rule.onNodeWithText("Start").performClick()
        rule.settleUntil { latestToast() == "The exchange could not be started" }
        // The flag is cleared here so that the raw requests below reach the backend.
        ExchangeBackend.unreachable = false

        // The backend refuses an unknown exchange, anyone but the organizer, and fewer than three.
        for ((exchange, organizer) in listOf("nope" to ana, barred to ben, pair to ana)) {
            val body = JSONObject(mapOf("exchangeUID" to exchange, "organizerUID" to organizer)).toString()
            // The service call suspends, so runBlocking waits for its response.
            val response = runBlocking { GiftExchangeClient.service.startExchange(body.toRequestBody("application/json".toMediaType())) }
            assertFalse(response.isSuccessful)
            // A refused request must carry an error body whose status field is "error".
            assertEquals("error", JSONObject(response.errorBody()!!.string()).getString("status"))
        }
        // Neither refused exchange was changed: it is not started and has no draw.
        for (id in listOf(pair, barred)) {
            assertEquals(false, document("intercambio", id).getBoolean("iniciado"))
            assertFalse(document("intercambio", id).contains("sorteo"))
        }
        // No failed start sent any push.
        assertTrue(FirebaseMessaging.pushedMessages.isEmpty())
    }
}
