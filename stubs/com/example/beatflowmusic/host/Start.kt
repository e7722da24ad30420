package com.example.beatflowmusic.host

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.doubleClick
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import com.example.beatflowmusic.MainActivity
import java.io.File
import kotlin.system.exitProcess
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start on this machine, where Robolectric is the host: MainActivity through the real
 * application, Hilt graph, Room database and ExoPlayer, with the MediaStore stand-in over the
 * folder -Dmusic. It runs the steps of -Dsteps (separated by ';'): "click:TEXT", "doubletap:TEXT",
 * "type:LABEL=VALUE", "wait:SECONDS", prints the texts on screen after each (a marked line, such
 * as the current lyric, starts with ">"), and saves the last screen as target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(HostRule { File(System.getProperty("music", "music")) }).around(compose)

    @Test
    fun run() {
        compose.waitForIdle()
        printScreen("start")
        System.getProperty("steps", "").split(';').map(String::trim).filter(String::isNotEmpty).forEach { step ->
            val (verb, arg) = step.split(':', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
            when (verb) {
                "click" -> shown(hasText(arg)).performClick()
                "doubletap" -> shown(hasText(arg)).performTouchInput { doubleClick() }
                "type" -> arg.split('=', limit = 2).let { (label, value) ->
                    shown(hasSetTextAction() and hasText(label)).performTextInput(value)
                }
                "wait" -> letTimePass((arg.toDouble() * 1000).toLong())
                else -> error("unknown step: $step")
            }
            letTimePass(500) // the app's answer to the step, as a user would wait for it
            printScreen(step)
        }
        val shot = File("target/screen.png")
        runCatching {
            val view = compose.activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            compose.runOnUiThread { view.draw(Canvas(bitmap)) }
            shot.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screenshot: $shot")
        }.onFailure { println("no screenshot: $it") }
    }

    /** The first node that matches once one shows, scrolled into view where it lies in a scrolling list. */
    private fun shown(matcher: SemanticsMatcher): SemanticsNodeInteraction {
        check(letTimePass(10_000) { compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }) { "nothing shows $matcher" }
        return compose.onAllNodes(matcher).onFirst().also { node -> runCatching { node.performScrollTo() } }
    }

    private fun printScreen(title: String) {
        println("== $title")
        val hasText = SemanticsMatcher.keyIsDefined(SemanticsProperties.Text)
        compose.onAllNodes(hasText or SemanticsMatcher.keyIsDefined(SemanticsProperties.EditableText), useUnmergedTree = true)
            .fetchSemanticsNodes().forEach { node ->
                val texts = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }
                val field = node.config.getOrNull(SemanticsProperties.EditableText)?.text
                val mark = if (node.config.getOrNull(SemanticsProperties.Selected) == true) "> " else "  "
                println(mark + (texts + listOfNotNull(field?.let { "[$it]" })).joinToString(" "))
            }
    }
}

fun main() {
    val result = JUnitCore.runClasses(Start::class.java)
    result.failures.forEach { println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}
