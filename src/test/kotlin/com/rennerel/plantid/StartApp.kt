/*
 * Drives one cold start of the app through its splash, onboarding, login and main screens. The
 * compose rule launches MainActivity before the test body runs, so the first capture shows
 * whatever is on screen at that moment. Each later step waits for a known label, records the
 * screen, then taps the button that leads on to the next one.
 */
package com.rennerel.plantid

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import com.rennerel.plantid.activity.MainActivity
import java.io.File
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import standin.server.main as startStandIns

// The README's start command: opens the app at MainActivity through the real Application and Hilt, with the
// stand-in servers up, and leaves a screenshot and the on-screen text of each first screen in target/start/.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    companion object {
        @BeforeClass
        @JvmStatic
        fun servers() = startStandIns(emptyArray())
    }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * The path is relative to the working directory of the test run; a rerun overwrites files with
     * the same names.
     */
    private val out = File("target/start").apply { mkdirs() }

    private fun capture(name: String) {
        // Draws only after composition and layout have settled, so the picture and the text come
        // from the same frame.
        rule.waitForIdle()
        val view = rule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File(out, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Walks the unmerged semantics tree level by level: each step replaces a level with all of
        // its children, and the sequence ends at the first empty level. Every Text composable
        // therefore adds its own strings, in top-down order, and nodes without text add nothing.
        val texts = rule.onRoot(useUnmergedTree = true).fetchSemanticsNode().let { root ->
            generateSequence(listOf(root)) { level -> level.flatMap { it.children }.ifEmpty { null } }.flatten()
                .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }.toList()
        }
        File(out, "$name.txt").writeText(texts.joinToString("\n"))
        println("== $name: ${texts.joinToString(" | ")}")
    }

    /**
     * Matches on a substring; waitUntil fails the test if nothing matches within 20 s.
     */
    private fun waitFor(text: String) =
        rule.waitUntil(20_000) { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun start() {
        capture("1-splash")
        waitFor("Get Started")
        capture("2-onboarding")
        rule.onNodeWithText("Get Started").performClick()
        waitFor("Continue as user")
        capture("3-login")
        rule.onNodeWithText("Continue as user").performClick()
        waitFor("My Garden")
        capture("4-main")
    }
}
