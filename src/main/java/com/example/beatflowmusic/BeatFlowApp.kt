/*
 * Sets up the app's single screen: a dark Material theme, a Scaffold whose bottom bar lists the
 * four entries of tabs, and a content area that shows the screen for the selected index. The
 * selected index is the only state here. Tapping a bar item sets it, and the when block below maps
 * it to a screen, so tabs and the when branches must stay in the same order. Every screen receives
 * the same view model instance, resolved from the nearest view model store owner.
 */
package com.example.beatflowmusic

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.beatflowmusic.presentation.ui.screens.DashboardScreen
import com.example.beatflowmusic.presentation.ui.screens.EqualizerScreen
import com.example.beatflowmusic.presentation.ui.screens.LogScreen
import com.example.beatflowmusic.presentation.ui.screens.PlayerScreen
import com.example.beatflowmusic.presentation.viewmodel.AppViewModel

/**
 * Label and icon per tab; a pair's position in this list is the index stored in selected and
 * matched by the when block.
 */
private val tabs = listOf(
    "Library" to Icons.Default.Home,
    "Player" to Icons.Default.PlayArrow,
    "Equalizer" to Icons.Default.Settings,
    "Log" to Icons.AutoMirrored.Filled.List
)

/**
 * Root of the UI: a bottom bar with the Library, Player, Equalizer and Log tabs, all driven by
 * the one AppViewModel that Hilt builds for the activity.
 */
@Composable
fun BeatFlowApp(viewModel: AppViewModel = viewModel()) {
    // rememberSaveable keeps the chosen tab across configuration changes and saved-state
    // restoration; 0 opens the Library.
    var selected by rememberSaveable { mutableIntStateOf(0) }
    MaterialTheme(colorScheme = darkColorScheme()) {
        Scaffold(
            bottomBar = {
                NavigationBar {
                    // Destructuring splits each pair into its label and icon, and index drives
                    // both the highlight and the click.
                    tabs.forEachIndexed { index, (label, icon) ->
                        NavigationBarItem(
                            selected = selected == index,
                            onClick = { selected = index },
                            icon = { Icon(icon, contentDescription = null) },
                            label = { Text(label) }
                        )
                    }
                }
            }
        ) { padding ->
            Box(Modifier.padding(padding)) {
                // Index 3 falls to the else branch and shows the log, as would any index outside 0
                // to 2.
                when (selected) {
                    0 -> DashboardScreen(viewModel)
                    1 -> PlayerScreen(viewModel)
                    2 -> EqualizerScreen(viewModel)
                    else -> LogScreen(viewModel)
                }
            }
        }
    }
}
