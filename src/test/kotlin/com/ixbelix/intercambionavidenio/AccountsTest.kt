/*
 * Runs Robolectric Compose tests over the account flows, launching MainActivity under an empty
 * compose rule and checking both the screen and the stored data. Helpers find nodes by text or
 * placeholder, drive the forms, read the newest toast and query the "usuarios" collection through
 * db. Assertions then compare Prefs values and user document fields. Shared state is reset before
 * each test, including Identity and LoginManager, which the social buttons use. Social login tests
 * answer the started activity by hand and advance the main clock in fixed steps.
 */
package com.ixbelix.intercambionavidenio

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.identity.Identity
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging
import com.ixbelix.intercambionavidenio.helpers.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Sign up, log in by email, forgotten password, log in with Facebook and Google. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h800dp")
class AccountsTest {
    /**
     * An empty compose rule attaches to whatever activity launch() starts, so each test chooses
     * when, and with which intent, MainActivity opens.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * As a getter it builds a new Prefs on the application context at every use instead of holding
     * one for the whole test.
     */
    private val prefs get() = Prefs(ApplicationProvider.getApplicationContext())
    /**
     * Also a getter: the token task's result is read each time an assertion needs it.
     */
    private val fcmToken get() = FirebaseMessaging.getInstance().token.result

    @Before
    fun setUp() {
        // Runs before every test so users, pending results and failures set by one test do not
        // reach the next.
        resetStandIns(); Identity.reset(); LoginManager.reset()
    }

    /** The last node matching [matcher] inside its window: hidden sheets lie below it, an open sheet comes after the form. */
    private fun shown(matcher: SemanticsMatcher, fromEnd: Int = 0): SemanticsNodeInteraction {
        // All matches are fetched once so the interaction returned below can be indexed by the
        // same position the filter used.
        val all = rule.onAllNodes(matcher)
        // A node counts as shown only if its window bounds overlap the bounds of its root, found
        // by following parent links to the top. For example, with an "Email" field in the form and
        // another in a closed sheet below the screen, only the form field passes.
        val nodes = all.fetchSemanticsNodes().withIndex().filter { (_, n) -> n.boundsInWindow.overlaps(generateSequence(n) { it.parent }.last().boundsInWindow) }
        // Counts from the end: fromEnd 0 is the last shown match and 1 the one before it. With
        // fewer than fromEnd + 1 shown matches, the index is negative and the list lookup throws.
        return all[nodes[nodes.size - 1 - fromEnd].index]
    }
    /** The visible password fields, counted from the last one (the repeat field in the sign-up sheet). */
    private fun password(fromEnd: Int = 0) = shown(SemanticsMatcher.keyIsDefined(SemanticsProperties.Password), fromEnd)
    /**
     * waitForIdle lets recomposition and posted work settle before the next lookup or toast read.
     */
    private fun click(text: String) { shown(hasText(text)).performClick(); rule.waitForIdle() }
    /**
     * Requiring hasSetTextAction skips labels and buttons with the same text. An empty field
     * matches by its placeholder and a filled one by its current text, which is why later steps
     * look fields up by what was typed, as with field(" ") or field("ana@example").
     */
    private fun field(placeholder: String) = shown(hasText(placeholder) and hasSetTextAction())
    private fun type(placeholder: String, text: String) = field(placeholder).performTextInput(text)
    /**
     * Pairs one button press with the newest toast read after the press has settled, which is how
     * each validation step is checked.
     */
    private fun toastAfter(text: String): String? { click(text); return latestToast() }
    /**
     * Home is recognised by the "My exchanges" text once the UI is idle.
     */
    private fun home() { rule.waitForIdle(); assertTrue("My exchanges" in rule.screenTexts()) }
    /**
     * Queries by the uid field rather than the document id, so a test can assert that exactly one
     * document exists for the user.
     */
    private fun userDocs(uid: String) = db.collection("usuarios").whereEqualTo("uid", uid).get().result.toList()

    private fun loadedUrl(): String? {
        // A depth-first search through the view tree that returns the first WebView it meets, or
        // null when there is none.
        fun find(v: View): WebView? = v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // Looks only inside the latest dialog's window, so a legal link must have opened its
        // dialog just before this call.
        return shadowOf(find(ShadowDialog.getLatestDialog().window!!.decorView)).lastLoadedUrl
    }

    /** Presses the Facebook or Google button and answers its stand-in screen; the clock runs by hand while the loader dialog is up. */
    private fun socialLogin(scenario: ActivityScenario<MainActivity>, button: String) {
        // The click settles with the clock still running automatically; manual timing starts only
        // after the button has started its sign-in activity.
        click(button)
        // With autoAdvance off, time moves only through the advanceTimeBy calls below, which keeps
        // delivering the result and the following steps in a fixed order.
        rule.mainClock.autoAdvance = false
        scenario.onActivity {
            // The button must have started an activity for a result; for the Google button its
            // request code has to be 2.
            val started = shadowOf(it).nextStartedActivityForResult
            if (button.endsWith("Google")) assertEquals(2, started.requestCode)
            // The started intent itself goes back as the result data with RESULT_OK.
            shadowOf(it).receiveResult(started.intent, Activity.RESULT_OK, started.intent)
        }
        // Four steps of 300 ms, 1200 ms in all, each followed by waitForIdle so work scheduled in
        // one step runs before the next.
        repeat(4) { rule.mainClock.advanceTimeBy(300); rule.waitForIdle() }
        // Automatic advance is restored before home() so later waits in this test run normally.
        rule.mainClock.autoAdvance = true
        home()
    }

    @Test
    fun signUpCreatesAccountAndUserDocument() {
        launch()
        click("Sign up")
        type("First name", "Ana"); type("Last name", "Lopez"); type("Email", "ana@example.com")
        type("Password", "secret123"); type("Repeat password", "secret123")
        // Each legal link opens a dialog holding a WebView. After its URL is checked, the back
        // arrow closes it, and the control with the link's content description is clicked so that
        // box is accepted for sign-up.
        for ((link, url) in listOf("Privacy policy" to "https://app.example/privacy", "Terms and conditions" to "https://app.example/terms")) {
            click(link)
            assertEquals(url, loadedUrl())
            rule.onNodeWithContentDescription("Arrow back").performClick()
            rule.onNodeWithContentDescription(link).performClick()
        }
        assertEquals("Account created. Check your email to verify it.", toastAfter("Sign up"))

        // Sign-up leaves the new account signed in, with a display name made of first and last
        // name joined by a space.
        val user = Firebase.auth.currentUser!!
        assertEquals("Ana Lopez", user.displayName)
        assertTrue(user.isEmailVerified)
        val doc = userDocs(user.uid).single()
        // At sign-up the document stores an empty token and the language "en".
        assertEquals(listOf("Ana", "Lopez", "", "en"), listOf("nombre", "apellido", "token", "lang").map { doc.getString(it) })
        // The form is cleared and the sheet closed.
        assertFalse("Ana" in rule.screenTexts())
        // Every editable node, shown or hidden, must be empty, which covers both the login form
        // and the sign-up sheet.
        assertTrue(rule.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().all { it.config[SemanticsProperties.EditableText].text.isEmpty() })
    }

    @Test
    fun signUpChecksRunInOrderAndATakenEmailFails() {
        createUser("Ana", "Lopez", "ana@example.com")
        val scenario = launch()
        click("Sign up")
        // Each step changes one thing and expects the toast of the first check still failing, so
        // the list also fixes the check order. For example, "secret1" in Password with an empty
        // repeat still gives "Enter a password", and a five-letter repeat "secre" gives the
        // seven-character rule.
        val steps = listOf<Pair<() -> Any, String>>(
            {} to "Enter your first name",
            { type("First name", " ") } to "Enter your first name",
            { field(" ").performTextReplacement("Leo") } to "Enter your last name",
            { type("Last name", "Ruiz") } to "Enter your email",
            { type("Email", "ana@example") } to "Enter a valid email",
            { field("ana@example").performTextReplacement("ana@example.com") } to "Enter a password",
            { type("Password", "secret1") } to "Enter a password",
            { type("Repeat password", "secre") } to "The password must have at least 7 characters",
            { password().performTextReplacement("secret2") } to "The passwords do not match",
            { password().performTextReplacement("secret1") } to "Accept the privacy policy",
            { rule.onNodeWithContentDescription("Privacy policy").performClick() } to "Accept the terms and conditions",
            { rule.onNodeWithContentDescription("Terms and conditions").performClick() } to "Error!",
        )
        // Each act is followed by a fresh press of Sign up, so every toast belongs to exactly one
        // step.
        for ((act, toast) in steps) {
            act()
            assertEquals(toast, toastAfter("Sign up"))
        }
        // The last step fails with "Error!" because the email already belongs to the user created
        // first, so only that user's document exists.
        assertEquals(1, db.collection("usuarios").get().result.count())
        // The form outlives the activity being recreated, as on rotation.
        scenario.recreate()
        // "Leo" was typed into the sheet, so seeing it again after recreation shows the sign-up
        // sheet's form was kept.
        assertTrue("Leo" in rule.screenTexts())
    }

    @Test
    fun emailLoginFillsPrefsMergesDeviceInfoAndShowsHome() {
        // The created user's uid is what Prefs and the document query are checked against.
        val uid = createUser("Ana", "Lopez", "ana@example.com")
        launch()
        type("Email", "ana@example.com"); type("Password", "secret123")
        click("Log in")
        home()

        assertEquals(listOf(uid, "ana@example.com", "Ana", "Lopez", fcmToken, "Password"),
            with(prefs) { listOf(getUserID(), getUserEmail(), getUserName(), getUserLast(), getUserToken(), getLoginMethod()) })
        assertTrue(prefs.getUserIsLogged() && prefs.getDeviceInfo())
        val doc = userDocs(uid).single()
        // The login merges os, appVersion (the BuildConfig version), token and lang into the
        // existing document, while nombre keeps the sign-up value and there is still exactly one
        // document.
        assertEquals(listOf("Ana", "Android", "3.0.11", fcmToken, "en"), listOf("nombre", "os", "appVersion", "token", "lang").map { doc.getString(it) })
    }

    @Test
    fun emailLoginRejectsBadInputWrongPasswordAndUnverifiedEmail() {
        createUser("Ana", "Lopez", "ana@example.com")
        // A second account is created and signed out so the app starts logged out; the
        // verification toast below shows this account is not verified.
        Firebase.auth.createUserWithEmailAndPassword("leo@example.com", "secret123").result
        Firebase.auth.signOut()
        val scenario = launch()
        // The same toast covers empty fields, "ana@example" and the six-letter "secret". Only the
        // well-formed pair with a wrong password gets "Wrong email or password".
        assertEquals("Enter your email and password", toastAfter("Log in"))
        type("Email", "ana@example"); type("Password", "secret123")
        assertEquals("Enter your email and password", toastAfter("Log in"))
        field("ana@example").performTextReplacement("ana@example.com")
        password().performTextReplacement("secret")
        assertEquals("Enter your email and password", toastAfter("Log in"))
        password().performTextReplacement("secret124")
        assertEquals("Wrong email or password", toastAfter("Log in"))
        // The typed email outlives the activity being recreated, as on rotation.
        scenario.recreate()
        assertTrue("ana@example.com" in rule.screenTexts())
        field("ana@example.com").performTextReplacement("leo@example.com")
        password().performTextReplacement("secret123")
        assertEquals("Verify your email before logging in", toastAfter("Log in"))

        // After every rejected login nothing is stored: the user is not logged in, the user id is
        // empty and the login screen is still shown.
        assertFalse(prefs.getUserIsLogged())
        assertEquals("", prefs.getUserID())
        assertTrue("Forgot your password?" in rule.screenTexts())
        // Without a messaging token the login stops with the service toast.
        FirebaseMessaging.failure = IllegalStateException("no messaging service")
        // Switching back to Ana's verified account leaves the missing messaging token as the only
        // reason for the login to stop.
        field("leo@example.com").performTextReplacement("ana@example.com")
        assertEquals("The service is not available, try again later", toastAfter("Log in"))
        assertFalse(prefs.getUserIsLogged())
    }

    @Test
    fun forgottenPasswordSendsTheResetMail() {
        createUser("Ana", "Lopez", "ana@example.com")
        launch()
        click("Forgot your password?")
        type("Email", "ana@example.com")
        // Send runs the reset for the typed address, and the answer appears as an alert text
        // rather than a toast.
        click("Send")
        assertTrue("Check your email to reset your password." in rule.screenTexts())
        click("OK")
        // Confirming the success alert also clears the typed address.
        assertFalse("ana@example.com" in rule.screenTexts())
    }

    @Test
    fun forgottenPasswordAlertsOnMalformedAndUnknownAddresses() {
        launch()
        click("Forgot your password?")
        for ((address, alert) in listOf("ana@example" to "Enter a valid email.", "ana@example.com" to "The email could not be sent, try again.")) {
            // The field is found by its placeholder on the first pass and by the previous address
            // on the second, since a filled field no longer shows its placeholder.
            field(if (address == "ana@example") "Email" else "ana@example").performTextReplacement(address)
            click("Send")
            assertTrue(alert in rule.screenTexts())
            click("OK")
            // Pressing OK removes the alert each time before the next address is tried.
            assertFalse(alert in rule.screenTexts())
        }
        // After a failure the address is kept, unlike after the successful send, which clears it.
        assertTrue("ana@example.com" in rule.screenTexts())
    }

    @Test
    fun facebookLoginCreatesTheUserDocument() {
        socialLogin(launch(), "Continue with Facebook")

        val user = Firebase.auth.currentUser!!
        assertEquals("facebook.user@example.com", user.email)
        val doc = userDocs(user.uid).single()
        // A Facebook user's document puts the whole display name in nombre and leaves apellido
        // empty.
        assertEquals(listOf("Facebook User", "", fcmToken, "Android", "3.0.11"), listOf("nombre", "apellido", "token", "os", "appVersion").map { doc.getString(it) })
        assertEquals(listOf(user.uid, "facebook.user@example.com", "Facebook User", "Facebook"),
            with(prefs) { listOf(getUserID(), getUserEmail(), getUserName(), getLoginMethod()) })
        assertTrue(prefs.getUserIsLogged())
    }

    @Test
    fun googleLoginThroughOneTapCreatesTheUserDocument() {
        socialLogin(launch(), "Continue with Google")

        val user = Firebase.auth.currentUser!!
        assertEquals("google.user@example.com", user.email)
        val doc = userDocs(user.uid).single()
        // Google sign-in fills the document the same way: full display name in nombre, empty
        // apellido.
        assertEquals(listOf("Google User", "", fcmToken, "Android"), listOf("nombre", "apellido", "token", "os").map { doc.getString(it) })
        assertEquals(listOf(user.uid, "google.user@example.com", "Google User", "Google"),
            with(prefs) { listOf(getUserID(), getUserEmail(), getUserName(), getLoginMethod()) })
    }

    @Test
    fun returningFacebookAndGoogleUsersAreMergedIntoTheirDocument() {
        for ((button, credential) in listOf<Pair<String, AuthCredential>>(
            "Continue with Facebook" to FacebookAuthProvider.getCredential("facebook.user@example.com|Facebook User"),
            "Continue with Google" to GoogleAuthProvider.getCredential("google.user@example.com|Google User", null),
        )) {
            // Signing in first with the same credential fixes the uid the app will get. A document
            // with older values is then added for it, and Prefs are cleared so the app starts
            // logged out.
            val uid = Firebase.auth.signInWithCredential(credential).result.user!!.uid
            Firebase.auth.signOut()
            db.collection("usuarios").add(hashMapOf("uid" to uid, "nombre" to "Fede", "apellido" to "Ruiz", "token" to "old")).result
            prefs.clearPrefs()
            val scenario = launch()
            socialLogin(scenario, button)

            val doc = userDocs(uid).single()
            // Names from the existing document are kept over the provider's display name, while
            // token and os are replaced, and there is still one document.
            assertEquals(listOf("Fede", "Ruiz", fcmToken, "Android"), listOf("nombre", "apellido", "token", "os").map { doc.getString(it) })
            // Prefs take the names from the existing document too, not from the provider.
            assertEquals(listOf(uid, "Fede", "Ruiz", fcmToken), with(prefs) { listOf(getUserID(), getUserName(), getUserLast(), getUserToken()) })
            // The scenario is closed so the second provider starts with a new activity.
            scenario.close()
        }
    }
}
