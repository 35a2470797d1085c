/*
 * Compares two TLS socket factories on the same URLs. Each URL is tried with both, on a fresh
 * connection each time. Every outcome, success or failure, becomes one printed line, so a failed
 * handshake never stops the loop.
 */
package com.yandex.browser.ssl

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.server.LocalServer
import java.io.File
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSocketFactory

/**
 * The ssl library's example. It starts the local server and, for each URL in the input file
 * (-Dinput=...; $TLS_SERVER stands for the local server's TLS address), connects once with the
 * SSLSocketFactory of LibSSL.createSSLSocketFactory(context) and once with the JVM's default one,
 * and prints which succeeded.
 */
@RunWith(RobolectricTestRunner::class)
class SslExample {

    @Test
    fun run() {
        val input = File(System.getProperty("input") ?: error("Give the input file with -Dinput=<file>"))
        LocalServer().use { server ->
            val factories = listOf(
                "LibSSL (system CAs + bundle)" to LibSSL.createSSLSocketFactory(RuntimeEnvironment.getApplication()),
                "JVM default" to SSLSocketFactory.getDefault() as SSLSocketFactory
            )
            input.readLines().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }.forEach { line ->
                val url = line.replace("\$TLS_SERVER", server.tlsBaseUrl)
                println(url)
                for ((name, factory) in factories) {
                    println("  $name: ${connect(url, factory)}")
                }
            }
        }
    }

    /**
     * Reading responseCode is what connects and runs the handshake. Any exception on the way, such
     * as a rejected certificate or the 5 s connect timeout, becomes a "failed:" line.
     */
    private fun connect(url: String, factory: SSLSocketFactory): String = try {
        val connection = URL(url).openConnection() as HttpsURLConnection
        connection.sslSocketFactory = factory
        connection.connectTimeout = 5000
        try {
            "succeeded, HTTP ${connection.responseCode}"
        } finally {
            // disconnect runs whether or not a response code was read.
            connection.disconnect()
        }
    } catch (e: Exception) {
        "failed: ${e.javaClass.simpleName}: ${e.message}"
    }
}
