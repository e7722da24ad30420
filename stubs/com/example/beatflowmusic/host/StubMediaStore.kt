package com.example.beatflowmusic.host

import android.Manifest
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.pm.PackageManager
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore.Audio.Media
import java.io.File
import java.io.RandomAccessFile

/**
 * STAND-IN for the system's MediaStore, which the device has and Robolectric does not. Registered
 * by the host (HostRule) under the "media" authority, it answers the audio query from the WAV
 * files in one folder to an app that holds the audio permission (title, artist and album from the file's INFO chunk, else its name; duration,
 * bitrate and format from its header) and opens them by their content URI.
 */
class StubMediaStore : ContentProvider() {

    private class Wav(val file: File) {
        var title: String? = null
        var artist: String? = null
        var album: String? = null
        var byteRate = 0L
        var dataSize = 0L

        init {
            RandomAccessFile(file, "r").use { raf ->
                raf.seek(12)
                while (raf.filePointer + 8 <= raf.length()) {
                    val id = ByteArray(4).also(raf::readFully).decodeToString()
                    val size = Integer.reverseBytes(raf.readInt()).toLong() and 0xffffffffL
                    val next = raf.filePointer + size + (size and 1)
                    when (id) {
                        "fmt " -> { raf.skipBytes(8); byteRate = Integer.reverseBytes(raf.readInt()).toLong() }
                        "data" -> dataSize = size
                        "LIST" -> if (ByteArray(4).also(raf::readFully).decodeToString() == "INFO") info(raf, next)
                    }
                    raf.seek(next)
                }
            }
        }

        private fun info(raf: RandomAccessFile, end: Long) {
            while (raf.filePointer + 8 <= end) {
                val id = ByteArray(4).also(raf::readFully).decodeToString()
                val size = Integer.reverseBytes(raf.readInt())
                val value = ByteArray(size).also(raf::readFully).decodeToString().trimEnd('\u0000')
                if (size and 1 == 1) raf.skipBytes(1)
                when (id) {
                    "INAM" -> title = value
                    "IART" -> artist = value
                    "IPRD" -> album = value
                }
            }
        }
    }

    private fun files() = folder.listFiles { f -> f.extension.equals("wav", ignoreCase = true) }
        .orEmpty().sortedBy { it.name }

    override fun onCreate() = true

    /**
     * Unlike MediaStore, this stub ignores projection, selection, args and sortOrder: every query
     * returns all nine columns for every file, sorted by title.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sortOrder: String?): MatrixCursor {
        // As on a device, reading the audio needs the app to hold the audio permission.
        if (context!!.checkCallingOrSelfPermission(Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            throw SecurityException("Permission Denial: reading audio requires ${Manifest.permission.READ_MEDIA_AUDIO}")
        }
        return MatrixCursor(arrayOf(Media._ID, Media.DISPLAY_NAME, Media.TITLE, Media.ARTIST, Media.ALBUM, Media.DURATION, Media.BITRATE, Media.MIME_TYPE, Media.IS_MUSIC)).apply {
            files().mapIndexed { index, file -> index + 1L to Wav(file) }
                .sortedBy { (_, wav) -> wav.title ?: wav.file.nameWithoutExtension }
                .forEach { (id, wav) ->
                    val durationMs = if (wav.byteRate > 0) wav.dataSize * 1000 / wav.byteRate else 0L
                    addRow(arrayOf<Any?>(id, wav.file.name, wav.title ?: wav.file.nameWithoutExtension, wav.artist, wav.album,
                        durationMs, wav.byteRate * 8, "audio/x-wav", 1))
                }
        }
    }

    /**
     * The mode is ignored and the file always opens read-only, whereas MediaStore can open an
     * app's own media for writing.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(files()[ContentUris.parseId(uri).toInt() - 1], ParcelFileDescriptor.MODE_READ_ONLY)

    override fun getType(uri: Uri) = "audio/x-wav"

    override fun insert(uri: Uri, values: ContentValues?): Uri? = throw UnsupportedOperationException("read-only")

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?): Int = throw UnsupportedOperationException("read-only")

    override fun delete(uri: Uri, selection: String?, args: Array<out String>?): Int = throw UnsupportedOperationException("read-only")

    companion object {
        /** The folder whose audio files stand for the device's music. */
        var folder = File("music")
    }
}
