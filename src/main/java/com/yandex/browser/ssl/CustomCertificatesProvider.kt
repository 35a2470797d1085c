/*
 * Can be given as a lambda; its result is read when a trust manager is built.
 */
package com.yandex.browser.ssl

/**
 * Gives the certificates (DER or PEM bytes) that a trust manager trusts besides the system CAs.
 */
fun interface CustomCertificatesProvider {
    fun provide(): Array<ByteArray>
}
