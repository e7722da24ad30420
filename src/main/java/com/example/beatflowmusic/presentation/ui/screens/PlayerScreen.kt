/*
 * Builds the Player and Equalizer tabs from the view model's state flows. PlayerScreen shows the
 * current track and the visualizer fed by fftData. It also has a seek slider, transport buttons,
 * and a repeat button that cycles through PlaybackRepeatMode. Its synced lyrics highlight the line
 * that matches progress, and it asks for RECORD_AUDIO when it enters composition. EqualizerScreen
 * draws a labeled slider for each band and for bass boost, virtualizer and pre-amp, and sends
 * every change straight to the view model.
 */
package com.example.beatflowmusic.presentation.ui.screens

import android.Manifest
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.beatflowmusic.data.api.LyricsProvider
import com.example.beatflowmusic.presentation.navigation.PlaybackRepeatMode
import com.example.beatflowmusic.presentation.ui.components.VisualizerCanvas
import com.example.beatflowmusic.presentation.ui.components.VisualizerStyle
import com.example.beatflowmusic.presentation.viewmodel.AppViewModel

/**
 * Labels are matched to eqBandsState by position.
 */
private val bandLabels = listOf("31 Hz", "62 Hz", "125 Hz", "250 Hz", "500 Hz", "1 kHz", "2 kHz", "4 kHz", "8 kHz", "16 kHz")

/**
 * Gives minutes and zero-padded seconds: 125000 ms becomes 2:05, and 3725000 ms becomes 62:05.
 */
private fun time(ms: Long) = "%d:%02d".format(ms / 60000, ms / 1000 % 60)

/**
 * The Player tab: now playing, visualizer, progress slider, transport, repeat mode and lyrics.
 */
@Composable
fun PlayerScreen(viewModel: AppViewModel) {
    val track by viewModel.currentTrack.collectAsState()
    val isPlaying by viewModel.isPlaying.collectAsState()
    val progress by viewModel.progress.collectAsState()
    val duration by viewModel.duration.collectAsState()
    val repeatMode by viewModel.repeatMode.collectAsState()
    val fftData by viewModel.fftData.collectAsState()
    // Plain remember, so the chosen style resets when the screen leaves composition.
    var style by remember { mutableStateOf(VisualizerStyle.WAVE_BARS) }
    // Holds the thumb position while dragging; null means the slider follows playback progress.
    var seeking by remember { mutableStateOf<Float?>(null) }
    // The visualizer needs RECORD_AUDIO; once granted it binds to the session already playing.
    val recordLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) viewModel.visualizerManager.bind(viewModel.playbackConnection.audioSessionId.value)
    }
    // The Unit key makes the request run once each time the screen enters composition.
    LaunchedEffect(Unit) { recordLauncher.launch(Manifest.permission.RECORD_AUDIO) }

    Column(Modifier.padding(12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Cover(track?.coverUrl, 64.dp)
            Column(Modifier.padding(start = 12.dp)) {
                Text(track?.title ?: "Nothing playing", style = MaterialTheme.typography.titleLarge)
                Text(track?.artist.orEmpty())
            }
        }
        VisualizerCanvas(fftData, style, Modifier.fillMaxWidth().height(140.dp).padding(vertical = 8.dp))
        OutlinedButton(onClick = {
            style = if (style == VisualizerStyle.WAVE_BARS) VisualizerStyle.CIRCULAR_ORBIT else VisualizerStyle.WAVE_BARS
        }) { Text("Style: ${style.name}") }
        // While dragging, the slider shows seeking so that progress updates do not move the thumb.
        // On release it seeks once and goes back to showing progress, capped at duration.
        Slider(
            value = seeking ?: progress.coerceAtMost(duration).toFloat(),
            onValueChange = { seeking = it },
            onValueChangeFinished = { seeking?.let { viewModel.seekTo(it.toLong()) }; seeking = null },
            valueRange = 0f..duration.coerceAtLeast(1L).toFloat()
        )
        Text("${time(progress)} / ${time(duration)}")
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Button(onClick = viewModel::previous) { Text("Previous") }
            Button(onClick = viewModel::togglePlay) { Text(if (isPlaying) "Pause" else "Play") }
            Button(onClick = viewModel::next) { Text("Next") }
        }
        // Cycles by ordinal through REPEAT_OFF, REPEAT_ONE, REPEAT_ALL and SHUFFLE. The modulo
        // takes SHUFFLE's ordinal 3 back to 0.
        OutlinedButton(onClick = {
            val modes = PlaybackRepeatMode.entries
            viewModel.setRepeatMode(modes[(repeatMode.ordinal + 1) % modes.size])
        }) { Text("Repeat: ${repeatMode.name}") }
        // With no track the column stops here and no lyrics are shown.
        val current = track ?: return@Column
        // Lyrics are looked up again only when the track id changes.
        val lyrics = remember(current.id) { LyricsProvider.getSyncedLyricsForTrack(current.id, current.title) }
        // Finds the last line whose time has passed. With times of 0, 5000 and 9000 ms and a
        // progress of 6000 this is index 1. Before the first time it is -1, so no line is
        // highlighted.
        val active = lyrics.indexOfLast { it.timestampMs <= progress }
        LazyColumn(Modifier.padding(top = 8.dp)) {
            // A double tap on a line seeks to its timestamp, and the active line is also marked as
            // selected in semantics.
            itemsIndexed(lyrics) { index, line ->
                Text(
                    line.text,
                    fontWeight = if (index == active) FontWeight.Bold else FontWeight.Normal,
                    color = if (index == active) MaterialTheme.colorScheme.primary else Color.Gray,
                    modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp)
                        .semantics { selected = index == active }
                        .pointerInput(line) { detectTapGestures(onDoubleTap = { viewModel.seekTo(line.timestampMs) }) }
                )
            }
        }
    }
}

/**
 * The Equalizer tab: enable switch, ten bands, bass boost, virtualizer, pre-amp and presets.
 */
@Composable
fun EqualizerScreen(viewModel: AppViewModel) {
    val enabled by viewModel.eqEnabled.collectAsState()
    val bassBoost by viewModel.bassBoost.collectAsState()
    val virtualizer by viewModel.virtualizer.collectAsState()
    val preAmp by viewModel.preAmp.collectAsState()
    // Presets come from the database in seed order, and the list is empty until the first
    // emission.
    val presets by viewModel.eqPresets.collectAsState(emptyList())
    Column(Modifier.padding(12.dp).verticalScroll(rememberScrollState())) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Equalizer", Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
            Switch(checked = enabled, onCheckedChange = viewModel::setEqEnabled)
        }
        Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            // Each button applies its preset by name.
            presets.forEach { preset ->
                OutlinedButton(onClick = { viewModel.loadPreset(preset.name) }) { Text(preset.name) }
            }
        }
        // Each band slider runs from -12 to 12 dB; for example, a gain of -4.5 at index 2 reads
        // 125 Hz: -4.5 dB.
        viewModel.eqBandsState.forEachIndexed { index, gain ->
            LabeledSlider("${bandLabels[index]}: %.1f dB".format(gain), gain, -12f..12f) {
                viewModel.setEqBand(index, it)
            }
        }
        // Bass boost and virtualizer range from 0 to 1000 and are shown as whole numbers.
        LabeledSlider("Bass boost: ${bassBoost.toInt()}", bassBoost, 0f..1000f, viewModel::setBassBoost)
        LabeledSlider("Virtualizer: ${virtualizer.toInt()}", virtualizer, 0f..1000f, viewModel::setVirtualizer)
        LabeledSlider("Pre-amp: %.1f dB".format(preAmp), preAmp, -12f..12f, viewModel::setPreAmp)
    }
}

/**
 * Emits a label and a slider as siblings in the caller's column, and onChange receives every value
 * during a drag.
 */
@Composable
private fun LabeledSlider(label: String, value: Float, range: ClosedFloatingPointRange<Float>, onChange: (Float) -> Unit) {
    Text(label, style = MaterialTheme.typography.bodySmall)
    Slider(value = value, onValueChange = onChange, valueRange = range)
}
