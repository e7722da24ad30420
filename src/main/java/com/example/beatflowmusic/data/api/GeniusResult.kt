package com.example.beatflowmusic.data.api

import com.google.gson.annotations.SerializedName

/**
 * Response Result information.
 */
data class GeniusResult(
    @SerializedName("id")
    val id: Long,
    
    @SerializedName("title")
    val title: String,
    
    @SerializedName("primary_artist")
    val artist: GeniusArtist,
    
    @SerializedName("url")
    val url: String
)
