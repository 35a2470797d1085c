package com.yandex.browser.ssl

import javax.net.ssl.X509TrustManager

/**
 * Usable anywhere an X509TrustManager is expected, such as SSLContext init.
 */
interface YandexTrustManager : X509TrustManager {
    /**
     * The interface allows adding certificates into Trust Manager after
     * it has been created
     */
    public fun addCertificates(certBytes: Array<ByteArray>)
}
