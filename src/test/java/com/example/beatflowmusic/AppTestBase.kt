/*
 * Base for the app tests. A rule chain writes the songs into a temporary folder, prepares the host
 * through HostRule and then launches MainActivity. The helpers drive the UI and read the
 * activity's AppViewModel. Every wait goes through until, which lets up to 10 s pass and fails
 * with an IllegalStateException if the condition never holds.
 */
package com.example.beatflowmusic

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.ViewModelProvider
import com.example.beatflowmusic.data.database.TrackEntity
import com.example.beatflowmusic.host.HostRule
import com.example.beatflowmusic.host.letTimePass
import com.example.beatflowmusic.presentation.viewmodel.AppViewModel
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.rules.RuleChain
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * MainActivity started as the README's start does it, over a music folder that holds [songs]
 * (title to seconds) as 8 kHz WAV files.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase(private val songs: Map<String, Int> = mapOf("Moonlight" to 600, "Sunrise" to 600)) {
    private val music = TemporaryFolder()
    val compose = createAndroidComposeRule<MainActivity>()
    /**
     * The lambda runs inside HostRule's evaluate, after the outer TemporaryFolder has created its
     * root. So the WAV files are written before the folder is handed to HostRule.
     */
    val host = HostRule {
        songs.forEach { (title, seconds) -> wav(File(music.root, "$title.wav"), seconds) }
        music.root
    }

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(music).around(host).around(compose)

    /**
     * Looked up anew on each access. The provider returns the instance kept in the activity's
     * ViewModelStore, which is the one the screen uses.
     */
    val viewModel get() = ViewModelProvider(compose.activity)[AppViewModel::class.java]

    fun until(condition: () -> Boolean) = check(letTimePass(10_000, condition)) { "condition not met within 10 s" }

    fun waitFor(matcher: SemanticsMatcher) = until {
        compose.onAllNodes(matcher, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
    }

    fun click(text: String) {
        waitFor(hasText(text))
        compose.onAllNodes(hasText(text), useUnmergedTree = true).onFirst()
            .also { runCatching { it.performScrollTo() } }.performClick()
        compose.waitForIdle()
    }

    /** Scans from the Library tab and returns the local tracks once they are listed. */
    fun scan(): List<TrackEntity> {
        click("Scan")
        waitFor(hasText("Scan complete", substring = true))
        // With an empty song map this holds at once, since the count to reach is zero.
        until { tracks().size == songs.size }
        return tracks()
    }

    fun tracks() = runBlocking { viewModel.tracks.first() }.filterNot { it.isFromCloud }

    private fun wav(file: File, seconds: Int) = file.outputStream().buffered().use { out ->
        val size = 8000 * seconds
        fun int(v: Int) = out.write(byteArrayOf(v.toByte(), (v shr 8).toByte(), (v shr 16).toByte(), (v shr 24).toByte()))
        fun short(v: Int) = out.write(byteArrayOf(v.toByte(), (v shr 8).toByte()))
        out.write("RIFF".toByteArray()); int(36 + size); out.write("WAVEfmt ".toByteArray()); int(16)
        short(1); short(1); int(8000); int(8000); short(1); short(8)
        out.write("data".toByteArray()); int(size)
        // Every sample is 128, the midpoint of unsigned 8-bit PCM, so the file is silence.
        repeat(size) { out.write(128) }
    }
}
