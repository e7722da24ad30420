/*
 * Implements AppRepository over the Room DAO and the device's MediaStore. Reads are passed through
 * as DAO Flows. scanLocalMusic queries MediaStore, maps each row to a TrackEntity, saves the
 * batch, writes a log entry and reports its progress as ScanStatus values.
 */
package com.example.beatflowmusic.data.repository

import android.content.ContentUris
import android.content.Context
import android.provider.MediaStore
import com.example.beatflowmusic.data.database.AppDao
import com.example.beatflowmusic.data.database.LogEntity
import com.example.beatflowmusic.data.database.PlaylistEntity
import com.example.beatflowmusic.data.database.TrackEntity
import com.example.beatflowmusic.domain.repository.AppRepository
import com.example.beatflowmusic.domain.repository.ScanStatus
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class AppRepositoryImpl @Inject constructor(
    private val appDao: AppDao,
    @ApplicationContext private val context: Context
) : AppRepository {

    override fun getLogs() = appDao.getLogs()
    override fun getTracks() = appDao.getTracks()
    override fun getPlaylists() = appDao.getPlaylists()
    override fun getEqPresets() = appDao.getEqPresets()

    override suspend fun addLog(title: String, content: String) {
        appDao.insertLog(LogEntity(title = title, content = content))
    }

    /**
     * Reads the device's music from MediaStore and saves it as tracks.
     */
    override fun scanLocalMusic() = flow {
        // The flow is cold: each collection runs a fresh scan, starting with Scanning.
        emit(ScanStatus.Scanning)
        val collection = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        val tracks = mutableListOf<TrackEntity>()
        // Reads only rows with IS_MUSIC set, sorted by title. A null cursor skips the loop, and
        // the scan then completes with 0 tracks.
        context.contentResolver.query(
            collection, null, "${MediaStore.Audio.Media.IS_MUSIC} != 0", null,
            "${MediaStore.Audio.Media.TITLE} ASC"
        )?.use { cursor ->
            fun text(column: String) = cursor.getColumnIndex(column).let { if (it < 0) null else cursor.getString(it) }
            // A column the provider lacks gives index -1 and maps to null or 0 instead of
            // throwing.
            fun number(column: String) = cursor.getColumnIndex(column).let { if (it < 0) 0L else cursor.getLong(it) }
            while (cursor.moveToNext()) {
                val id = number(MediaStore.Audio.Media._ID)
                // A file named song.mp3 with no TITLE gets the title song and the format MP3. A
                // name without a dot keeps the whole name as the title and gets an empty format.
                val name = text(MediaStore.Audio.Media.DISPLAY_NAME).orEmpty()
                // An id of 42 gives the track id local_42 and the collection address with 42
                // appended as the uri, so a rescan of the same file replaces its row.
                tracks += TrackEntity(
                    id = "local_$id",
                    title = text(MediaStore.Audio.Media.TITLE) ?: name.substringBeforeLast('.'),
                    artist = text(MediaStore.Audio.Media.ARTIST) ?: "Unknown Artist",
                    album = text(MediaStore.Audio.Media.ALBUM) ?: "Unknown Album",
                    durationMs = number(MediaStore.Audio.Media.DURATION),
                    uri = ContentUris.withAppendedId(collection, id).toString(),
                    bitrate = number(MediaStore.Audio.Media.BITRATE).toInt(),
                    format = name.substringAfterLast('.', "").uppercase()
                )
            }
        }
        // Saved in one batch after the cursor closes; tracks from earlier scans whose files are
        // gone stay in the table.
        appDao.insertTracks(tracks)
        addLog("Library Scan", "Found ${tracks.size} local tracks")
        // The catch below turns any exception above, such as a refused query, into an Error
        // holding its message, or its toString when the message is null. flowOn runs the scan and
        // that catch on the IO dispatcher.
        emit(ScanStatus.Completed(tracks.size))
    }.catch { emit(ScanStatus.Error(it.message ?: it.toString())) }.flowOn(Dispatchers.IO)

    /**
     * A playlist with an existing id replaces the stored one.
     */
    override suspend fun savePlaylist(playlist: PlaylistEntity) = appDao.insertPlaylist(playlist)

    override suspend fun deletePlaylist(playlistId: String) = appDao.deletePlaylist(playlistId)

    override suspend fun insertTrack(track: TrackEntity) = appDao.insertTracks(listOf(track))
}
