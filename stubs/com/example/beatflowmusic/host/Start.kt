package com.example.beatflowmusic.host

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.doubleClick
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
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
 * "beside:TEXT" (clicks the control without a text of its own beside TEXT), "type:LABEL=VALUE",
 * "slide:LABEL=VALUE" (sets the slider beside the text containing LABEL), "wait:SECONDS", prints
 * the texts on screen after each (a marked line, such as the current lyric, starts with ">", a
 * switch shows as [on] or [off]), and saves the last screen as target/screen.png.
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
                "beside" -> shown(hasClickAction() and hasAnySibling(hasText(arg)) and !hasText).performClick()
                "type" -> arg.split('=', limit = 2).let { (label, value) ->
                    shown(hasSetTextAction() and hasText(label)).performTextInput(value)
                }
                "slide" -> arg.split('=', limit = 2).let { (label, value) ->
                    // The first slider after the text among its siblings, else the nearest before it.
                    val text = shown(hasText(label, substring = true)).fetchSemanticsNode()
                    val siblings = text.parent!!.children.let { it.drop(it.indexOfFirst { node -> node.id == text.id }) + it.reversed() }
                    val slider = siblings.first { SemanticsActions.SetProgress in it.config }.id
                    compose.onNode(SemanticsMatcher("slider beside $label") { it.id == slider })
                        .performSemanticsAction(SemanticsActions.SetProgress) { it(value.toFloat()) }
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
        val lists = compose.onAllNodes(hasScrollToNodeAction())
        check(letTimePass(10_000) {
            compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() ||
                lists.fetchSemanticsNodes().indices.any { runCatching { lists[it].performScrollToNode(matcher) }.isSuccess }
        }) { "nothing shows $matcher" }
        return compose.onAllNodes(matcher).onFirst().also { node -> runCatching { node.performScrollTo() } }
    }

    private fun printScreen(title: String) {
        println("== $title")
        val isSwitch = SemanticsMatcher.keyIsDefined(SemanticsProperties.ToggleableState)
        compose.onAllNodes(hasText or isSwitch or SemanticsMatcher.keyIsDefined(SemanticsProperties.EditableText), useUnmergedTree = true)
            .fetchSemanticsNodes().forEach { node ->
                val texts = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }
                val field = node.config.getOrNull(SemanticsProperties.EditableText)?.text
                val switch = node.config.getOrNull(SemanticsProperties.ToggleableState)?.let { if (it == ToggleableState.On) "[on]" else "[off]" }
                val mark = if (node.config.getOrNull(SemanticsProperties.Selected) == true) "> " else "  "
                println(mark + (texts + listOfNotNull(field?.let { "[$it]" }, switch)).joinToString(" "))
            }
    }
}

private val hasText = SemanticsMatcher.keyIsDefined(SemanticsProperties.Text)

fun main() {
    val result = JUnitCore.runClasses(Start::class.java)
    result.failures.forEach { println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}
