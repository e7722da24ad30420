/*
 * Declares the Room database over the four entity tables and seeds the equalizer preset names when
 * the database file is first created.
 */
package com.example.beatflowmusic.data.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

@Database(
    entities = [TrackEntity::class, PlaylistEntity::class, LogEntity::class, EqPresetEntity::class],
    version = 1,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun appDao(): AppDao

    /**
     * Fills the presets that AppViewModel.loadPreset knows when the database is created.
     */
    object SeedPresets : Callback() {
        /**
         * Runs only when the database is created, not on every open, so each name is inserted
         * once; the list order becomes the rowid order used by getEqPresets.
         */
        override fun onCreate(db: SupportSQLiteDatabase) {
            listOf("Flat", "Rock", "Jazz", "Classical", "Pop", "Techno").forEach {
                db.execSQL("INSERT INTO eq_presets (name) VALUES (?)", arrayOf(it))
            }
        }
    }
}
