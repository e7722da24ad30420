/*
 * Starts MainActivity over an empty temporary music folder. It checks the first screen: the
 * Library tab with its not-scanned notice, and an activity-scoped AppViewModel whose scan status
 * is still Idle.
 */
package com.example.beatflowmusic

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.lifecycle.ViewModelProvider
import com.example.beatflowmusic.domain.repository.ScanStatus
import com.example.beatflowmusic.host.HostRule
import com.example.beatflowmusic.presentation.viewmodel.AppViewModel
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val music = TemporaryFolder()
    private val compose = createAndroidComposeRule<MainActivity>()

    /**
     * The order matters. The folder exists before HostRule reads its root, and HostRule grants
     * permissions and binds the service before the compose rule launches the activity.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(music).around(HostRule { music.root }).around(compose)

    @Test
    fun startShowsLibraryTabWithHiltViewModel() {
        compose.onNodeWithText("Library").assertIsDisplayed()
        compose.onNodeWithText("Library not scanned yet").assertIsDisplayed()
        val viewModel = ViewModelProvider(compose.activity)[AppViewModel::class.java]
        assertEquals(ScanStatus.Idle, viewModel.scanStatus.value)
    }
}
