package com.example.beatflowmusic.presentation.ui.components

/**
 * Represents the configurable visualizer render style formats.
 */
enum class VisualizerStyle {
    /**
     * Drawn by VisualizerCanvas as one bar per value.
     */
    WAVE_BARS,       // Vertical amplitude bars
    CIRCULAR_ORBIT   // Radial lines around a circular ring
}
