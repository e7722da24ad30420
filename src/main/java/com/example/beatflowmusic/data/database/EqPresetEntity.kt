package com.example.beatflowmusic.data.database

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An equalizer preset, applied by name through AppViewModel.loadPreset.
 */
@Entity(tableName = "eq_presets")
data class EqPresetEntity(
    @PrimaryKey val name: String
)
