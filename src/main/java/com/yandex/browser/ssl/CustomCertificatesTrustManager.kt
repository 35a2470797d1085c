/*
 * Combines the platform's default X.509 trust manager with one built from a key store of extra
 * certificates, so a chain passes when either of them accepts it. Every check goes through check,
 * which asks the system manager first and the custom one second and keeps the first failure to
 * rethrow. addCertificates adds entries to the one key store and rebuilds the custom manager over
 * all of them. Writers are serialized by its lock, and the volatile field lets checks read the
 * newest manager without locking.
 */
package com.yandex.browser.ssl

import java.net.Socket
import java.security.KeyStore
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.SSLEngine
import javax.net.ssl.X509ExtendedTrustManager
import javax.net.ssl.X509TrustManager

/**
 * Trusts what the system CAs trust, and else what the custom certificates trust. Certificates added
 * later with [addCertificates] are trusted from then on.
 */
internal class CustomCertificatesTrustManager(certBytes: Array<ByteArray>) : X509ExtendedTrustManager(),
    YandexTrustManager {

    /**
     * May be null; listOfNotNull in check and getAcceptedIssuers then leaves it out, so the custom
     * manager alone decides.
     */
    private val systemTrustManager: X509TrustManager? = defaultTrustManager()

    /**
     * Holds every custom certificate added so far; when null, addCertificates returns at once and
     * no custom manager is ever built.
     */
    private val keyStore: KeyStore? = createAndLoadKeyStore()

    /**
     * Replaced as a whole by addCertificates; volatile so that checks on other threads see the
     * newest manager.
     */
    @Volatile
    private var customTrustManager: X509TrustManager? = null

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so keyStore is
     * already set when addCertificates reads it.
     */
    init {
        addCertificates(certBytes)
    }

    @Synchronized
    override fun addCertificates(certBytes: Array<ByteArray>) {
        val store = keyStore ?: return
        // Bytes that extractCertificateFromBytes cannot turn into a certificate give null and are
        // skipped. The alias takes the current size, so with two entries in the store the next
        // certificate is stored as custom-2 and the one after it as custom-3.
        certBytes.mapNotNull(::extractCertificateFromBytes).forEach {
            store.setCertificateEntry("custom-${store.size()}", it)
        }
        // The manager is rebuilt over the whole store, old and new entries alike; an empty store
        // leaves no custom manager, and check then falls back to the system manager alone.
        customTrustManager = if (store.size() > 0) createTrustManager(store) else null
    }

    override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) =
        check { it.checkClientTrusted(chain, authType) }

    /**
     * A delegate that is not an extended manager gets the two-argument call, so the socket, or in
     * the overloads below the engine, is not passed on to it.
     */
    override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String, socket: Socket?) =
        check { if (it is X509ExtendedTrustManager) it.checkClientTrusted(chain, authType, socket) else it.checkClientTrusted(chain, authType) }

    override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String, engine: SSLEngine?) =
        check { if (it is X509ExtendedTrustManager) it.checkClientTrusted(chain, authType, engine) else it.checkClientTrusted(chain, authType) }

    override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) =
        check { it.checkServerTrusted(chain, authType) }

    override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String, socket: Socket?) =
        check { if (it is X509ExtendedTrustManager) it.checkServerTrusted(chain, authType, socket) else it.checkServerTrusted(chain, authType) }

    override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String, engine: SSLEngine?) =
        check { if (it is X509ExtendedTrustManager) it.checkServerTrusted(chain, authType, engine) else it.checkServerTrusted(chain, authType) }

    /**
     * The issuers of both managers, system ones first, joined without removing duplicates.
     */
    override fun getAcceptedIssuers(): Array<X509Certificate> =
        listOfNotNull(systemTrustManager, customTrustManager).flatMap { it.acceptedIssuers.asList() }.toTypedArray()

    /**
     * Passes when the system trust manager or the custom one passes; else throws the first failure.
     */
    private fun check(block: (X509TrustManager) -> Unit) {
        // Only the first failure is kept, so when both managers reject a chain the system
        // manager's exception is the one thrown.
        var failure: CertificateException? = null
        // When the system manager accepts, the custom one is never asked. Exceptions other than
        // CertificateException are not caught and leave the loop at once.
        for (trustManager in listOfNotNull(systemTrustManager, customTrustManager)) {
            try {
                block(trustManager)
                return
            } catch (e: CertificateException) {
                failure = failure ?: e
            }
        }
        // failure is still null only when both managers are null, because an empty list runs no
        // attempt.
        throw failure ?: CertificateException("No trust manager is available")
    }
}
