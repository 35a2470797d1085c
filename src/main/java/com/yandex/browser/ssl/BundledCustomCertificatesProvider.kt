/*
 * Supplies one certificate, read as raw bytes from a bundled resource. It keeps the application
 * context rather than the one passed in, so a short-lived context isn't retained.
 */
package com.yandex.browser.ssl

import android.content.Context
import java.io.IOException

open class BundledCustomCertificatesProvider(
    context: Context
) : CustomCertificatesProvider {

    private val applicationContext: Context

    init {
        applicationContext = context.applicationContext
    }

    override fun provide(): Array<ByteArray> {
        try {
            applicationContext.resources
                .openRawResource(R.raw.bundled_cert).use { input ->
                    return arrayOf(input.readBytes())
                }
        } catch (e: IOException) {
            throw IllegalStateException("Failed to create cert", e)
        }
    }
}
