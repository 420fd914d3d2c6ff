/*
 * Opens the settings screen and taps each entry to check where it leads: a web-view dialog with
 * the expected title and loaded page, a mail chooser for support, or an outside view intent for
 * the social link. started reads the activities the app asked Robolectric to start and skips the
 * notification-permission request. assertWebView walks the dialog's view tree to find its WebView,
 * reads the last URL it loaded and then closes the dialog. The social-link test turns on
 * Robolectric's activity checking, so the same tap falls back to the web view when no app takes
 * the intent.
 */
package com.ixbelix.intercambionavidenio

import android.app.Application
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The settings entries. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h800dp")
class SettingsTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private lateinit var uid: String

    @Before
    fun setUp() {
        resetStandIns()
        uid = createUser("Ana", "Lopez", "ana@example.com")
        logIn(uid, "Ana", "Lopez", "ana@example.com")
    }

    private fun openSettings(): ActivityScenario<MainActivity> = launch().also {
        rule.onNodeWithContentDescription("Settings").performClick()
    }

    /**
     * Scrolls first, because lower entries may sit below the visible area at this screen height.
     */
    private fun tap(matcher: SemanticsMatcher) = rule.onNode(matcher).performScrollTo().performClick()

    /** The next activity the app started, past the notification-permission request home makes. */
    private fun started(scenario: ActivityScenario<MainActivity>): Intent? {
        var intent: Intent? = null
        scenario.onActivity { activity ->
            intent = generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.action != "android.content.pm.action.REQUEST_PERMISSIONS" }
        }
        return intent
    }

    /** Checks the open web-view dialog's title and page, then closes it with its back arrow. */
    private fun assertWebView(title: String, url: String) {
        rule.onNode(isDialog()).assert(hasAnyDescendant(hasText(title)))
        // Depth-first search of the dialog's view tree for the first WebView it contains.
        fun find(v: View): WebView? = v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // The title doubles as the assertion message; a dialog without a WebView fails at the !!
        // before any comparison.
        assertEquals(title, url, shadowOf(find(ShadowDialog.getLatestDialog().window!!.decorView)!!).lastLoadedUrl)
        rule.onNodeWithContentDescription("Arrow back").performClick()
        // Closing the dialog means the next entry's check starts with no dialog open.
        rule.onNode(isDialog()).assertDoesNotExist()
    }

    @Test
    fun eachEntryOpensItsPageTheSupportMailOrTheVersion() {
        val scenario = openSettings()
        rule.onNodeWithText("Version 3.0.11").assertIsDisplayed()
        for ((entry, title, url) in listOf(
            Triple(hasText("Privacy policy"), "Privacy policy", "https://app.example/privacy"),
            Triple(hasText("Terms and conditions"), "Terms and conditions", "https://app.example/terms"),
            Triple(hasContentDescription("App Owner"), "Acme Apps", "https://apps.example"),
            Triple(hasContentDescription("Linkedin logo"), "Acme Apps - Linkedin", "https://www.linkedin.com/company/appexample"),
            Triple(hasContentDescription("Tiktok logo"), "Acme Apps - Tiktok", "https://www.tiktok.com/@appexample"),
        )) {
            tap(entry)
            assertWebView(title, url)
        }

        tap(hasText("Support"))
        val chooser = started(scenario)!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertEquals(listOf("support@app.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        assertEquals("Gift Exchange support", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        // The body ends with the user id and the stored token, joined by a slash.
        assertEquals("Please describe your problem above this line. ID: $uid/token-ana@example.com", mail.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun facebookOpensTheAppLinkOrTheWebViewWhenNoAppTakesIt() {
        val scenario = openSettings()
        tap(hasContentDescription("Facebook logo"))
        val link = started(scenario)!!
        // Robolectric lets any intent start by default, so the app link goes out directly and no
        // dialog opens.
        assertEquals(Intent.ACTION_VIEW to "fb://facewebmodal/f?href=https://www.facebook.com/appexample", link.action to link.dataString)
        rule.onNode(isDialog()).assertDoesNotExist()

        // With activity checking on, starting an intent that no activity resolves throws, and the
        // app answers by opening its web view instead.
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).checkActivities(true)
        tap(hasContentDescription("Facebook logo"))
        assertWebView("Acme Apps - Facebook", "https://www.facebook.com/appexample")
    }
}
