package com.torvovio.chargerremovalalert

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * The start (not part of the test run): opens the launcher activity that the manifest names, lets the
 * splash run out, follows each screen that opens and prints the last one with its texts.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // The launcher activity comes from the manifest; the run fails here if none is declared.
        var activity = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        // Five seconds lets the splash hand over, which AppTest shows happens between four and
        // five seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        while (true) {
            // Robolectric only records started activities; each one is built here in turn until
            // none is left.
            val next = shadowOf(app).nextStartedActivity ?: break
            // Intents without a component in this app, such as the overlay settings action, are
            // consumed but not opened.
            if (next.component?.packageName == app.packageName) activity = launch(next)
        }
        println("Showing: " + activity.javaClass.simpleName)
        texts(activity.window.decorView).forEach { println("  " + it) }
        println("Last toast: " + ShadowToast.getTextOfLatestToast())
    }
}

/**
 * Runs create, start, resume and visible for the screen the intent names; an intent with no
 * component fails.
 */
fun launch(intent: Intent): Activity =
    Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)
        .setup().get()

/** The texts of the text views and buttons below view. */
fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}
