/*
 * Draws one frame of frequency magnitudes on a full-size Compose canvas, either as rounded
 * vertical bars or as radial lines around a circle that pulses with the lowest bins. Each value is
 * scaled against the canvas size, so values from 0 to 1 fill the space as intended.
 * VisualizerStyle picks the branch, and nothing is kept between frames.
 */
package com.example.beatflowmusic.presentation.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import kotlin.math.cos
import kotlin.math.sin

/**
 * A Jetpack Compose audio visualizer.
 *
 * Draws the given frequency magnitudes in the selected style.
 */
@Composable
fun VisualizerCanvas(
    fftData: FloatArray,
    style: VisualizerStyle,
    modifier: Modifier = Modifier,
    primaryColor: Color = Color(0xFF9333EA), // purple
    accentColor: Color = Color(0xFF00F5FF)   // neon glowing blue
) {
    Canvas(modifier = modifier.fillMaxSize()) {
        val width = size.width
        val height = size.height

        // An empty array draws nothing, which also keeps the bar-width and angle-step divisions
        // below from dividing by zero.
        if (fftData.isEmpty()) return@Canvas

        when (style) {
            VisualizerStyle.WAVE_BARS -> {
                val barCount = fftData.size // typically 32
                val spacing = 6f
                // Gaps sit only between bars, so there is one fewer gap than bars; with 32 bars
                // and a width of 1000, the gaps take 186 and each bar gets (1000 - 186) / 32 ≈
                // 25.44.
                val totalSpacing = spacing * (barCount - 1)
                val barWidth = (width - totalSpacing) / barCount

                // Create a vertical gradient brush
                val gradient = Brush.verticalGradient(
                    colors = listOf(accentColor, primaryColor),
                    startY = height,
                    endY = 0f
                )

                for (i in 0 until barCount) {
                    val value = fftData[i]
                    // Minimum height so bars remain visible even at 0 volume
                    val barHeight = (value * height * 0.85f).coerceAtLeast(10f)
                    val x = i * (barWidth + spacing)
                    // Bars grow up from the bottom edge: with height 400, a value of 0.5 gives 0.5
                    // * 400 * 0.85 = 170, so y = 230, while a value of 0 still draws the 10-pixel
                    // minimum.
                    val y = height - barHeight

                    // A corner radius of half the bar width gives fully rounded caps; the shared
                    // gradient spans the whole canvas height, so short bars show mostly its accent
                    // end.
                    drawRoundRect(
                        brush = gradient,
                        topLeft = Offset(x, y),
                        size = Size(barWidth, barHeight),
                        cornerRadius = CornerRadius(barWidth / 2f, barWidth / 2f) // round corners
                    )
                }
            }

            VisualizerStyle.CIRCULAR_ORBIT -> {
                val centerOffset = Offset(width / 2f, height / 2f)
                // Averages the first four bins as the bass level; a mean of 0.5 gives a pulse of
                // 0.5 * 40 = 20 pixels.
                val lowSum = fftData.take(4).sum() / 4f // Calculate bass avg to pulse
                // On a canvas whose shorter side is 900, that pulse makes the radius 200 + 20 =
                // 220, and the glow behind it is drawn at radius 250 with alpha 0.15 + 0.05 = 0.2.
                val pulseScale = lowSum * 40f // bass pulse radius scale

                // Base radius of the inner circle
                val baseRadius = size.minDimension / 4.5f + pulseScale

                // Draw subtle glowing background circle
                drawCircle(
                    color = primaryColor.copy(alpha = 0.15f + (lowSum * 0.1f)),
                    radius = baseRadius + 30f,
                    center = centerOffset
                )

                // Draw inner solid circle
                drawCircle(
                    brush = Brush.radialGradient(
                        colors = listOf(primaryColor, Color.Black),
                        center = centerOffset,
                        radius = baseRadius
                    ),
                    radius = baseRadius,
                    center = centerOffset
                )

                // Outer ring with accent color
                drawCircle(
                    color = accentColor,
                    radius = baseRadius,
                    center = centerOffset,
                    style = Stroke(width = 3f)
                )

                // Draw the radial frequency lines
                val numPoints = fftData.size
                val angleStep = 360f / numPoints

                for (i in 0 until numPoints) {
                    val angleDeg = i * angleStep
                    val angleRad = Math.toRadians(angleDeg.toDouble())
                    val amplitude = fftData[i]
                    val barLength = amplitude * 110f // radial expansion length

                    // Canvas y grows downward, so angle 0 points right and angles increase
                    // clockwise on screen; each line starts on the ring edge so it never covers
                    // the filled circle.
                    val startX = (centerOffset.x + baseRadius * cos(angleRad)).toFloat()
                    val startY = (centerOffset.y + baseRadius * sin(angleRad)).toFloat()

                    // The line extends outward by amplitude * 110, so an amplitude of 0.5 reaches
                    // 55 pixels past the ring.
                    val endX = (centerOffset.x + (baseRadius + barLength) * cos(angleRad)).toFloat()
                    val endY = (centerOffset.y + (baseRadius + barLength) * sin(angleRad)).toFloat()

                    drawLine(
                        brush = Brush.linearGradient(
                            colors = listOf(accentColor, primaryColor),
                            start = Offset(startX, startY),
                            end = Offset(endX, endY)
                        ),
                        start = Offset(startX, startY),
                        end = Offset(endX, endY),
                        strokeWidth = 6f
                    )
                }
            }
        }
    }
}
