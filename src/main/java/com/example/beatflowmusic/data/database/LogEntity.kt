package com.example.beatflowmusic.data.database

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One entry of the activity log.
 */
@Entity(tableName = "logs")
data class LogEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val title: String,
    val content: String,
    val timestamp: Long = System.currentTimeMillis()
)
