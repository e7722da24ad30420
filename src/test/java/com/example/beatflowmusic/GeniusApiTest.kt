/*
 * Runs GeniusApi against a JDK HttpServer on the loopback address and checks both directions of
 * the call. One side is the query string Retrofit builds from the search arguments. The other is
 * the Gson parsing of one hit into title, artist name and URL.
 */
package com.example.beatflowmusic

import com.example.beatflowmusic.data.api.GeniusApi
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class GeniusApiTest {
    @Test
    fun searchSendsQueryAndTokenAndParsesTheHits() {
        var query: String? = null
        // Port 0 lets the system pick a free port, which is read back from server.address for the
        // base URL.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/search") { exchange ->
            query = exchange.requestURI.rawQuery
            val body = """{"response":{"hits":[{"result":{"id":1,"title":"Neon Nights",""" +
                """"primary_artist":{"name":"Synth Wave"},"url":"https://genius.com/neon"}}]}}"""
            // The body is all ASCII, so its character count equals the number of bytes sent.
            exchange.sendResponseHeaders(200, body.length.toLong())
            exchange.responseBody.use { it.write(body.toByteArray()) }
        }
        server.start()
        try {
            val api = Retrofit.Builder()
                .baseUrl("http://localhost:${server.address.port}/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(GeniusApi::class.java)
            val result = runBlocking { api.searchTracks("neon nights", "token 1") }.response.hits.single().result
            // The raw query keeps the percent-encoding, so each space shows as %20.
            assertEquals("q=neon%20nights&access_token=token%201", query)
            assertEquals(listOf("Neon Nights", "Synth Wave", "https://genius.com/neon"), listOf(result.title, result.artist.name, result.url))
        } finally {
            // Stopped in finally so the server is closed even when an assertion fails.
            server.stop(0)
        }
    }
}
