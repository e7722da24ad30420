package com.example.beatflowmusic.data.api

import com.google.gson.annotations.SerializedName

/**
 * Mapped response sub-body structure.
 */
data class GeniusResponseContent(
    @SerializedName("hits")
    val hits: List<GeniusHit>
)
