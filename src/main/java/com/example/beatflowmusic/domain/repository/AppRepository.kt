/*
 * Defines the data operations the presentation layer uses: observable lists of logs, tracks,
 * playlists and presets, suspend writes, and a scan reported as a stream of ScanStatus values.
 */
package com.example.beatflowmusic.domain.repository

import com.example.beatflowmusic.data.database.EqPresetEntity
import com.example.beatflowmusic.data.database.LogEntity
import com.example.beatflowmusic.data.database.PlaylistEntity
import com.example.beatflowmusic.data.database.TrackEntity
import kotlinx.coroutines.flow.Flow

interface AppRepository {
    fun getLogs(): Flow<List<LogEntity>>
    fun getTracks(): Flow<List<TrackEntity>>
    fun getPlaylists(): Flow<List<PlaylistEntity>>
    fun getEqPresets(): Flow<List<EqPresetEntity>>
    suspend fun addLog(title: String, content: String)
    /**
     * AppRepositoryImpl emits Scanning, then Completed with the count or Error with a message; it
     * does not emit Idle.
     */
    fun scanLocalMusic(): Flow<ScanStatus>
    suspend fun savePlaylist(playlist: PlaylistEntity)
    suspend fun deletePlaylist(playlistId: String)
    suspend fun insertTrack(track: TrackEntity)
}

/**
 * The states a library scan passes through.
 */
sealed class ScanStatus {
    /**
     * The starting state before any scan; DashboardScreen shows it as not scanned yet.
     */
    object Idle : ScanStatus()
    object Scanning : ScanStatus()
    data class Completed(val count: Int) : ScanStatus()
    data class Error(val message: String) : ScanStatus()
}
