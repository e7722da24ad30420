/*
 * Connects the screens to the library repository, the playback connection, the equalizer and the
 * FFT visualizer. Library, player and FFT flows are passed through unchanged. Equalizer settings
 * are copied into local state when the ViewModel is built, and each setter updates that copy
 * before pushing the value to the controller. On every nonzero audio session id, both the
 * equalizer and the visualizer are rebound to it, and both are released when the ViewModel is
 * cleared.
 */
package com.example.beatflowmusic.presentation.viewmodel

import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.beatflowmusic.data.database.PlaylistEntity
import com.example.beatflowmusic.data.database.TrackEntity
import com.example.beatflowmusic.data.dsp.EqualizerController
import com.example.beatflowmusic.data.player.PlaybackConnection
import com.example.beatflowmusic.domain.repository.AppRepository
import com.example.beatflowmusic.domain.repository.ScanStatus
import com.example.beatflowmusic.presentation.navigation.PlaybackRepeatMode
import com.example.beatflowmusic.presentation.ui.components.VisualizerManager
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The EQ state holders are public and mutable, so any write that skips the setters changes only
 * the UI copy and not the controller.
 */
@HiltViewModel
class AppViewModel @Inject constructor(
    private val repository: AppRepository,
    val playbackConnection: PlaybackConnection,
    val equalizerController: EqualizerController,
    val visualizerManager: VisualizerManager
) : ViewModel() {

    // Library data flows
    val logs = repository.getLogs()
    val tracks = repository.getTracks()
    val playlists = repository.getPlaylists()
    val eqPresets = repository.getEqPresets()

    // Scan status state flow
    private val _scanStatus = MutableStateFlow<ScanStatus>(ScanStatus.Idle)
    /**
     * Read-only view for the UI; only triggerScan writes the backing flow.
     */
    val scanStatus = _scanStatus.asStateFlow()

    // Player states
    val currentTrack = playbackConnection.currentTrack
    val isPlaying = playbackConnection.isPlaying
    val duration = playbackConnection.duration
    val progress = playbackConnection.progress
    val repeatMode = playbackConnection.repeatMode
    val currentQueue = playbackConnection.currentQueue

    // FFT states
    val fftData = visualizerManager.fftData

    // EQ states
    val eqEnabled = MutableStateFlow(equalizerController.isEnabled)
    /**
     * These values are copied once at construction, and only the setters below update them
     * afterwards.
     */
    val bassBoost = MutableStateFlow(equalizerController.bassBoostStrength)
    val virtualizer = MutableStateFlow(equalizerController.virtualizerStrength)
    val preAmp = MutableStateFlow(equalizerController.preAmpGainDb)
    
    // Mirror of the controller's band gains
    val eqBandsState = mutableStateListOf<Float>().apply {
        // The list size is fixed here from the controller's band count, and setEqBand uses that
        // size as its bounds check.
        addAll(equalizerController.bandGains.toList())
    }

    init {
        // Observe audio session to bind EQ and FFT visualizer
        viewModelScope.launch {
            // The collector runs for the whole ViewModel lifetime. A zero id is skipped, and every
            // other emission binds both effects to that session again.
            playbackConnection.audioSessionId.collect { sessionId ->
                if (sessionId != 0) {
                    equalizerController.bind(sessionId)
                    visualizerManager.bind(sessionId)
                }
            }
        }
    }

    fun addLog(title: String, content: String) {
        viewModelScope.launch {
            repository.addLog(title, content)
        }
    }

    fun triggerScan() {
        viewModelScope.launch {
            // Each call starts a new collector, so overlapping scans both write the status and the
            // last emission wins.
            repository.scanLocalMusic().collect { status ->
                _scanStatus.value = status
            }
        }
    }

    // Playback Controls
    fun playTrack(track: TrackEntity, queue: List<TrackEntity>) {
        playbackConnection.play(track, queue)
    }

    fun togglePlay() {
        playbackConnection.togglePlay()
    }

    fun next() {
        playbackConnection.next()
    }

    fun previous() {
        playbackConnection.previous()
    }

    fun seekTo(positionMs: Long) {
        playbackConnection.seekTo(positionMs)
    }

    fun setRepeatMode(mode: PlaybackRepeatMode) {
        playbackConnection.setRepeatMode(mode)
    }

    // EQ controls
    fun setEqEnabled(enabled: Boolean) {
        // The UI state is set before the controller, and both get the same value.
        eqEnabled.value = enabled
        equalizerController.isEnabled = enabled
    }

    fun setEqBand(bandIndex: Int, gainDb: Float) {
        // An index outside the mirrored list is ignored silently, and neither the list nor the
        // controller changes.
        if (bandIndex >= 0 && bandIndex < eqBandsState.size) {
            eqBandsState[bandIndex] = gainDb
            equalizerController.setBandGain(bandIndex, gainDb)
        }
    }

    fun setBassBoost(strength: Float) {
        bassBoost.value = strength
        equalizerController.setBassBoost(strength)
    }

    fun setVirtualizer(strength: Float) {
        virtualizer.value = strength
        equalizerController.setVirtualizer(strength)
    }

    fun setPreAmp(gainDb: Float) {
        preAmp.value = gainDb
        equalizerController.setPreAmp(gainDb)
    }

    fun loadPreset(presetName: String) {
        // The name is lowercased, so "Rock" also matches, and any unknown name falls back to
        // all-zero gains.
        val gains = when (presetName.lowercase()) {
            "flat" -> floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
            "rock" -> floatArrayOf(4f, 3f, 2f, -1f, -2f, -1f, 2f, 3f, 4f, 5f)
            "jazz" -> floatArrayOf(3f, 2f, 1f, 2f, -1f, -1f, 0f, 1f, 2f, 3f)
            "classical" -> floatArrayOf(3f, 2f, 2f, 1f, 0f, 0f, -1f, -1f, -2f, -2f)
            "pop" -> floatArrayOf(-2f, -1f, 1f, 3f, 4f, 3f, 0f, -1f, -2f, -2f)
            "techno" -> floatArrayOf(5f, 4f, 2f, 0f, -2f, 2f, 4f, 3f, 4f, 5f)
            else -> floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
        }
        // Each preset has ten gains. If there are five bands, indices 5 to 9 fail the bounds check
        // and are dropped. If there are more than ten bands, the extra bands keep their current
        // gains.
        gains.forEachIndexed { index, gain ->
            setEqBand(index, gain)
        }
    }

    // Playlists
    fun createPlaylist(name: String, tracks: List<TrackEntity> = emptyList()) {
        viewModelScope.launch {
            // Track ids are stored as one comma-joined string, so ids "a" and "b" become "a,b".
            val trackIds = tracks.joinToString(",") { it.id }
            val playlist = PlaylistEntity(
                id = UUID.randomUUID().toString(),
                name = name,
                trackIds = trackIds
            )
            repository.savePlaylist(playlist)
        }
    }

    fun deletePlaylist(playlistId: String) {
        viewModelScope.launch {
            repository.deletePlaylist(playlistId)
        }
    }

    // Cloud importing
    fun simulateCloudImport(title: String, url: String, provider: String) {
        viewModelScope.launch {
            val track = TrackEntity(
                id = "cloud_" + UUID.randomUUID().toString().take(6),
                title = title,
                artist = "Cloud Import ($provider)",
                album = "Cloud Stream Folder",
                durationMs = 240000, // 4 mins
                uri = url,
                coverUrl = "https://picsum.photos/seed/cloud/400/400",
                sampleRate = 44100,
                bitrate = 256000,
                format = "AAC",
                isFromCloud = true,
                cloudProvider = provider
            )
            repository.insertTrack(track)
            // addLog starts its own coroutine, so the log entry is written separately and only
            // after insertTrack returns.
            addLog("Cloud Stream Added", "Imported track '$title' from $provider")
        }
    }

    override fun onCleared() {
        super.onCleared()
        // The playback connection and the visualizer are released when the ViewModel is destroyed.
        playbackConnection.clean()
        visualizerManager.release()
    }
}
