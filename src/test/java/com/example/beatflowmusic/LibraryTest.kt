/*
 * Drives the Library tab end to end: scanning the two WAV files, building a playlist from the play
 * queue and deleting it, and importing a cloud track. Each is checked on screen, in AppViewModel's
 * flows and in the Log tab. Two further classes rerun the scan with no files and with the audio
 * permission withdrawn.
 */
package com.example.beatflowmusic

import android.Manifest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.hasSetTextAction
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

@OptIn(ExperimentalTestApi::class)
class LibraryTest : AppTestBase() {

    /**
     * Finds a text field by its label among nodes that accept text input, scrolls it into view and
     * types. onNode fails unless exactly one node matches.
     */
    private fun type(label: String, value: String) =
        compose.onNode(hasSetTextAction() and hasText(label)).performScrollTo().performTextInput(value)

    @Test
    fun scanListsBothFilesAndLogsTheScan() {
        val tracks = scan()
        compose.onNodeWithText("Scan complete: 2 tracks found").assertExists()
        assertEquals(listOf("Moonlight", "Sunrise"), tracks.map { it.title })
        // Ten minutes of audio, as written by AppTestBase, reads back as 600,000 ms.
        assertEquals(listOf(600_000L, 600_000L), tracks.map { it.durationMs })
        assertTrue(tracks.all { it.uri.startsWith("content://media/external/audio/media/") && it.format == "WAV" })
        compose.onNodeWithText("Sunrise").assertExists()
        click("Log")
        waitFor(hasText("Found 2 local tracks"))
    }

    @Test
    fun playlistIsCreatedFromTheQueueAndDeleted() {
        scan()
        click("Sunrise")
        // Clicking a track makes the scanned library the queue, so the playlist made from it holds
        // both tracks.
        until { viewModel.currentQueue.value.size == 2 }
        type("Playlist name", "Road trip")
        click("Create")
        waitFor(hasText("2 tracks"))
        // The delete control is taken as the single clickable node beside the playlist's name.
        compose.onNode(hasClickAction() and hasAnySibling(hasText("Road trip")), useUnmergedTree = true).performClick()
        until { runBlocking { viewModel.playlists.first() }.isEmpty() }
        compose.waitUntilDoesNotExist(hasText("Road trip"), 10_000)
    }

    @Test
    fun cloudImportListsTheTrackAndLogsIt() {
        type("Title", "Night Drive")
        type("URL", "https://example.com/night.mp3")
        type("Provider", "Dropbox")
        click("Import")
        waitFor(hasText("Cloud tracks (1)"))
        compose.onNodeWithText("Cloud Import (Dropbox)").assertExists()
        // No scan ran, so the cloud track is the only entry in the list.
        val track = runBlocking { viewModel.tracks.first() }.single()
        assertTrue(track.isFromCloud && track.uri == "https://example.com/night.mp3")
        click("Log")
        waitFor(hasText("Imported track 'Night Drive' from Dropbox"))
    }
}

class EmptyLibraryTest : AppTestBase(songs = emptyMap()) {
    @Test
    fun scanWithNothingToFindEndsWithoutRows() {
        scan()
        compose.onNodeWithText("Scan complete: 0 tracks found").assertExists()
        compose.onNodeWithText("Tracks (0)").assertExists()
        assertTrue(tracks().isEmpty())
    }
}

class DeniedLibraryTest : AppTestBase() {
    @Test
    fun scanWithoutThePermissionEndsInItsError() {
        // HostRule granted this permission before launch. It is withdrawn here, after the activity
        // is up, and the scan is then started on the view model directly.
        shadowOf(compose.activity.application).denyPermissions(Manifest.permission.READ_MEDIA_AUDIO)
        viewModel.triggerScan()
        waitFor(hasText("Scan failed: Permission Denial", substring = true))
        assertTrue(tracks().isEmpty())
    }
}
