package com.example.beatflowmusic

import dagger.hilt.android.HiltAndroidApp

/**
 * Application class for BeatFlow Music.
 * 
 * Annotated with @HiltAndroidApp to generate the base Hilt class and 
 * setup dependency injection components globally.
 */
@HiltAndroidApp
class BeatFlowMusicApplication : Hilt_BeatFlowMusicApplication()
