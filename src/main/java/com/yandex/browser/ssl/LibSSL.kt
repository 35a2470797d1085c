package com.yandex.browser.ssl

import android.content.Context
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

/**
 * Yandex SSL library factory methods
 */
object LibSSL {

    /**
     * @param customCertificatesProvider provides custom certs for the trust manager.
     * @return [X509TrustManager] with default certs and [customCertificatesProvider] certs.
     */
    @JvmStatic
    fun createTrustManager(customCertificatesProvider: CustomCertificatesProvider): YandexTrustManager = Api24Impl.createExtendedTrustManager(customCertificatesProvider)

    /**
     * @param context is used for installing custom certificate.
     * @return [YandexTrustManager] with default certs and certs from [com.yandex.browser.ssl.BundledCustomCertificatesProvider.provide].
     */
    @JvmStatic
    fun createTrustManager(context: Context): YandexTrustManager = createTrustManager(BundledCustomCertificatesProvider(context))

    /**
     * @param customCertificatesProvider provides custom certs for the trust manager.
     * @return [SSLSocketFactory] with default certs and [customCertificatesProvider] certs.
     */
    @JvmStatic
    fun createSSLSocketFactory(customCertificatesProvider: CustomCertificatesProvider): SSLSocketFactory = createSSLSocketFactory(createTrustManager(customCertificatesProvider))

    /**
     * @param context is used for installing custom certificate.
     * @return [SSLSocketFactory] with default certs and certs from [com.yandex.browser.ssl.BundledCustomCertificatesProvider.provide].
     */
    @JvmStatic
    fun createSSLSocketFactory(context: Context): SSLSocketFactory = createSSLSocketFactory(createTrustManager(context))

    /**
     * @param trustManager - standard [X509TrustManager].
     * @return [SSLSocketFactory] with [X509TrustManager].
     */
    @JvmStatic
    fun createSSLSocketFactory(trustManager: X509TrustManager): SSLSocketFactory = SSLContextBuilder(trustManager).build().socketFactory
}
