/*
 * Returns a hard-coded list of timed lyric lines for a track, with no network or storage access.
 * The exact track id picks one of three fixed sets. Any other id, including an empty one, gets a
 * generic set that puts the given title into one line. Each call builds a new list. In every set
 * the timestamps start at zero and rise strictly in milliseconds. That lets a caller find the
 * current line as the last entry whose timestamp is at or below the playback position.
 */
package com.example.beatflowmusic.data.api

/**
 * Provides synced lyric timestamps for any given track.
 * Known demo tracks get their own lyrics; every other track gets a generic set.
 */
object LyricsProvider {
    
    /**
     * Custom lookup for lyric timestamps.
     * Returns timed lyrics mapping milliseconds to text strings.
     */
    fun getSyncedLyricsForTrack(trackId: String, title: String): List<LyricsLine> {
        // The match is on the whole id string, so an id that differs in case or spacing gets the
        // fallback set, and the title is read only there. The sets have 11, 12, 14 and 9 lines,
        // ending at 150000, 180000, 200000 and 160000 ms. Under the last-entry lookup, any
        // position past the end still maps to the final bracketed line. Gaps between lines vary
        // from 8 s to 30 s, so a line's length has to come from the next timestamp. For example,
        // with "demo_2" at 95000 ms, the last entry at or below it is 90000, "No notifications, no
        // alarms to ring", which lasts until 105000.
        return when (trackId) {
            "demo_1" -> listOf(
                LyricsLine(0, "[Instrumental Intro - Acoustic Guitar]"),
                LyricsLine(15000, "Sunrise on the open highway"),
                LyricsLine(30000, "Chasing dreams across the bay"),
                LyricsLine(45000, "Felt the heartbeat of the engine"),
                LyricsLine(60000, "All our troubles washed away"),
                LyricsLine(75000, "[Chorus - Synth Strings Rise]"),
                LyricsLine(90000, "We are floating in the electric night"),
                LyricsLine(105000, "Catching waves of neon light"),
                LyricsLine(120000, "Underneath the cyber dome"),
                LyricsLine(135000, "Finally we've found our home"),
                LyricsLine(150000, "[Outro - Fade Out Guitar Solo]")
            )
            "demo_2" -> listOf(
                LyricsLine(0, "[Chilled Vinyl Crackle - Lofi Intro]"),
                LyricsLine(10000, "Deep in the digital dreamscape"),
                LyricsLine(25000, "Coffee steaming on the table desk"),
                LyricsLine(40000, "Coding lines into the morning light"),
                LyricsLine(55000, "Mind relaxes in this quiet workspace"),
                LyricsLine(70000, "[Sub-bass Drop - Soft Piano Loops]"),
                LyricsLine(90000, "No notifications, no alarms to ring"),
                LyricsLine(105000, "Just the beats and the peace they bring"),
                LyricsLine(120000, "Obsidian screens reflecting blue"),
                LyricsLine(135000, "Every synth is fresh and new"),
                LyricsLine(160000, "Relax, breathe, let the code flow"),
                LyricsLine(180000, "[Piano Outro]")
            )
            "demo_3" -> listOf(
                LyricsLine(0, "[10-Band EQ Calibration Tone]"),
                LyricsLine(8000, "Power on the hardware engine"),
                LyricsLine(20000, "Routing signals through the DSP"),
                LyricsLine(32000, "Ten bands of frequency control"),
                LyricsLine(44000, "Shaping the sound of reality"),
                LyricsLine(56000, "[Bass Boost Active - Subwoofer Test]"),
                LyricsLine(70000, "Feel the low end begin to shake"),
                LyricsLine(85000, "Every parametric wave we make"),
                LyricsLine(100000, "High-fidelity, zero digital clipping"),
                LyricsLine(115000, "ExoPlayer buffer smoothly streaming"),
                LyricsLine(130000, "[Drum Machine Build Up]"),
                LyricsLine(150000, "Techno pulses, cyan lights glow"),
                LyricsLine(170000, "Step into the BeatFlow"),
                LyricsLine(200000, "[Analog Synth Outro]")
            )
            else -> {
                // General fallback for every track without its own lyrics
                listOf(
                    LyricsLine(0, "[Music Playing]"),
                    LyricsLine(10000, "Welcome to high-fidelity audio: $title"),
                    LyricsLine(25000, "This local track is routed through BeatFlow DSP"),
                    LyricsLine(40000, "You can adjust the 10-band slider controls in the EQ tab"),
                    LyricsLine(60000, "The Canvas FFT visualizer is running on native hooks"),
                    LyricsLine(80000, "Double-tap any lyric line to seek directly to that spot"),
                    LyricsLine(100000, "Enjoy ad-free, fully unlocked local listening"),
                    LyricsLine(130000, "BeatFlow Music: Your sound, your way"),
                    LyricsLine(160000, "[Guitar Solo / Outro]")
                )
            }
        }
    }
}
