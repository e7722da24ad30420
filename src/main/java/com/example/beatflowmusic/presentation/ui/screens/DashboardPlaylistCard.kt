/*
 * Draws a playlist card as a row with the playlist name and track count on the left and a delete
 * button on the right. The count comes from the comma-separated trackIds string rather than a
 * stored number. The delete button sends only the playlist id to the view model.
 */
package com.example.beatflowmusic.presentation.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.beatflowmusic.data.database.PlaylistEntity
import com.example.beatflowmusic.presentation.viewmodel.AppViewModel

internal class DashboardPlaylistCard(
    private val viewModel: AppViewModel, 
    private val playlist: PlaylistEntity
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        Row(
            modifier = Modifier
                .padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(horizontalAlignment = Alignment.Start) {
                Text(text = playlist.name, fontWeight = FontWeight.Bold, fontSize = 16.sp)
                // Splitting on commas counts the pieces: "3,7,9" gives 3, and null or an empty
                // string gives 0. A trailing comma, as in "3,7,", yields an empty last piece, so
                // it also gives 3.
                val trackCount =
                    if (playlist.trackIds.isNullOrEmpty()) 0 else playlist.trackIds.split(",").size
                Text(
                    text = "$trackCount tracks",
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
                    fontSize = 12.sp
                )
            }
            IconButton(
                onClick = { viewModel.deletePlaylist(playlist.id) },
                content = { Icon(imageVector = Icons.Default.Delete, contentDescription = null) }
            )
        }
    }
}
