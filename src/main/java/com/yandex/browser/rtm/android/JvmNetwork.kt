/*
 * Posts a payload over HttpURLConnection and wraps the outcome in a Response. The private use
 * helper runs the tweak, the header setup, the body write and the status read. Any Throwable
 * raised there is logged and returned as Response(error = e), and the connection is disconnected
 * either way.
 */
package com.yandex.browser.rtm.android

import com.yandex.browser.rtm.Log
import com.yandex.browser.rtm.net.HttpUrlConnectionTweaker
import com.yandex.browser.rtm.net.Network
import com.yandex.browser.rtm.net.Response
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class JvmNetwork(private val httpUrlConnectionTweaker: HttpUrlConnectionTweaker?) : Network {

    @Throws(IOException::class)
    override fun post(url: String, payload: String): Response {
        // URL parsing and openConnection happen outside use, so their IOException reaches the
        // caller instead of becoming an error Response.
        val connection = URL(url).openConnection() as HttpURLConnection
        return connection.use({ c ->

            httpUrlConnectionTweaker?.tweak(c)

            configureConnectionForHttpPost(c)

            c.outputStream.use { outputStream ->
                outputStream.write(payload.toByteArray())
                outputStream.close()
            }

            // Reading responseCode sends the request and waits for the reply; this return exits
            // post directly, and use's finally still disconnects.
            return Response(c.responseCode)
        }, { e -> Response(error = e) })
    }

    private fun configureConnectionForHttpPost(connection: HttpURLConnection) {
        connection.doOutput = true
        connection.setRequestProperty("Connection",
                "Keep-Alive")
        connection.setRequestProperty("Content-Type",
                "application/x-www-form-urlencoded")
    }

    private inline fun <T> HttpURLConnection.use(block: (HttpURLConnection) -> T,
                                                 exceptionBlock: (Throwable) -> T): T {
        try {
            return block(this)
        } catch (e: Throwable) {
            Log.e("Error while uploading to Click Daemon", e)
            return exceptionBlock(e)
        } finally {
            disconnect()
        }
    }
}
