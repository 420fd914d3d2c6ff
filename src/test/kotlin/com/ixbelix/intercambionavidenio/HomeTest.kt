/*
 * Checks the bottom bar. Each of its four items, found by content description, must lead to a
 * screen identified by one text, ending back on My Exchanges. Opening Participants from a card
 * then shows a screen with no "Settings" item, so the bar is hidden off the menu routes.
 */
package com.ixbelix.intercambionavidenio

import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.*
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The bottom bar opens the four menu destinations and shows only on them. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h800dp")
class HomeTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Before
    fun setUp() = resetStandIns()

    @Test
    fun bottomBarSwitchesBetweenTheFourMenuRoutesOnly() {
        val uid = createUser("Ana", "Lopez", "ana@example.com")
        logIn(uid, "Ana", "Lopez", "ana@example.com")
        // One exchange gives the list a card to open at the end.
        createExchange(uid, mapOf(uid to "Ana Lopez"))
        launch()
        // Each pair is an item and a text expected on its screen.
        for ((item, shown) in listOf("Create Exchange" to "Create exchange", "Profile" to "Log out",
                "Settings" to "Privacy policy", "My Exchanges" to "Office party")) {
            rule.onNodeWithContentDescription(item).performClick()
            rule.waitForIdle()
            assertTrue(item, rule.screenTexts().contains(shown))
        }
        rule.onNodeWithText("Office party").performClick()
        rule.onNodeWithText("Participants").performClick()
        rule.waitForIdle()
        assertTrue(rule.screenTexts().contains("Me"))
        // No node carries the "Settings" description here, so the bar is not shown.
        rule.onAllNodesWithContentDescription("Settings").assertCountEquals(0)
    }
}
