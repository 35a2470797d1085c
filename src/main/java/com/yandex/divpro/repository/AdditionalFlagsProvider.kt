package com.yandex.divpro.repository

import android.net.Uri
import com.yandex.divpro.DivProParams
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Provides the alternative store flags, but only when the configured URL points to the internal host.
 */
@Singleton
internal class AdditionalFlagsProvider @Inject constructor(
    private val params: DivProParams,
    private val alternativeStoreProvider: AlternativeStoreProvider,
) {
    /**
     * Re-checked on every read, so a change to params.url takes effect at once; the store lookup
     * itself is cached downstream.
     */
    val flags: Array<String>
        get() = if (isInternal()) {
            alternativeStoreProvider.flags
        } else {
            emptyArray()
        }

    private fun isInternal(): Boolean {
        val url = params.url
        val host = Uri.parse(url).host

        // Exact host match only: subdomains, other hosts and URLs with no host all yield no flags.
        return host == "api.sdk.example"
    }
}
