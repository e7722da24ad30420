/*
 * Renders one row of a lazy track list. It picks the track at the given index, marks it as current
 * when its id matches the current track's id, and on tap plays it through the view model.
 */
package com.example.beatflowmusic.presentation.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.example.beatflowmusic.data.database.TrackEntity
import com.example.beatflowmusic.presentation.viewmodel.AppViewModel

class DashboardItemContent(
    private val items: List<TrackEntity>,
    private val viewModel: AppViewModel, 
    private val tracksState: State<List<TrackEntity>>, 
    private val currentTrackState: State<TrackEntity?>,
    private val isPlayingState: State<Boolean>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val track = items[index]
        // Reading the State values during composition makes this row recompose when the current
        // track or the playing flag changes.
        val current = currentTrackState.value
        val isCurrent = track.id == current?.id
        
        TrackRowItem(
            track = track,
            isCurrentlyPlaying = isCurrent,
            isPlaying = isPlayingState.value,
            onClick = {
                viewModel.playTrack(track, tracksState.value)
            }
        )
    }
}
