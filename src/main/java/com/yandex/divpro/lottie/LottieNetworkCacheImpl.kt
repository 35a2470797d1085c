/*
 * DivKit Lottie network cache backed by an OkHttp client: one call warms the client's HTTP cache
 * in the background, the other reads only from that cache.
 */
package com.yandex.divpro.lottie

import com.yandex.div.lottie.DivLottieNetworkCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.CacheControl
import okhttp3.OkHttpClient
import okhttp3.Request

internal class LottieNetworkCacheImpl(
    private val okHttpClient: OkHttpClient,
    private val scope: CoroutineScope,
) : DivLottieNetworkCache {

    override fun cacheComposition(url: String) {
        // Prepare json cache in background
        val request = Request.Builder()
            .url(url)
            .build()
        // The request runs on the IO dispatcher of the given scope. Reading the whole body lets
        // the client's HTTP cache, if one is configured, store the response, and any failure is
        // dropped by runCatching.
        scope.launch(Dispatchers.IO) {
            runCatching {
                okHttpClient.newCall(request).execute().body?.string()
            }
        }
    }

    /**
     * Blocks the calling thread. FORCE_CACHE stops OkHttp from touching the network, and it
     * answers 504 when nothing is cached, so only a 200 with a body is returned.
     */
    override fun loadCached(url: String): String? {
        val request = Request.Builder()
            .url(url)
            .cacheControl(CacheControl.FORCE_CACHE)
            .build()
        return runCatching {
            val response = okHttpClient.newCall(request).execute()
            val body = response.body
            if (response.code == 200 && body != null) {
                body.string()
            } else {
                // The response is closed explicitly only here, because body.string() already
                // closes it on the success path.
                response.close()
                null
            }
        }.getOrNull()
    }
}
