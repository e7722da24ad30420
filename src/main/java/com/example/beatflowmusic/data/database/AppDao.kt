/*
 * Declares the Room queries behind the repository: ordered, observable reads of tracks, playlists,
 * logs and presets, and suspend writes for tracks, playlists and log entries. Each Flow query
 * emits again whenever its table changes.
 */
package com.example.beatflowmusic.data.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface AppDao {
    /**
     * Uses SQLite's default binary collation, so uppercase titles sort before lowercase ones.
     */
    @Query("SELECT * FROM tracks ORDER BY title")
    fun getTracks(): Flow<List<TrackEntity>>

    /**
     * REPLACE overwrites a row with the same id, so rescanning a file updates its row instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTracks(tracks: List<TrackEntity>)

    @Query("SELECT * FROM playlists ORDER BY name")
    fun getPlaylists(): Flow<List<PlaylistEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPlaylist(playlist: PlaylistEntity)

    /**
     * An id with no matching row deletes nothing and does not throw.
     */
    @Query("DELETE FROM playlists WHERE id = :playlistId")
    suspend fun deletePlaylist(playlistId: String)

    /**
     * id breaks ties between entries written in the same millisecond, keeping the newest first.
     */
    @Query("SELECT * FROM logs ORDER BY timestamp DESC, id DESC")
    fun getLogs(): Flow<List<LogEntity>>

    /**
     * A new LogEntity carries id 0, which Room treats as unset and replaces with a generated id.
     */
    @Insert
    suspend fun insertLog(log: LogEntity)

    /**
     * rowid keeps insertion order, so presets appear in the order SeedPresets wrote them.
     */
    @Query("SELECT * FROM eq_presets ORDER BY rowid")
    fun getEqPresets(): Flow<List<EqPresetEntity>>
}
