/*
 * Runs playback inside a media session service. onCreate builds the player and its session.
 * publish then pushes the player's audio session id to the equalizer and into the session extras,
 * and does so again each time the player reports a new id. onDestroy releases the player, the
 * session and the equalizer, in that order.
 */
package com.example.beatflowmusic.data.player

import androidx.core.os.bundleOf
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.MediaSession
import com.example.beatflowmusic.data.dsp.EqualizerController
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Owns the app's ExoPlayer and the MediaSession that PlaybackConnection's controller reaches.
 * The player's audio session goes to the equalizer and, as a session extra, to the controllers.
 */
@AndroidEntryPoint
class PlaybackService : Hilt_PlaybackService() {

    @Inject
    lateinit var equalizerController: EqualizerController

    private var mediaSession: MediaSession? = null

    override fun onCreate() {
        // Calling super first runs injection, so equalizerController is set before publish uses
        // it.
        super.onCreate()
        val player = ExoPlayer.Builder(this).build()
        val session = MediaSession.Builder(this, player).build()
        mediaSession = session
        player.addListener(object : Player.Listener {
            override fun onAudioSessionIdChanged(audioSessionId: Int) = publish(session, audioSessionId)
        })
        // The listener fires only on later changes, so the current id is published once here.
        publish(session, player.audioSessionId)
    }

    private fun publish(session: MediaSession, audioSessionId: Int) {
        equalizerController.bind(audioSessionId)
        session.setSessionExtras(bundleOf(AUDIO_SESSION_ID to audioSessionId))
    }

    /**
     * Every controller gets the same session; after onDestroy this returns null.
     */
    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? = mediaSession

    override fun onDestroy() {
        // The player is released before the session that wraps it, then the field is cleared.
        mediaSession?.run {
            player.release()
            release()
        }
        mediaSession = null
        equalizerController.release()
        super.onDestroy()
    }

    companion object {
        const val AUDIO_SESSION_ID = "audioSessionId"
    }
}
