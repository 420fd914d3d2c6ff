/*
 * Checks the profile screen's actions against the stored user and exchange documents, the
 * preferences and the auth state: editing the name, changing the password, deleting the account
 * and logging out. setUp seeds one user and logs them in. openProfile saves a login method to the
 * preferences before launching, and that method decides whether the password entry is offered.
 * Edit-dialog steps run through inDialog, which pauses the compose clock and measures every shown
 * dialog's compose roots by hand each frame. click takes the last node that matches, so a dialog's
 * button wins over the same text on the screen behind it.
 */
package com.ixbelix.intercambionavidenio

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.ktx.auth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.ktx.Firebase
import com.ixbelix.intercambionavidenio.helpers.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The profile's edit name, change password, delete account and log out. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h800dp")
class ProfileTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * A getter builds a new Prefs on each read, so every check sees what is stored at that moment.
     */
    private val prefs get() = Prefs(ApplicationProvider.getApplicationContext())
    private lateinit var uid: String

    @Before
    fun setUp() {
        resetStandIns()
        uid = createUser("Ana", "Lopez", "ana@example.com")
        logIn(uid, "Ana", "Lopez", "ana@example.com")
    }

    /**
     * The login method is saved before launch, so it is already in place when the profile screen
     * is shown.
     */
    private fun openProfile(method: String = "Password") = prefs.saveLoginMethod(method).let { launch() }.also {
        rule.onNodeWithContentDescription("Profile").performClick()
        rule.waitForIdle()
    }
    /** Clicks the last node showing [text]: an open dialog's button comes after the screen behind it. */
    private fun click(text: String) { rule.onAllNodesWithText(text).let { it[it.fetchSemanticsNodes().size - 1] }.performClick(); rule.waitForIdle() }
    /**
     * Runs [action] on the edit dialog, then lays the dialog out by hand: Robolectric never draws a
     * dialog's window, and Compose lays a changed dialog out when drawing, so it would never idle.
     */
    @OptIn(ExperimentalComposeUiApi::class)
    private fun inDialog(action: () -> Unit) {
        // Collects every view that is a compose root, descending through each view group,
        // including roots nested inside other roots.
        fun roots(v: View): List<View> = listOfNotNull(v.takeIf { it is ViewRootForTest }) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { roots(g.getChildAt(it)) } } ?: emptyList())
        // With the clock paused, the test does not wait for Compose to go idle while the dialog
        // has not been measured yet.
        rule.mainClock.autoAdvance = false
        action()
        repeat(20) { // long enough for the placeholder's fade
            rule.mainClock.advanceTimeByFrame(); idleMain()
            // Only dialogs still showing are handled; each compose root in a dialog's decor view
            // is measured and laid out directly, doing the work that drawing would otherwise
            // trigger.
            ShadowDialog.getShownDialogs().filter { it.isShowing }.flatMap { roots(it.window!!.decorView) }.forEach { (it as ViewRootForTest).measureAndLayoutForTest() }
        }
        rule.mainClock.autoAdvance = true
        rule.waitForIdle()
    }
    private fun setText(index: Int, text: String) = inDialog {
        // SetText replaces the field's whole content; index 0 is the first-name field and index 1
        // the last-name field, in node order.
        rule.onAllNodes(hasSetTextAction())[index].performSemanticsAction(SemanticsActions.SetText) { it(AnnotatedString(text)) }
    }
    private fun edit(name: String, last: String) {
        setText(0, name); setText(1, last)
        // The submit button is also clicked inside inDialog, so the dialog's change after
        // submitting gets laid out.
        inDialog { rule.onNodeWithText("ACTUALIZAR").performClick() }
    }
    /**
     * Looks the user up by the uid field rather than by document id.
     */
    private fun userDoc() = db.collection("usuarios").whereEqualTo("uid", uid).get().result
    private fun loginFormShown() = "Forgot your password?" in rule.screenTexts()

    @Test
    fun editNameUpdatesUserPrefsAndNotStartedExchanges() {
        // Two exchanges with the same participants, one started and one not: only the one not
        // started should take the new name.
        val open = createExchange("bob", mapOf("bob" to "Bob Ruiz", uid to "Ana Lopez"))
        val started = createExchange("bob", mapOf("bob" to "Bob Ruiz", uid to "Ana Lopez"), started = true)
        openProfile()
        inDialog { rule.onNodeWithText("Edit profile").performClick() }
        edit("Eva", "Diaz")

        assertTrue("Eva Diaz" in rule.screenTexts())
        // The submit button is gone, which shows the dialog closed after a valid edit.
        assertFalse("ACTUALIZAR" in rule.screenTexts())
        assertEquals(listOf("Eva", "Diaz"), userDoc().first().let { listOf(it.getString("nombre"), it.getString("apellido")) })
        assertEquals(listOf("Eva", "Diaz"), listOf(prefs.getUserName(), prefs.getUserLast()))
        assertEquals("Eva Diaz", (document("intercambio", open)["participantes"] as Map<*, *>)[uid])
        assertEquals("Ana Lopez", (document("intercambio", started)["participantes"] as Map<*, *>)[uid])
    }

    @Test
    fun editNameRejectsEmptyAndBlankNames() {
        openProfile()
        inDialog { rule.onNodeWithText("Edit profile").performClick() }
        // Each case keeps the dialog open and shows its toast: empty fields give one message and
        // fields of only spaces give another. None of them reaches the stored user.
        for ((name, last, toast) in listOf(
            Triple("", "Lopez", "Enter your first and last name"),
            Triple("Ana", "", "Enter your first and last name"),
            Triple("  ", "Lopez", "Names cannot be only spaces"),
            Triple("Ana", "  ", "Names cannot be only spaces"),
        )) {
            edit(name, last)
            assertEquals(toast, latestToast())
        }
        assertEquals("Ana", userDoc().first().getString("nombre"))
        assertEquals("Lopez", prefs.getUserLast())
    }

    @Test
    fun changePasswordIsOfferedToPasswordUsersOnly() {
        val scenario = openProfile()
        // The first tap opens the confirmation; the second hits the dialog's own button, which is
        // the last node with that text.
        click("Change password")
        click("Change password")
        assertEquals("Check your email to change your password", latestToast())
        // The auth class records each address a reset mail was asked for; exactly one request, for
        // this user's address, is expected.
        assertEquals(listOf("ana@example.com"), FirebaseAuth.passwordResetEmails)
        assertFalse("We will send you an email to change your password." in rule.screenTexts())

        scenario.close()
        // With the Google login method the edit entry stays, but the password entry is hidden.
        openProfile("Google")
        assertTrue("Edit profile" in rule.screenTexts())
        assertFalse("Change password" in rule.screenTexts())
    }

    @Test
    fun deleteAccountRemovesExchangesParticipationsUserAndAccount() {
        val organized = createExchange(uid, mapOf(uid to "Ana Lopez", "bob" to "Bob Ruiz"))
        val joined = createExchange("bob", mapOf("bob" to "Bob Ruiz", uid to "Ana Lopez", "cid" to "Cid Paz"))
        // Both this user and a third participant restrict the joined exchange's organizer.
        db.collection("intercambio").document(joined).update(mapOf("restriccion" to mapOf(uid to "bob", "cid" to "bob"))).result
        val scenario = openProfile()
        click("Delete account")
        // The open alert outlives the activity being recreated, as on rotation.
        scenario.recreate()
        // A failed deletion keeps everything and offers the alert again.
        FirebaseFirestore.failure = IllegalStateException("unavailable")
        click("Delete")
        assertEquals("Ups!", latestToast())
        FirebaseFirestore.failure = null
        assertTrue(prefs.getUserIsLogged() && Firebase.auth.currentUser != null && document("intercambio", joined).exists())
        // Second attempt, with the failure cleared, on the alert that was offered again.
        click("Delete")

        assertTrue(loginFormShown())
        // The exchange this user organized is deleted outright; the joined one only loses this
        // user's participant entry and the user's own restriction.
        assertFalse(document("intercambio", organized).exists())
        val left = document("intercambio", joined)
        assertEquals(setOf("bob", "cid"), (left["participantes"] as Map<*, *>).keys)
        assertEquals(mapOf("cid" to "bob"), left["restriccion"])
        assertTrue(userDoc().isEmpty)
        assertNull(Firebase.auth.currentUser)
        // The account itself is gone, so signing in with its credentials fails.
        assertFalse(Firebase.auth.signInWithEmailAndPassword("ana@example.com", "secret123").isSuccessful)
        assertEquals("", prefs.getUserID())
        assertFalse(prefs.getUserIsLogged())
    }

    @Test
    fun logOutClearsTokenSessionAndPrefs() {
        openProfile()
        rule.onNodeWithText("Log out").performClick()
        rule.waitForIdle()

        assertTrue(loginFormShown())
        // Logging out blanks the stored token but keeps the user document, as the name check that
        // follows shows.
        assertEquals("", userDoc().first().getString("token"))
        assertEquals("Ana", userDoc().first().getString("nombre"))
        assertNull(Firebase.auth.currentUser)
        assertEquals("", prefs.getUserID())
        assertFalse(prefs.getUserIsLogged())
    }
}
