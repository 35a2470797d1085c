/*
 * Builds a TLS SSLContext that trusts through the given trust manager, with no key managers and
 * the default random source.
 */
package com.yandex.browser.ssl

import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager

private const val TLS_PROTOCOL = "TLS"

internal class SSLContextBuilder(private val trustManager: X509TrustManager) {

    fun build(): SSLContext {
        return SSLContext.getInstance(TLS_PROTOCOL).apply {
            init(null, arrayOf(trustManager), null)
        }
    }
}
