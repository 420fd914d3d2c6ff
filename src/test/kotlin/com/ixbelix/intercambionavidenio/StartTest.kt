/*
 * Tests what MainActivity shows at start: the login form when nobody is signed in, home once logIn
 * has signed a user in and filled the prefs, and an update dialog driven by the remote
 * "android_min_version". Each test builds its state through the TestSupport helpers (createUser,
 * then logIn) before calling launch(), so the app reads that state as it starts.
 */
package com.ixbelix.intercambionavidenio

import android.content.Intent
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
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

/** Start, the login form or home, and the update check. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h800dp")
class StartTest {
    /**
     * An empty rule holds no activity of its own; it finds the Compose content of whatever
     * activity launch() starts.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    @Before
    fun setUp() = resetStandIns()

    @Test
    fun startShowsLoginFormThenHomeWhenLoggedIn() {
        val first = launch()
        rule.onNodeWithText("Log in").assertIsDisplayed()
        rule.onNodeWithText("Continue with Google").assertIsDisplayed()
        // Closing the logged-out activity leaves the second launch's screen as the only one the
        // rule searches.
        first.close()

        val uid = createUser("Ana", "Lopez", "ana@example.com")
        // createUser signs the account out again, so logIn is needed to sign it in and fill the
        // prefs.
        logIn(uid, "Ana", "Lopez", "ana@example.com")
        launch()
        rule.onNodeWithText("My exchanges").assertIsDisplayed()
    }

    @Test
    fun updateDialogOnlyForANewerMinimumVersion() {
        val prefs = Prefs(ApplicationProvider.getApplicationContext())
        val uid = createUser("Ana", "Lopez", "ana@example.com")
        // The app reports version 3.0.11 (see the test below), so only 3.1.0 is newer. A plain
        // string comparison would put "3.0.9" above "3.0.11"; the two-part and non-numeric entries
        // must not prompt an update either.
        for ((version, update) in listOf("3.1.0" to true, "3.0.11" to false, "3.0.9" to false, "2.9.20" to false, "3.1" to false, "3.x.0" to false)) {
            // An update case leaves the user logged out, so each version starts from a fresh
            // login.
            logIn(uid, "Ana", "Lopez", "ana@example.com")
            FirebaseRemoteConfig.publish("android_min_version", version)
            val scenario = launch()
            rule.waitForIdle()
            // The version string is the assertion message, naming the failing case.
            assertEquals(version, update, rule.screenTexts().contains("Update available"))
            assertEquals(version, !update, prefs.getUserIsLogged())
            if (update) {
                rule.onNodeWithText("Update").performClick()
                scenario.onActivity {
                    // Robolectric records started activities without running them, so the Play
                    // Store intent can be read back here.
                    val opened = shadowOf(it).nextStartedActivity
                    assertEquals(Intent.ACTION_VIEW, opened.action)
                    assertEquals("market://details?id=com.ixbelix.intercambionavidenio", opened.dataString)
                }
            }
            scenario.close()
        }
    }

    @Test
    fun loggedInUserWithoutDeviceInfoGetsItWritten() {
        val uid = createUser("Ana", "Lopez", "ana@example.com")
        logIn(uid, "Ana", "Lopez", "ana@example.com")
        val prefs = Prefs(ApplicationProvider.getApplicationContext())
        // logIn saves the device-info flag, so removing it gives a logged-in user without one.
        prefs.storage.edit().remove("deviceInfo").apply()
        assertFalse(prefs.getDeviceInfo())

        launch()
        rule.waitForIdle()

        val user = db.collection("usuarios").whereEqualTo("uid", uid).get().result.first()
        assertEquals("Android", user.getString("os"))
        assertEquals("3.0.11", user.getString("appVersion"))
        // The last name stored by createUser is still present after the app's write.
        assertEquals("Lopez", user.getString("apellido"))
        assertTrue(prefs.getDeviceInfo())
    }
}
