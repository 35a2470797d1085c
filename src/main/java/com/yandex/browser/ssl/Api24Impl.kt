/*
 * Builds the combined trust manager and reads the provider's certificates only once, at creation;
 * later certificates must go through addCertificates.
 */
package com.yandex.browser.ssl

internal object Api24Impl {

    @JvmStatic
    fun createExtendedTrustManager(customCertificatesProvider: CustomCertificatesProvider): YandexTrustManager =
        CustomCertificatesTrustManager(customCertificatesProvider.provide())
}
