/*
 * Works as a runnable entry point rather than a check: it resets the app's data, builds the launch
 * intent from system properties, starts the main activity and dumps what ends up on screen. A link
 * property turns the intent into a view of that URI. A notification property is split at its last
 * colon into an action and a destination extra, the shape a tapped notification's intent carries.
 * The texts on screen, the latest toast and a natively rendered PNG screenshot are written out for
 * inspection.
 */
package com.ixbelix.intercambionavidenio

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app under Robolectric (not part of the test run; see the README):
 *   -Dstart.link=intercambio://app.example/id/ID          opens a deep link
 *   -Dstart.notification=TYPE:DESTINATION                 opens a notification's intent
 *   -Dstart.screenshot=FILE                               where the PNG goes (target/start.png)
 * prints the texts on screen and saves a screenshot.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
class StartApp {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun start() {
        resetStandIns()
        val intent = appIntent()
        System.getProperty("start.link")?.takeIf { it.isNotBlank() }?.let {
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(it)
        }
        System.getProperty("start.notification")?.takeIf { it.isNotBlank() }?.let {
            // Splitting at the last colon keeps colons inside the type: Exchange:Start:ID gives
            // the action Exchange:Start and the destination ID.
            intent.action = it.substringBeforeLast(':')
            intent.putExtra("destination", it.substringAfterLast(':'))
        }
        launch(intent).onActivity { activity ->
            rule.waitForIdle()
            println("== Texts on screen ==")
            rule.screenTexts().forEach { println(it) }
            latestToast()?.let { println("== Toast: $it") }
            val out = File(System.getProperty("start.screenshot") ?: "target/start.png")
            // PNG is lossless, so the quality value of 100 has no effect.
            out.outputStream().use { screenshot(activity).compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("== Screenshot: ${out.absolutePath}")
        }
    }

    private fun screenshot(activity: Activity): Bitmap {
        val view = activity.window.decorView
        // The bitmap matches the decor view's current size; PixelCopy reports through a
        // main-looper handler, so the looper is idled before the bitmap is returned.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        PixelCopy.request(activity.window, bitmap, {}, Handler(Looper.getMainLooper()))
        idleMain()
        return bitmap
    }
}
