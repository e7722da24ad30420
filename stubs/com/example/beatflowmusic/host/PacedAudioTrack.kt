package com.example.beatflowmusic.host

import android.media.AudioTrack
import android.os.SystemClock
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAudioTrack

/**
 * STAND-IN for the device's audio output. Robolectric's AudioTrack reports every byte it is given
 * as played at once, so a track would end as soon as it is decoded; this one plays the frames at
 * the track's sample rate by Robolectric's clock, paused while the track is paused.
 */
@Implements(AudioTrack::class)
class PacedAudioTrack : ShadowAudioTrack() {
    @RealObject
    private lateinit var track: AudioTrack
    private var playedMs = 0L
    private var runningSince = -1L

    private fun elapsedMs() = playedMs + if (runningSince < 0) 0 else SystemClock.uptimeMillis() - runningSince

    @Implementation
    override fun play() {
        super.play()
        if (runningSince < 0) runningSince = SystemClock.uptimeMillis()
    }

    @Implementation
    protected fun native_pause() {
        playedMs = elapsedMs()
        runningSince = -1
    }

    @Implementation
    override fun flush() {
        super.flush()
        playedMs = 0
        if (runningSince >= 0) runningSince = SystemClock.uptimeMillis()
    }

    @Implementation
    override fun getPlaybackHeadPosition() =
        minOf(super.getPlaybackHeadPosition().toLong(), elapsedMs() * track.sampleRate / 1000).toInt()
}
