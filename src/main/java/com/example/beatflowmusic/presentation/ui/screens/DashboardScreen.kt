/*
 * Builds the Library and Log tabs. DashboardScreen collects the view model's tracks once, splits
 * them into local and cloud lists with derived state, and lays out one lazy list. The list holds
 * the scan controls, local tracks, playlist creation and cards, the cloud import form and cloud
 * tracks. Keys and content types are built from the same list value whose size gives the item
 * count. LogScreen lists log entries with a formatted timestamp.
 */
package com.example.beatflowmusic.presentation.ui.screens

import android.Manifest
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.example.beatflowmusic.data.database.TrackEntity
import com.example.beatflowmusic.domain.repository.ScanStatus
import com.example.beatflowmusic.presentation.viewmodel.AppViewModel
import java.text.DateFormat
import java.util.Date

/**
 * One painter is shared by every cover, so no new object is made per row.
 */
private val coverPlaceholder = ColorPainter(Color(0xFF9333EA))

/**
 * A track's cover, loaded by Coil; a plain square stands in while loading and when there is none.
 */
@Composable
internal fun Cover(url: String?, size: Dp) {
    // The placeholder shows while loading, error shows when the load fails, and fallback shows
    // when url is null.
    AsyncImage(
        model = url,
        contentDescription = null,
        placeholder = coverPlaceholder,
        error = coverPlaceholder,
        fallback = coverPlaceholder,
        modifier = Modifier.size(size)
    )
}

/**
 * One track: cover, title and artist; the current track is marked and shows whether it plays.
 */
@Composable
fun TrackRowItem(track: TrackEntity, isCurrentlyPlaying: Boolean, isPlaying: Boolean, onClick: () -> Unit) {
    // clickable sits before padding, so the padded area is part of the touch target.
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Cover(track.coverUrl, 48.dp)
        // weight(1f) takes the remaining width and pushes the status text to the row's end.
        Column(Modifier.weight(1f).padding(horizontal = 12.dp)) {
            Text(
                track.title,
                fontWeight = if (isCurrentlyPlaying) FontWeight.Bold else FontWeight.Normal,
                color = if (isCurrentlyPlaying) MaterialTheme.colorScheme.primary else Color.Unspecified
            )
            Text(track.artist, style = MaterialTheme.typography.bodySmall)
        }
        // Only the current track shows a status, and isPlaying decides between Playing and Paused.
        if (isCurrentlyPlaying) Text(if (isPlaying) "Playing" else "Paused")
    }
}

/**
 * The content-type object is used as the function type the lazy list helpers take; it returns null
 * for every item.
 */
@Suppress("UNCHECKED_CAST")
private val defaultContentType = DashboardDefaultContentType as (Any) -> Any

@Suppress("UNCHECKED_CAST")
private val cloudContentType = DashboardCloudContentType as (Any) -> Any

/**
 * Both lists hold TrackEntity, so the cast holds. Ids are the tracks table's primary key, so they
 * are unique within a list.
 */
private val trackKey: (Any) -> Any = { (it as TrackEntity).id }

/**
 * The Library tab: scan, local tracks, playlists, cloud import and cloud tracks.
 */
@Composable
fun DashboardScreen(viewModel: AppViewModel) {
    // One observation of the tracks table feeds both the local and the cloud list.
    val allTracks = viewModel.tracks.collectAsState(emptyList())
    // derivedStateOf refilters only when the collected list changes. The State object itself is
    // kept so it can be handed on to the row content.
    val tracksState = remember { derivedStateOf { allTracks.value.filterNot { it.isFromCloud } } }
    val cloudTracks by remember { derivedStateOf { allTracks.value.filter { it.isFromCloud } } }
    // The current track and the playing flag stay as State objects, so their values are read
    // inside the rows instead of in this function.
    val currentTrackState = viewModel.currentTrack.collectAsState()
    val isPlayingState = viewModel.isPlaying.collectAsState()
    val playlists by viewModel.playlists.collectAsState(emptyList())
    val scanStatus by viewModel.scanStatus.collectAsState()
    // A new playlist is created from this queue.
    val queue by viewModel.currentQueue.collectAsState()
    // One snapshot of the local list, so the header count and the items below agree.
    val tracks = tracksState.value
    // rememberSaveable keeps the form text across configuration changes.
    var playlistName by rememberSaveable { mutableStateOf("") }
    var cloudTitle by rememberSaveable { mutableStateOf("") }
    var cloudUrl by rememberSaveable { mutableStateOf("") }
    var cloudProvider by rememberSaveable { mutableStateOf("") }
    // From API 33 audio reads need READ_MEDIA_AUDIO; older versions need READ_EXTERNAL_STORAGE.
    val audioPermission = if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_AUDIO
        else Manifest.permission.READ_EXTERNAL_STORAGE
    // The scan runs once the permission has been answered; without it MediaStore refuses the
    // query and the scan ends in its error status.
    val scanLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        viewModel.triggerScan()
    }

    LazyColumn(Modifier.padding(8.dp)) {
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Each tap asks for the permission again; when it is already granted the launcher
                // answers at once and the scan starts.
                Button(onClick = { scanLauncher.launch(audioPermission) }) { Text("Scan") }
                Text(
                    when (val status = scanStatus) {
                        ScanStatus.Idle -> "Library not scanned yet"
                        ScanStatus.Scanning -> "Scanning..."
                        is ScanStatus.Completed -> "Scan complete: ${status.count} tracks found"
                        is ScanStatus.Error -> "Scan failed: ${status.message}"
                    },
                    Modifier.padding(start = 12.dp)
                )
            }
            Section("Tracks (${tracks.size})")
        }
        // Items are added by count, and the key and content type for each index come from the same
        // tracks list.
        items(
            tracks.size,
            key = DashboardKeyAt(trackKey, tracks),
            contentType = DashboardContentTypeAt(defaultContentType, tracks)
        ) { index ->
            DashboardItemContent(tracks, viewModel, tracksState, currentTrackState, isPlayingState)(this, index)
        }
        item {
            Section("Playlists")
            Row(verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(playlistName, { playlistName = it }, Modifier.weight(1f), label = { Text("Playlist name") })
                // The name is trimmed and the field cleared. The button stays disabled while the
                // name is blank, so a name of only spaces cannot be submitted.
                Button(
                    onClick = { viewModel.createPlaylist(playlistName.trim(), queue); playlistName = "" },
                    enabled = playlistName.isNotBlank(),
                    modifier = Modifier.padding(start = 8.dp)
                ) { Text("Create") }
            }
        }
        // Cards are keyed by playlist id, so each keeps its state when the list reorders.
        items(playlists, key = { it.id }) { playlist ->
            Card(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
                DashboardPlaylistCard(viewModel, playlist)(this)
            }
        }
        item {
            Section("Cloud import")
            OutlinedTextField(cloudTitle, { cloudTitle = it }, Modifier.fillMaxWidth(), label = { Text("Title") })
            OutlinedTextField(cloudUrl, { cloudUrl = it }, Modifier.fillMaxWidth(), label = { Text("URL") })
            OutlinedTextField(cloudProvider, { cloudProvider = it }, Modifier.fillMaxWidth(), label = { Text("Provider") })
            // Title and URL are cleared after an import, while the provider keeps its value for
            // the next one.
            Button(
                onClick = {
                    viewModel.simulateCloudImport(cloudTitle.trim(), cloudUrl.trim(), cloudProvider.trim())
                    cloudTitle = ""
                    cloudUrl = ""
                },
                enabled = cloudTitle.isNotBlank() && cloudUrl.isNotBlank() && cloudProvider.isNotBlank()
            ) { Text("Import") }
            Section("Cloud tracks (${cloudTracks.size})")
        }
        // Cloud rows are built here directly. A row counts as current when its id equals the
        // current track's id, and the check is false when nothing is playing.
        items(
            cloudTracks.size,
            key = DashboardKeyAt(trackKey, cloudTracks),
            contentType = DashboardContentTypeAt(cloudContentType, cloudTracks)
        ) { index ->
            val track = cloudTracks[index]
            TrackRowItem(
                track = track,
                isCurrentlyPlaying = track.id == currentTrackState.value?.id,
                isPlaying = isPlayingState.value,
                onClick = DashboardCloudTrackClick(viewModel, track, cloudTracks)
            )
        }
    }
}

@Composable
private fun Section(title: String) {
    Text(title, style = MaterialTheme.typography.titleMedium, modifier = Modifier.padding(top = 16.dp, bottom = 4.dp))
}

/**
 * The Log tab: the activity log, newest first.
 */
@Composable
fun LogScreen(viewModel: AppViewModel) {
    val logs by viewModel.logs.collectAsState(emptyList())
    // remember keeps one formatter for the screen, set to a short date and a medium time in the
    // default locale.
    val format = remember { DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM) }
    LazyColumn(Modifier.padding(8.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        item { Section("Activity log") }
        // Cards are keyed by log id, and the entries arrive newest first from the DAO.
        items(logs, key = { it.id }) { log ->
            Card(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(12.dp)) {
                    Text(log.title, fontWeight = FontWeight.Bold)
                    Text(log.content)
                    // timestamp holds epoch milliseconds, as set by System.currentTimeMillis.
                    Text(format.format(Date(log.timestamp)), style = MaterialTheme.typography.bodySmall)
                }
            }
        }
    }
}
