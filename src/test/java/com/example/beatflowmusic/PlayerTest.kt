/*
 * Plays the scanned WAV files through the app's MediaController and checks the player inside the
 * PlaybackService that HostRule created. It covers track choice, queue order, next and previous,
 * repeat and shuffle modes, lyric highlighting, seeking, playback after the activity is recreated,
 * and moving on at a track's end. Tests wait for the controller to connect before using
 * controller, whose getter throws while it is null.
 */
package com.example.beatflowmusic

import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.doubleClick
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTouchInput
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.media3.common.Player
import androidx.test.core.app.ActivityScenario
import com.example.beatflowmusic.data.player.PlaybackConnection
import com.example.beatflowmusic.presentation.navigation.PlaybackRepeatMode
import com.example.beatflowmusic.presentation.viewmodel.AppViewModel
import org.junit.Assert.assertEquals
import org.junit.Test

class PlayerTest : AppTestBase() {
    private val controller get() = viewModel.playbackConnection.mediaController!!
    /**
     * single() requires the service to hold exactly one session.
     */
    private val player get() = host.service.sessions.single().player

    /** Starts the scanned track [title] with the library as queue and holds it paused at its start. */
    private fun startPaused(title: String) {
        val tracks = scan()
        until { viewModel.playbackConnection.mediaController != null }
        viewModel.playTrack(tracks.single { it.title == title }, tracks)
        // Paused right after the play call, so the checks that follow are not carried along by
        // ongoing playback.
        controller.pause()
        until { viewModel.currentTrack.value?.title == title }
    }

    @Test
    fun clickOnATrackPlaysItThroughTheService() {
        scan()
        until { viewModel.playbackConnection.mediaController != null }
        var played = false
        controller.addListener(object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                // Latches true, so a later pause does not hide that playback started.
                played = played || isPlaying
            }
        })
        click("Sunrise")
        until { played }
        assertEquals("Sunrise", viewModel.currentTrack.value?.title)
        assertEquals(viewModel.currentTrack.value?.id, player.currentMediaItem?.mediaId)
        // The queue is the whole library in scan order, not just the clicked track.
        assertEquals(listOf("Moonlight", "Sunrise"), viewModel.currentQueue.value.map { it.title })
    }

    @Test
    fun theAppLeftAndOpenedAgainStillPlays() {
        scan()
        // Destroying the first activity leaves HostRule's service alive. The relaunched activity's
        // view model must connect a new controller before the click.
        compose.activityRule.scenario.moveToState(Lifecycle.State.DESTROYED)
        ActivityScenario.launch(MainActivity::class.java).use { reopened ->
            lateinit var connection: PlaybackConnection
            reopened.onActivity { connection = ViewModelProvider(it)[AppViewModel::class.java].playbackConnection }
            until { connection.mediaController != null }
            click("Sunrise")
            until { player.isPlaying }
        }
    }

    @Test
    fun nextAndPreviousMoveAlongTheQueue() {
        startPaused("Moonlight")
        viewModel.next()
        until { viewModel.currentTrack.value?.title == "Sunrise" }
        // Sunrise sits at index 1 of the queue Moonlight, Sunrise.
        assertEquals(1, player.currentMediaItemIndex)
        viewModel.previous()
        until { viewModel.currentTrack.value?.title == "Moonlight" }
    }

    @Test
    fun repeatModesReachThePlayer() {
        startPaused("Moonlight")
        click("Player")
        val expected = listOf(
            "Repeat: REPEAT_ONE" to (Player.REPEAT_MODE_ONE to false),
            "Repeat: REPEAT_ALL" to (Player.REPEAT_MODE_ALL to false),
            "Repeat: SHUFFLE" to (Player.REPEAT_MODE_ALL to true),
            "Repeat: REPEAT_OFF" to (Player.REPEAT_MODE_OFF to false)
        )
        var label = "Repeat: REPEAT_OFF"
        // Each click on the current label should move to the next mode: OFF, ONE, ALL, SHUFFLE and
        // back to OFF. SHUFFLE shows in the player as repeat-all with shuffle on.
        expected.forEach { (next, mode) ->
            click(label)
            waitFor(hasText(next))
            // Infix to binds tighter than ==, so this compares the pair of repeat mode and shuffle
            // flag with the expected pair.
            until { player.repeatMode to player.shuffleModeEnabled == mode }
            label = next
        }
        assertEquals(PlaybackRepeatMode.REPEAT_OFF, viewModel.repeatMode.value)
    }

    @Test
    fun lyricLineFollowsThePositionAndDoubleTapSeeks() {
        startPaused("Sunrise")
        click("Player")
        viewModel.seekTo(30_000)
        until { viewModel.progress.value in 30_000L until 40_000L }
        // At 30 s into Sunrise the test expects the DSP line to be marked selected and the
        // placeholder line not.
        compose.onNodeWithText("This local track is routed through BeatFlow DSP").assertIsSelected()
        compose.onNodeWithText("[Music Playing]").assertIsNotSelected()
        compose.onNodeWithText("The Canvas FFT visualizer is running on native hooks").performTouchInput { doubleClick() }
        // Double-tapping a lyric line seeks to it. The test expects that line to begin between 60
        // and 80 s and checks both the view model and the player.
        until { viewModel.progress.value in 60_000L until 80_000L && player.currentPosition in 60_000L until 80_000L }
        compose.onNodeWithText("The Canvas FFT visualizer is running on native hooks").assertIsSelected()
    }
}

/**
 * Two-second tracks end within the wait, so this checks the automatic move to Sunrise and that the
 * player reports no error.
 */
class QueueEndTest : AppTestBase(mapOf("Moonlight" to 2, "Sunrise" to 2)) {
    @Test
    fun aTrackPlayedToItsEndGoesOnToTheNextOfTheQueue() {
        scan()
        until { viewModel.playbackConnection.mediaController != null }
        click("Moonlight")
        until { viewModel.currentTrack.value?.title == "Sunrise" }
        val player = host.service.sessions.single().player
        assertEquals(1, player.currentMediaItemIndex)
        assertEquals(null, player.playerError)
    }
}
