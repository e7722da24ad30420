/*
 * Connects asynchronously to PlaybackService through a Media3 MediaController and mirrors its
 * player state into StateFlows for the UI. When the connection future completes, the controller is
 * stored, the shared listener is attached and updateState() runs. Player callbacks then call
 * updateState(), which resolves the current track by media id within the queue last passed to
 * play() and starts or stops a coroutine that polls position while playing. clean() cancels the
 * scope and releases the controller, after which the instance does not reconnect.
 */
package com.example.beatflowmusic.data.player

import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import com.example.beatflowmusic.data.database.TrackEntity
import com.example.beatflowmusic.presentation.navigation.PlaybackRepeatMode
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.android.scopes.ActivityRetainedScoped
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Shared while the activity lives, across its configuration changes (clean() ends it with the view
 * model); the controller connects asynchronously, so until then mediaController is null and
 * commands are ignored.
 */
@ActivityRetainedScoped
class PlaybackConnection @Inject constructor(
    @ApplicationContext private val context: Context
) {
    /**
     * Set only in the connection future's callback and cleared by clean().
     */
    var mediaController: MediaController? = null
        private set

    // Playback state flows
    private val _currentTrack = MutableStateFlow<TrackEntity?>(null)
    val currentTrack: StateFlow<TrackEntity?> = _currentTrack.asStateFlow()

    private val _isPlaying = MutableStateFlow(false)
    val isPlaying: StateFlow<Boolean> = _isPlaying.asStateFlow()

    private val _duration = MutableStateFlow(0L)
    val duration: StateFlow<Long> = _duration.asStateFlow()

    private val _progress = MutableStateFlow(0L)
    val progress: StateFlow<Long> = _progress.asStateFlow()

    private val _audioSessionId = MutableStateFlow(0)
    val audioSessionId: StateFlow<Int> = _audioSessionId.asStateFlow()

    /**
     * Changed only by setRepeatMode() and never read back from the controller, so it starts as
     * REPEAT_OFF whatever mode the player is actually in.
     */
    private val _repeatMode = MutableStateFlow(PlaybackRepeatMode.REPEAT_OFF)
    val repeatMode: StateFlow<PlaybackRepeatMode> = _repeatMode.asStateFlow()

    /**
     * Holds the list given to play(); currentTrack is found in it by media id, so an item the
     * player got from elsewhere yields a null track.
     */
    private val _currentQueue = MutableStateFlow<List<TrackEntity>>(emptyList())
    val currentQueue: StateFlow<List<TrackEntity>> = _currentQueue.asStateFlow()

    /**
     * A SupervisorJob keeps one failed child from cancelling the scope; once clean() cancels the
     * scope, later launches from the tracker do not run.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    private var progressJob: Job? = null

    private val playerListener = object : Player.Listener {
        override fun onPlaybackStateChanged(state: Int) {
            updateState()
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            _isPlaying.value = isPlaying
            if (isPlaying) {
                startProgressTracker()
            } else {
                stopProgressTracker()
            }
            updateState()
        }

        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
            updateState()
        }

        override fun onPositionDiscontinuity(oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) {
            // A seek while paused starts no tracker, so the new position is published here.
            updateState()
        }

        override fun onAudioSessionIdChanged(audioSessionId: Int) {
            _audioSessionId.value = audioSessionId
        }
    }

    private var controllerFuture: ListenableFuture<MediaController>? = null

    init {
        val sessionToken = SessionToken(
            context,
            ComponentName(context, PlaybackService::class.java)
        )
        // The service publishes its player's audio session as a session extra; the controller's
        // Player.Listener is never told of it.
        controllerFuture = MediaController.Builder(context, sessionToken)
            .setListener(object : MediaController.Listener {
                override fun onExtrasChanged(controller: MediaController, extras: Bundle) {
                    playerListener.onAudioSessionIdChanged(extras.getInt(PlaybackService.AUDIO_SESSION_ID))
                }
            })
            .buildAsync()
        // With directExecutor the callback runs on the thread that completes the future, and get()
        // does not block because the future is already done. A failed connection is only printed,
        // and mediaController stays null.
        controllerFuture?.addListener({
            try {
                val controller = controllerFuture?.get()
                mediaController = controller
                controller?.apply {
                    addListener(playerListener)
                    // The extra is read once here because onExtrasChanged reports only later
                    // changes; a missing key gives 0 from getInt.
                    playerListener.onAudioSessionIdChanged(sessionExtras.getInt(PlaybackService.AUDIO_SESSION_ID))
                    updateState()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, MoreExecutors.directExecutor())
    }

    /**
     * Called both from player callbacks and once after connecting; it is a no-op until the
     * controller exists.
     */
    private fun updateState() {
        val controller = mediaController ?: return
        val trackId = controller.currentMediaItem?.mediaId
        // With an empty queue or an unknown id, currentTrack becomes null.
        val track = _currentQueue.value.find { it.id == trackId }
        _currentTrack.value = track
        // The controller reports a negative value while duration or position is unknown, so both
        // are clamped to 0.
        _duration.value = controller.duration.coerceAtLeast(0L)
        _isPlaying.value = controller.isPlaying
        _progress.value = controller.currentPosition.coerceAtLeast(0L)

        if (controller.isPlaying) {
            startProgressTracker()
        } else {
            stopProgressTracker()
        }
    }

    /**
     * Cancelling first keeps at most one polling loop alive. Each 250 ms tick, about four per
     * second, re-checks isPlaying and skips the write while paused.
     */
    private fun startProgressTracker() {
        progressJob?.cancel()
        progressJob = scope.launch {
            while (isActive) {
                mediaController?.let {
                    if (it.isPlaying) {
                        _progress.value = it.currentPosition
                    }
                }
                delay(250)
            }
        }
    }

    private fun stopProgressTracker() {
        progressJob?.cancel()
    }

    fun play(track: TrackEntity, queue: List<TrackEntity>) {
        // Before connection the call returns early and the queue is not stored either.
        val controller = mediaController ?: return
        _currentQueue.value = queue

        // The lambda parameter shadows the selected track; inside it, track is each queue item in
        // turn.
        val mediaItems = queue.map { track ->
            MediaItem.Builder()
                .setMediaId(track.id)
                .setUri(track.uri)
                .setMediaMetadata(
                    MediaMetadata.Builder()
                        .setTitle(track.title)
                        .setArtist(track.artist)
                        .setAlbumTitle(track.album)
                        .build()
                )
                .build()
        }

        controller.setMediaItems(mediaItems)
        // If the track is not in the queue, indexOfFirst gives -1, which is raised to 0, so
        // playback starts from the first item.
        val selectedIndex = queue.indexOfFirst { it.id == track.id }.coerceAtLeast(0)
        controller.seekTo(selectedIndex, 0L)
        controller.prepare()
        controller.play()
    }

    fun togglePlay() {
        val controller = mediaController ?: return
        if (controller.isPlaying) {
            controller.pause()
        } else {
            // Once the end is reached, play() alone would not restart, so the position is moved
            // back to the start of the current item first.
            if (controller.playbackState == Player.STATE_ENDED) {
                controller.seekTo(0L)
            }
            controller.play()
        }
    }

    fun next() {
        mediaController?.seekToNext()
    }

    fun previous() {
        mediaController?.seekToPrevious()
    }

    fun seekTo(positionMs: Long) {
        mediaController?.seekTo(positionMs)
    }

    fun setRepeatMode(mode: PlaybackRepeatMode) {
        // While not connected, the requested mode is not recorded either.
        val controller = mediaController ?: return
        _repeatMode.value = mode
        
        when (mode) {
            PlaybackRepeatMode.REPEAT_OFF -> {
                controller.repeatMode = Player.REPEAT_MODE_OFF
                controller.shuffleModeEnabled = false
            }
            PlaybackRepeatMode.REPEAT_ONE -> {
                controller.repeatMode = Player.REPEAT_MODE_ONE
                controller.shuffleModeEnabled = false
            }
            PlaybackRepeatMode.REPEAT_ALL -> {
                controller.repeatMode = Player.REPEAT_MODE_ALL
                controller.shuffleModeEnabled = false
            }
            // Shuffle is modelled as repeat-all with shuffling on; every other mode turns
            // shuffling off.
            PlaybackRepeatMode.SHUFFLE -> {
                controller.repeatMode = Player.REPEAT_MODE_ALL
                controller.shuffleModeEnabled = true
            }
        }
    }
    
    /**
     * The scope is cancelled first so the polling loop stops, then the listener is removed and the
     * controller released through its future.
     */
    fun clean() {
        scope.cancel()
        mediaController?.removeListener(playerListener)
        controllerFuture?.let { MediaController.releaseFuture(it) }
        mediaController = null
    }
}
