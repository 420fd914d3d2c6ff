/*
 * Delivers hand-built pushes to the app's messaging service under Robolectric, checks the
 * notification each one posts, then launches that notification's tap intent to confirm the push
 * type decides the screen. setUp seeds two users in a started exchange whose draw pairs them with
 * each other, and logs the first user in, so a pushed exchange id points at real data. receive
 * clears the notification manager before each delivery, and tapIntent reads back the Intent
 * wrapped in the notification's PendingIntent. The ad case also checks that the pending action
 * runs once and is not replayed on recomposition or recreation.
 */
package com.ixbelix.intercambionavidenio

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.messaging.RemoteMessage
import com.ixbelix.intercambionavidenio.core.notifications.NotificationViewModel
import com.ixbelix.intercambionavidenio.helpers.MyFirebaseMessagingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A pushed message becomes a notification whose tap opens the matching screen. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h800dp")
class NotificationsTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var ana: String
    private lateinit var exchange: String

    @Before
    fun setUp() {
        resetStandIns()
        ana = createUser("Ana", "Lopez", "ana@example.com")
        val ben = createUser("Ben", "Ruiz", "ben@example.com")
        exchange = createExchange(ana, mapOf(ana to "Ana Lopez", ben to "Ben Ruiz"), started = true)
        // The draw maps each giver to their receiver, and here the two users give to each other,
        // so the gift screen for the logged-in user names the second user.
        db.collection("intercambio").document(exchange).update(mapOf("sorteo" to mapOf(ana to ben, ben to ana))).result
        logIn(ana, "Ana", "Lopez", "ana@example.com")
    }

    /** Delivers [message] to the app's messaging service and returns the one notification it posts. */
    private fun receive(message: RemoteMessage): Notification {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Clearing first makes single() below fail if this message posts no notification or more
        // than one, rather than counting posts left by earlier messages.
        manager.cancelAll()
        // A new service instance per message, built through Robolectric so its onCreate runs
        // before onMessageReceived is called.
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onMessageReceived(message)
        return shadowOf(manager).allNotifications.single()
    }

    /**
     * The PendingIntent's shadow exposes the Intent it was built from; a null contentIntent would
     * fail here, so the plain case checks it with assertNull instead.
     */
    private fun tapIntent(notification: Notification): Intent = shadowOf(notification.contentIntent).savedIntent

    @Test
    fun drawPushOpensGiftToForTheExchange() {
        // A data-only push: title and body come from the data map, and the type together with the
        // exchange id decide where a tap leads.
        val notification = receive(RemoteMessage(mapOf("type" to "Exchange:Start", "exchange" to exchange, "title" to "Draw done", "body" to "See whom you give to")))
        assertEquals("messages", notification.channelId)
        assertEquals(context.getColor(R.color.acent), notification.color)
        assertEquals("Draw done", notification.extras.getString(Notification.EXTRA_TITLE))

        launch(tapIntent(notification))
        rule.settleUntil { rule.screenTexts().contains("You give a gift to") }
        assertTrue(rule.screenTexts().contains("\uD83C\uDF89 Ben Ruiz \uD83C\uDF81"))
    }

    @Test
    fun notificationOnlyPushAndEachTypeRoute() {
        // A notification-only push with empty data posts on the same channel but has no tap
        // target; the check after it shows that a null title still posts the body.
        val plain = receive(RemoteMessage(emptyMap(), "Merry Christmas", "From the team"))
        assertEquals("messages", plain.channelId)
        assertEquals("Merry Christmas", plain.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("From the team", plain.extras.getString(Notification.EXTRA_TEXT))
        assertNull(plain.contentIntent)
        assertEquals("From the team", receive(RemoteMessage(emptyMap(), null, "From the team")).extras.getString(Notification.EXTRA_TEXT))

        val request = tapIntent(receive(RemoteMessage(mapOf("type" to "GiftList:Request", "exchange" to exchange, "title" to "t", "body" to "b"))))
        assertEquals(MainActivity::class.java.name, request.component?.className)
        // The push type becomes the intent action and the exchange id travels in the destination
        // extra, the same pair StartApp builds from its notification property.
        assertEquals("GiftList:Request" to exchange, request.action to request.getStringExtra("destination"))
        // Auto-advanced from the start, this (default-width) dialog's window stays "pending layout" under
        // Robolectric and Compose never idles; a few hand-driven frames first let it lay out.
        rule.mainClock.autoAdvance = false
        val giftList = launch(request)
        // Each manual frame is followed by idling the main looper, so the dialog window's layout
        // pass runs before the clock is handed back to auto-advance.
        repeat(4) { rule.mainClock.advanceTimeByFrame(); idleMain() }
        rule.mainClock.autoAdvance = true
        rule.settleUntil { rule.screenTexts().containsAll(listOf("My gift list", "First gift")) }
        giftList.close()

        val ad = tapIntent(receive(RemoteMessage(mapOf("type" to "Ad", "url" to "https://shop.example/sale", "title" to "t", "body" to "b"))))
        val adScenario = launch(ad)
        adScenario.onActivity {
            rule.waitForIdle()
            // Drains the activities the app started, skipping the notification-permission request
            // made by the home screen, to reach the view intent the ad push opened.
            val opened = generateSequence { shadowOf(it).nextStartedActivity }.first { i -> i.action != "android.content.pm.action.REQUEST_PERMISSIONS" }
            assertEquals(Intent.ACTION_VIEW, opened.action)
            assertEquals("https://shop.example/sale", opened.dataString)
            // Dispatched once: nothing is left to open the page again on the next recomposition.
            assertNull(ViewModelProvider(it)[NotificationViewModel::class.java].action)
        }
        // Nor on rotation.
        adScenario.recreate().onActivity {
            rule.waitForIdle()
            // After recreation no view intent may appear at all, since one would mean the consumed
            // action was dispatched again.
            assertTrue(generateSequence { shadowOf(it).nextStartedActivity }.none { i -> i.action == Intent.ACTION_VIEW })
        }
    }
}
