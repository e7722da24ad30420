package com.example.beatflowmusic.data.api

import com.google.gson.annotations.SerializedName

/**
 * Retrofit JSON mapping definitions for Genius Lyric lookups.
 */
data class GeniusSearchResponse(
    @SerializedName("response")
    val response: GeniusResponseContent
)
