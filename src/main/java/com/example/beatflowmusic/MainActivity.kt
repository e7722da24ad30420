package com.example.beatflowmusic

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import dagger.hilt.android.AndroidEntryPoint

/**
 * Main application activity.
 * 
 * Annotated with @AndroidEntryPoint to enable automatic dependency injection via Hilt.
 * Enables EdgeToEdge and mounts the BeatFlowApp composable.
 */
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // super.onCreate must run first so Hilt has injected the activity's dependencies before
        // any composable is created.
        super.onCreate(savedInstanceState)
        
        // Enable Edge-to-Edge drawing with the default system bar styles
        enableEdgeToEdge()
        
        // Feed main application Compose composable
        setContent {
            // BeatFlowApp is the single root of the Compose UI.
            BeatFlowApp()
        }
    }
}
