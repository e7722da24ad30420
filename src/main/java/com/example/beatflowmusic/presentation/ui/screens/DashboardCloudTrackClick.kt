/*
 * Wraps a single cloud-track tap as a no-argument callback that passes the chosen track and the
 * captured cloud track list to viewModel.playTrack.
 */
package com.example.beatflowmusic.presentation.ui.screens

import com.example.beatflowmusic.data.database.TrackEntity
import com.example.beatflowmusic.presentation.viewmodel.AppViewModel

internal class DashboardCloudTrackClick(
    private val viewModel: AppViewModel,
    private val track: TrackEntity,
    private val cloudTracks: List<TrackEntity>
) : () -> Unit {
    override fun invoke() {
        viewModel.playTrack(track, cloudTracks)
    }
}
