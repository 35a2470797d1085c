/*
 * Checks LibSSL's trust rules under Robolectric. Its socket factory accepts the certificate
 * bundled for the local TLS server, which the platform default factory rejects. Its trust manager
 * refuses an unrelated PEM certificate from the test resources until addCertificates adds that
 * certificate at run time.
 */
package com.yandex.browser.ssl

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.server.LocalServer
import java.io.IOException
import java.net.URL
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSocketFactory

@RunWith(RobolectricTestRunner::class)
class SslTest {

    /**
     * PEM bytes of a certificate that is neither bundled nor in the system store.
     */
    private val otherCert = javaClass.getResourceAsStream("/ssl/other_cert.pem")!!.readBytes()

    private fun get(url: String, factory: SSLSocketFactory): Int {
        val connection = URL(url).openConnection() as HttpsURLConnection
        connection.sslSocketFactory = factory
        // Reading responseCode performs the request; disconnect runs even when the handshake
        // throws.
        return try { connection.responseCode } finally { connection.disconnect() }
    }

    @Test
    fun bundledCertificateIsTrustedThroughLibSsl() {
        LocalServer().use { server ->
            assertEquals(200, get("${server.tlsBaseUrl}/a", LibSSL.createSSLSocketFactory(RuntimeEnvironment.getApplication())))
            // The default factory fails the handshake, so only /a ever reaches the server.
            assertThrows(IOException::class.java) { get("${server.tlsBaseUrl}/b", SSLSocketFactory.getDefault() as SSLSocketFactory) }
            assertEquals(listOf("/a"), server.requests.map { it.uri })
        }
    }

    @Test
    fun certificateNeitherBundledNorSystemIsRefusedUntilAdded() {
        val trustManager = LibSSL.createTrustManager(RuntimeEnvironment.getApplication())
        val other = extractCertificateFromBytes(otherCert)!!
        // Picks the bundled certificate by its subject, which names the loopback host the local
        // TLS server uses.
        val bundled = trustManager.acceptedIssuers.filter { it.subjectX500Principal.name.contains("127.0.0.1") }
        assertEquals(1, bundled.size)
        trustManager.checkServerTrusted(bundled.toTypedArray(), "RSA")
        assertThrows(CertificateException::class.java) { trustManager.checkServerTrusted(arrayOf(other), "RSA") }

        // addCertificates takes raw certificate bytes; afterwards the same chain passes and the
        // certificate is listed among the accepted issuers.
        trustManager.addCertificates(arrayOf(otherCert))
        trustManager.checkServerTrusted(arrayOf<X509Certificate>(other), "RSA")
        assertTrue(trustManager.acceptedIssuers.contains(other))
    }
}
