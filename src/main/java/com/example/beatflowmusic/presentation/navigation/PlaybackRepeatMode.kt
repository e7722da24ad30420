package com.example.beatflowmusic.presentation.navigation

/**
 * Repeat modes offered by the player; SHUFFLE plays the queue in random order and loops it.
 */
enum class PlaybackRepeatMode {
    /**
     * The player's repeat button cycles through these by ordinal and wraps from SHUFFLE back to
     * REPEAT_OFF. Reordering the entries changes that cycle.
     */
    REPEAT_OFF,
    REPEAT_ONE,
    REPEAT_ALL,
    SHUFFLE
}
