package com.example.beatflowmusic.data.database

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A track of the library: a scanned local file (uri is its MediaStore address) or a cloud stream.
 */
@Entity(tableName = "tracks")
data class TrackEntity(
    @PrimaryKey val id: String,
    val title: String,
    val artist: String,
    val album: String,
    val durationMs: Long,
    val uri: String,
    val coverUrl: String? = null,
    val sampleRate: Int = 0,
    val bitrate: Int = 0,
    val format: String = "",
    val isFromCloud: Boolean = false,
    val cloudProvider: String? = null
)
