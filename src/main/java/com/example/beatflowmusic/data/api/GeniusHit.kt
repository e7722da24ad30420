package com.example.beatflowmusic.data.api

import com.google.gson.annotations.SerializedName

/**
 * Each Genius payload hit metadata.
 */
data class GeniusHit(
    @SerializedName("result")
    val result: GeniusResult
)
