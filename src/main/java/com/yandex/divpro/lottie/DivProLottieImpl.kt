/*
 * Supplies a DivKit Lottie extension handler whose network cache is the stub until init replaces
 * it with an OkHttp-backed cache.
 */
package com.yandex.divpro.lottie

import com.yandex.div.core.extension.DivExtensionHandler
import com.yandex.div.lottie.DivLottieExtensionHandler
import com.yandex.div.lottie.DivLottieNetworkCache
import com.yandex.divpro.DivProLottie
import kotlinx.coroutines.CoroutineScope
import okhttp3.OkHttpClient

internal class DivProLottieImpl : DivProLottie {
    private var lottieCache: DivLottieNetworkCache = DivLottieNetworkCache.STUB

    override fun init(
        okHttpClient: OkHttpClient.Builder,
        coroutineScope: CoroutineScope
    ) {
        lottieCache = LottieNetworkCacheImpl(okHttpClient.build(), coroutineScope)
    }

    /**
     * Each call builds a new handler around the cache current at that moment, so a handler created
     * before init keeps the stub.
     */
    override fun getLottie(): DivExtensionHandler {
        return DivLottieExtensionHandler(
            networkCache = lottieCache
        )
    }
}
