package com.example.beatflowmusic.data.api

import com.google.gson.annotations.SerializedName

/**
 * The primary artist of a Genius search result.
 */
data class GeniusArtist(
    @SerializedName("name")
    val name: String
)
