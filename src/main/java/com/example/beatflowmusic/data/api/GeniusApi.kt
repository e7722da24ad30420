/*
 * Retrofit suspend call that GETs the search path, sending query text and access token as URL
 * parameters.
 */
package com.example.beatflowmusic.data.api

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Genius Lyrics Search webservice.
 */
interface GeniusApi {
    @GET("search")
    suspend fun searchTracks(
        @Query("q") query: String,
        @Query("access_token") accessToken: String
    ): GeniusSearchResponse
}
