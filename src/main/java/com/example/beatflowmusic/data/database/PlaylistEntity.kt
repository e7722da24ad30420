package com.example.beatflowmusic.data.database

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A named playlist; trackIds holds the ids of its tracks joined by commas.
 */
@Entity(tableName = "playlists")
data class PlaylistEntity(
    @PrimaryKey val id: String,
    val name: String,
    val trackIds: String
)
