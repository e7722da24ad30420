/*
 * Keeps at most one platform Visualizer attached to an audio session and turns its FFT captures
 * into 32 magnitudes between 0 and 1, published through a StateFlow. bind tears down any earlier
 * instance before creating a new one. release resets the recorded session to 0, so the same ID can
 * be bound again later.
 */
package com.example.beatflowmusic.presentation.ui.components

import android.content.Context
import android.media.audiofx.Visualizer
import android.util.Log
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.hypot
import kotlin.ranges.coerceAtMost
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@Singleton
class VisualizerManager @Inject constructor(
    @ApplicationContext private val context: Context
) {
    /**
     * Starts as 32 zeros so collectors see a flat frame before any capture arrives.
     */
    private val _fftData = MutableStateFlow(FloatArray(32))
    val fftData: StateFlow<FloatArray> = _fftData.asStateFlow()

    private var visualizer: Visualizer? = null
    private var activeSessionId: Int = 0

    /**
     * Binds (or rebinds) the Android Visualizer to a specific audio session ID.
     * Automatically releases the previous instance if the ID changes.
     */
    fun bind(audioSessionId: Int) {
        // Session 0 is ignored, and an ID that is already bound is skipped, so repeated calls
        // don't recreate the visualizer.
        if (audioSessionId == 0 || audioSessionId == activeSessionId) return
        
        Log.d("VisualizerManager", "Binding Visualizer to sessionId: $audioSessionId")
        release()

        try {
            // Check if the RECORD_AUDIO permission is granted
            val hasPermission = context.checkSelfPermission(android.Manifest.permission.RECORD_AUDIO) == android.content.pm.PackageManager.PERMISSION_GRANTED
            // Returning here leaves nothing bound and activeSessionId at 0, so a later bind with
            // the same ID tries again.
            if (!hasPermission) {
                Log.w("VisualizerManager", "No RECORD_AUDIO permission. Visualizer disabled.")
                return
            }

            val newVisualizer = Visualizer(audioSessionId).apply {
                // Capture size in samples
                captureSize = 128
                
                setDataCaptureListener(
                    object : Visualizer.OnDataCaptureListener {
                        override fun onWaveFormDataCapture(visualizer: Visualizer?, waveform: ByteArray?, samplingRate: Int) {
                            // Not used in FFT-based visualizations
                        }

                        override fun onFftDataCapture(visualizer: Visualizer?, fft: ByteArray?, samplingRate: Int) {
                            if (fft == null) return
                            
                            // The fft array holds real/imaginary pairs; the fft.size / 2 pairs
                            // are grouped into 32 frequency bins.
                            val binSize = (fft.size / 2) / 32
                            val magnitudes = FloatArray(32)
                            
                            for (i in 0 until 32) {
                                var sum = 0f
                                var count = 0
                                // Average neighboring bins
                                val startIdx = i * binSize
                                val endIdx = (startIdx + binSize).coerceAtMost(fft.size / 2)
                                for (j in startIdx until endIdx) {
                                    val real = fft[j * 2].toFloat()
                                    val imaginary = fft[j * 2 + 1].toFloat()
                                    sum += hypot(real, imaginary)
                                    count++
                                }
                                // The magnitude of two bytes can reach about 181, so dividing by
                                // 128 and clamping caps loud bins at 1; for example, real 64 and
                                // imaginary 48 give 80, stored as 0.625.
                                val rawMagnitude = if (count > 0) sum / count else 0f
                                // Normalize: FFT values in Android are bytes in range -128 to 127
                                // We clamp and scale them to 0.0 - 1.0 range
                                magnitudes[i] = (rawMagnitude / 128f).coerceIn(0f, 1f)
                            }
                            // A fresh array is assigned on every frame; arrays compare by
                            // identity, so the StateFlow emits each one.
                            _fftData.value = magnitudes
                        }
                    },
                    Visualizer.getMaxCaptureRate() / 2, // Capture rate: half of max
                    false, // capture waveform
                    true   // capture frequency
                )
                enabled = true
            }
            // The instance and its session are recorded only after construction and setup succeed;
            // any exception is logged and leaves the manager released.
            visualizer = newVisualizer
            activeSessionId = audioSessionId
        } catch (e: Exception) {
            Log.e("VisualizerManager", "Failed to start Visualizer: ${e.message}", e)
        }
    }

    fun release() {
        try {
            visualizer?.apply {
                enabled = false
                release()
            }
        } catch (e: Exception) {
            Log.e("VisualizerManager", "Error releasing visualizer", e)
        } finally {
            // Clearing happens in finally, so a failure while disabling or releasing still drops
            // the reference and lets the next bind start over.
            visualizer = null
            activeSessionId = 0
        }
    }
}
