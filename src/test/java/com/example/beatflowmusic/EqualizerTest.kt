/*
 * Checks the equalizer and visualizer against the Android audio-effect objects held by the app's
 * controllers, reached by reflection on their private fields. The equalizer tests first give the
 * effect a band layout. They then change settings through the Equalizer screen and compare the
 * controller's ten gains with the effect's band levels. The visualizer test feeds a chosen FFT
 * through Robolectric's ShadowVisualizer and reads the result from AppViewModel.fftData.
 */
package com.example.beatflowmusic

import android.media.audiofx.Equalizer
import android.media.audiofx.Visualizer
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import com.example.beatflowmusic.data.dsp.EqualizerController
import com.example.beatflowmusic.presentation.ui.components.VisualizerManager
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowVisualizer

class EqualizerTest : AppTestBase() {
    /**
     * The ten gains, in dB, that the Rock preset is expected to set.
     */
    private val rock = floatArrayOf(4f, 3f, 2f, -1f, -2f, -1f, 2f, 3f, 4f, 5f)

    /** The Equalizer effect that the controller holds on the player's audio session. */
    private fun boundEqualizer() = EqualizerController::class.java.getDeclaredField("equalizer")
        .apply { isAccessible = true }.get(viewModel.equalizerController) as Equalizer

    @Test
    fun presetAndBandChangeReachTheBoundEqualizer() {
        // The device's effect: five bands at the usual centres, levels within +-15 dB.
        val equalizer = boundEqualizer()
        // In hundredths of a dB, the same unit as the band levels read at the end.
        equalizer.setParameter(intArrayOf(Equalizer.PARAM_LEVEL_RANGE), shortArrayOf(-1500, 1500))
        intArrayOf(60, 230, 910, 3600, 14000).forEachIndexed { band, hz ->
            equalizer.setParameter(intArrayOf(Equalizer.PARAM_CENTER_FREQ, band), intArrayOf(hz * 1000))
        }
        click("Equalizer")
        click("Rock")
        // The slider at index 5 is taken as the sixth band. Setting it to 6 dB makes the expected
        // gains the Rock ones with element 5 replaced.
        compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo))[5]
            .performSemanticsAction(SemanticsActions.SetProgress) { it(6f) }
        compose.waitForIdle()
        val expected = rock.copyOf().also { it[5] = 6f }
        assertArrayEquals(expected, viewModel.equalizerController.bandGains, 0.01f)
        assertEquals(viewModel.playbackConnection.audioSessionId.value, viewModel.equalizerController.currentAudioSessionId)
        // 60 Hz takes the 62 Hz gain, 230 Hz the 250 Hz one, and so on, in hundredths of a dB.
        val levels = (0 until equalizer.numberOfBands).map { equalizer.getBandLevel(it.toShort()).toInt() }
        // With the band at index 5 raised to 6 dB, the test expects the 910 Hz band to read 600.
        assertEquals(listOf(300, -100, 600, 300, 500), levels)
    }

    @Test
    fun disablingTurnsTheEffectsOff() {
        click("Equalizer")
        compose.onNode(isToggleable()).performClick()
        compose.waitForIdle()
        assertFalse(viewModel.eqEnabled.value || viewModel.equalizerController.isEnabled)
        assertFalse(boundEqualizer().enabled)
    }

    @Test
    fun visualizerTurnsFftBytesIntoThirtyTwoValues() {
        // The wait for a non-zero audio session id comes before the private field is read, which
        // the test expects to hold a Visualizer by then.
        until { viewModel.playbackConnection.audioSessionId.value != 0 }
        compose.waitForIdle()
        val visualizer = VisualizerManager::class.java.getDeclaredField("visualizer")
            .apply { isAccessible = true }.get(viewModel.visualizerManager) as Visualizer
        val shadow = Shadow.extract<ShadowVisualizer>(visualizer)
        // Pair j holds (j, 0), so bin i averages the magnitudes 2i and 2i + 1.
        shadow.setSource(object : ShadowVisualizer.VisualizerSource {
            override fun getFft(fft: ByteArray): Int {
                for (j in 0 until fft.size / 2) {
                    fft[2 * j] = j.toByte()
                    fft[2 * j + 1] = 0
                }
                return Visualizer.SUCCESS
            }
        })
        shadow.triggerDataCapture()
        // Bin 3, for example, averages magnitudes 6 and 7 and is expected as 6.5 / 128, about
        // 0.0508.
        val expected = FloatArray(32) { (2 * it + 0.5f) / 128f }
        assertArrayEquals(expected, viewModel.fftData.value, 0.001f)
    }
}
