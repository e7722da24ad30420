/*
 * Keeps one set of Android audio effects (equalizer, bass boost, virtualizer and, on API 28+, a
 * DynamicsProcessing stage used for pre-amp gain) attached to a playback audio session. It also
 * stores the user's settings so they outlive each set of effects. bind() releases the old effects,
 * creates new ones for the session and calls applyAll(), which pushes the enabled flag and, when
 * enabled, every stored value. Each setter records its value first and then writes it to the live
 * effect if one exists, so settings made before binding take effect at the next bind. Failures
 * from the effect framework are logged, not thrown.
 */
package com.example.beatflowmusic.data.dsp

import android.media.audiofx.BassBoost
import android.media.audiofx.DynamicsProcessing
import android.media.audiofx.Equalizer
import android.media.audiofx.Virtualizer
import android.os.Build
import android.util.Log
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.abs

@Singleton
class EqualizerController @Inject constructor() {

    /**
     * Null until bind() creates them and again after release(); every use goes through a null
     * check, so calls made before binding only update the stored fields.
     */
    private var equalizer: Equalizer? = null
    private var bassBoost: BassBoost? = null
    private var virtualizer: Virtualizer? = null
    private var dynamicsProcessing: DynamicsProcessing? = null
    
    var currentAudioSessionId: Int? = null
        private set

    // 10 bands standard frequencies: 31, 62, 125, 250, 500, 1k, 2k, 4k, 8k, 16k Hz
    val bandGains: FloatArray = FloatArray(10) { 0f }
    /**
     * Strengths are meant for the 0..1000 effect scale and are truncated when applied, so 750.9f
     * is written as 750.
     */
    var bassBoostStrength: Float = 0f
    var virtualizerStrength: Float = 0f
    var preAmpGainDb: Float = 0f
    /**
     * Assigning any value, even the current one, re-runs applyAll(); the initial value does not go
     * through this setter.
     */
    var isEnabled: Boolean = true
        set(value) {
            field = value
            applyAll()
        }

    /**
     * Binds the audio effects to the given audio session.
     */
    fun bind(audioSessionId: Int) {
        // Session 0 returns before anything changes, so effects bound to an earlier session stay
        // active and currentAudioSessionId keeps its old value.
        if (audioSessionId == 0) return
        currentAudioSessionId = audioSessionId
        Log.d("EqualizerController", "Binding DSP to audioSessionId: $audioSessionId")
        
        // The fields are about to be overwritten, so the old effect instances must be released
        // first or they would stay allocated with nothing referencing them.
        release() // Release previous instances

        // All constructors share one try, so if one throws, the effects after it are not created;
        // applyAll() still runs for the ones that exist.
        try {
            // Binding effects
            equalizer = Equalizer(0, audioSessionId).apply {
                setEnabled(isEnabled)
            }

            bassBoost = BassBoost(0, audioSessionId).apply {
                setEnabled(isEnabled)
            }

            virtualizer = Virtualizer(0, audioSessionId).apply {
                setEnabled(isEnabled)
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Only the pre-EQ stage is switched on and every other stage is off; the processor
                // is used for its input gain. The gain set here covers channel 0, but applyAll()
                // then calls setPreAmp(), which sets all channels when enabled.
                val dpConfig = DynamicsProcessing.Config.Builder(
                    DynamicsProcessing.VARIANT_FAVOR_FREQUENCY_RESOLUTION,
                    2, // Channel count (Stereo)
                    true, // preEqInUse
                    2, // preEqBandCount
                    false, // mbcInUse
                    0, // mbcBandCount
                    false, // postEqInUse
                    0, // postEqBandCount
                    false // limiterInUse
                ).apply {
                    setPreferredFrameDuration(10.0f)
                    // Set pre-amp gain for channel 0
                    setInputGainByChannelIndex(0, preAmpGainDb)
                }.build()

                dynamicsProcessing = DynamicsProcessing(0, audioSessionId, dpConfig).apply {
                    setEnabled(isEnabled)
                }
            }

        } catch (e: Exception) {
            Log.e("EqualizerController", "Failed to initialize audio effects: ${e.message}", e)
        }

        applyAll()
    }

    /**
     * Sets equalizer band gain for a specific band index.
     * @param bandIndex index from 0 to 9 (user-facing bands)
     * @param gainDb gain in dB
     */
    fun setBandGain(bandIndex: Int, gainDb: Float) {
        // Indices outside 0..9 are ignored without storing anything.
        if (bandIndex !in 0..9) return
        bandGains[bandIndex] = gainDb
        applyBandGains()
    }

    /**
     * Applies bass boost strength (0-1000).
     */
    fun setBassBoost(strength: Float) {
        bassBoostStrength = strength
        try {
            bassBoost?.let { bc ->
                if (bc.strengthSupported) {
                    bc.setStrength(strength.toInt().toShort())
                }
            }
        } catch (e: Exception) {
            Log.e("EqualizerController", "Error setting bass boost strength", e)
        }
    }

    /**
     * Applies virtualizer 3D surround strength (0-1000).
     */
    fun setVirtualizer(strength: Float) {
        virtualizerStrength = strength
        try {
            virtualizer?.let { vc ->
                if (vc.strengthSupported) {
                    vc.setStrength(strength.toInt().toShort())
                }
            }
        } catch (e: Exception) {
            Log.e("EqualizerController", "Error setting virtualizer strength", e)
        }
    }

    /**
     * Sets the pre-amp gain in dB.
     */
    fun setPreAmp(gainDb: Float) {
        preAmpGainDb = gainDb
        // Below API 28 the value is only stored, since no DynamicsProcessing exists there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                dynamicsProcessing?.let { dp ->
                    // Active update of gain
                    dp.setInputGainAllChannelsTo(gainDb)
                }
            } catch (e: Exception) {
                Log.e("EqualizerController", "Error setting pre-amp gain", e)
            }
        }
    }

    /**
     * Walks the device's bands rather than the ten user bands, so several device bands can take
     * the same user gain and user bands with no nearby device band have no effect.
     */
    private fun applyBandGains() {
        val eq = equalizer ?: return
        try {
            val bandCount = eq.numberOfBands.toInt()
            val bandRange = eq.bandLevelRange
            val minLevel = bandRange[0]
            val maxLevel = bandRange[1]

            // Map 10-band user index (matching 31Hz, 62Hz, ..., 16kHz) to system bands
            for (systemBand in 0 until bandCount) {
                // getCenterFreq reports milliHertz; integer division gives Hz, e.g. 60000 becomes
                // 60, which maps to the 62 Hz user band at index 1.
                val centerFreqHz = eq.getCenterFreq(systemBand.toShort()) / 1000
                // Find closest user band
                val userBandIndex = getClosestUserBand(centerFreqHz)
                val gainDb = bandGains[userBandIndex]
                // DSP EQ gains are in dB * 100
                val gainLevel = (gainDb * 100).toInt().coerceIn(minLevel.toInt(), maxLevel.toInt()).toShort()
                eq.setBandLevel(systemBand.toShort(), gainLevel)
            }
        } catch (e: Exception) {
            Log.e("EqualizerController", "Error applying band level gains", e)
        }
    }

    /**
     * Linear scan for the smallest absolute distance; strict < keeps the lower index on a tie, so
     * 1500 Hz (500 from both 1000 and 2000) gives index 5.
     */
    private fun getClosestUserBand(freqHz: Int): Int {
        val frequencies = listOf(31, 62, 125, 250, 500, 1000, 2000, 4000, 8000, 16000)
        var closestIndex = 0
        var minDiff = Int.MAX_VALUE
        frequencies.forEachIndexed { index, targetFreq ->
            val diff = abs(targetFreq - freqHz)
            if (diff < minDiff) {
                minDiff = diff
                closestIndex = index
            }
        }
        return closestIndex
    }

    /**
     * Re-applies all settings based on controller state.
     */
    fun applyAll() {
        try {
            equalizer?.setEnabled(isEnabled)
            bassBoost?.setEnabled(isEnabled)
            virtualizer?.setEnabled(isEnabled)
            dynamicsProcessing?.setEnabled(isEnabled)

            // When disabled only the enable flags are pushed; stored values are kept and written
            // again once re-enabled.
            if (isEnabled) {
                applyBandGains()
                setBassBoost(bassBoostStrength)
                setVirtualizer(virtualizerStrength)
                setPreAmp(preAmpGainDb)
            }
        } catch (e: Exception) {
            Log.e("EqualizerController", "Error applying all DSP configurations", e)
        }
    }

    /**
     * Releases all audio effects.
     */
    fun release() {
        try {
            equalizer?.release()
            bassBoost?.release()
            virtualizer?.release()
            dynamicsProcessing?.release()
        } catch (e: Exception) {
            Log.e("EqualizerController", "Error releasing audio effects", e)
        } finally {
            // The finally block clears every reference even when a release() call throws, so later
            // calls behave as if nothing is bound.
            equalizer = null
            bassBoost = null
            virtualizer = null
            dynamicsProcessing = null
        }
    }
}
