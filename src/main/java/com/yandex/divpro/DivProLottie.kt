package com.yandex.divpro

import com.yandex.div.core.extension.DivExtensionHandler
import kotlinx.coroutines.CoroutineScope
import okhttp3.OkHttpClient

/**
 * Optional lottie support. init receives the HTTP client builder and a scope for lottie tasks.
 */
interface DivProLottie {
    /**
     * Get a lottie handler
     */
    fun getLottie(): DivExtensionHandler

    /**
     * @param coroutineScope scope for lottie tasks
     */
    fun init(okHttpClient: OkHttpClient.Builder, coroutineScope: CoroutineScope)
}
