/*
 * Helpers that build trust managers and keystores and parse X.509 certificates from bytes. Each
 * helper that wraps a security API returns null instead of throwing. An empty keystore from
 * createAndLoadKeyStore can hold parsed certificates and then go to createTrustManager.
 */
package com.yandex.browser.ssl

import java.io.ByteArrayInputStream
import java.io.IOException
import java.security.GeneralSecurityException
import java.security.KeyStore
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * This is created once on first use. It stays null when no X.509 factory exists, and then every
 * extraction returns null.
 */
private val certificateFactory: CertificateFactory? by lazy {
    try {
        CertificateFactory.getInstance("X.509")
    } catch (e: CertificateException) {
        null
    }
}

internal fun createTrustManager(keyStore: KeyStore?): X509TrustManager? {
    try {
        val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trustManagerFactory.init(keyStore)
        // Only the first X509TrustManager is returned, or null if the factory produced none.
        return trustManagerFactory.trustManagers.filterIsInstance<X509TrustManager>().firstOrNull()
    } catch (e: GeneralSecurityException) {
        return null
    }

}

/**
 * A null keystore makes the factory use the platform's default trusted certificates.
 */
internal fun defaultTrustManager(): X509TrustManager? = createTrustManager(null)

internal fun createAndLoadKeyStore(): KeyStore? {
    try {
        val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
        try {
            // Loading a null stream initializes the keystore as empty.
            keyStore.load(null)
        } catch (e: IOException) {
            // ignored
        }

        return keyStore
    } catch (e: GeneralSecurityException) {
        return null
    }

}

internal fun extractCertificateFromBytes(certBytes: ByteArray): X509Certificate? {
    val inputStream = ByteArrayInputStream(certBytes)
    return try {
        certificateFactory?.generateCertificate(inputStream) as X509Certificate?
    } catch (e: CertificateException) {
        null
    }
}

internal fun atLeastN(): Boolean {
    return true
}
