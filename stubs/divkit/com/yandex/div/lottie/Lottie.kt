/*
 * Stand-in for DivKit, which no reachable registry serves: the lottie module's handler and the
 * network cache of its compositions that the host hands in.
 */
package com.yandex.div.lottie

import com.yandex.div.core.extension.DivExtensionHandler

interface DivLottieNetworkCache {
    fun loadCached(url: String): String?

    fun cacheComposition(url: String)

    companion object {
        /** Caches nothing. */
        @JvmField
        val STUB: DivLottieNetworkCache = object : DivLottieNetworkCache {
            override fun loadCached(url: String): String? = null
            override fun cacheComposition(url: String) = Unit
        }
    }
}

/**
 * Keeps the cache but adds no behaviour, so no animation plays; DivKit's handler plays Lottie
 * animations in divs that carry its extension.
 */
class DivLottieExtensionHandler(val networkCache: DivLottieNetworkCache) : DivExtensionHandler
