package com.example.beatflowmusic.data.api

/**
 * Defines a single synced lyric line with a specific timestamp.
 */
data class LyricsLine(
    val timestampMs: Long,
    val text: String
)
