/*
 * Downloads a DivKit patch over HTTP and hands the parsed result to the caller's callback, as the
 * DivKit `DivDownloader`. The request is built from the injected factory, runs on the IO
 * dispatcher inside the injected coroutine scope, and the JSON body goes to `DivParser`.
 */
package com.yandex.divpro.divkit

import com.yandex.div.core.downloader.DivDownloader
import com.yandex.div.core.downloader.DivPatchDownloadCallback
import com.yandex.div.core.images.LoadReference
import com.yandex.div.core.view2.Div2View
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import org.json.JSONObject

@Singleton
class DivPatchDownloader @Inject constructor(
    private val httpClient: OkHttpClient,
    private val coroutineScope: CoroutineScope,
    private val divParser: DivParser,
    private val requestBuilderFactory: RequestBuilderFactory,
) : DivDownloader {

    override fun downloadPatch(
        divView: Div2View,
        downloadUrl: String,
        callback: DivPatchDownloadCallback,
    ): LoadReference {
        val parentJob = coroutineScope.launch {
            // Network, JSON and parse errors are all caught by `runCatching` and become null, so
            // any failure ends in `onFail` rather than an exception.
            val divPatch = withContext(Dispatchers.IO) {
                runCatching {
                    val request = requestBuilderFactory.create().url(downloadUrl).build()
                    httpClient.newCall(request).execute().body?.string()?.let { json ->
                        divParser.parseDivPatch(JSONObject(json))
                    }
                }.getOrNull()
            }
            // This runs back in the scope's own context after the IO block returns, so callbacks
            // do not run on the IO dispatcher.
            if (divPatch != null) {
                callback.onSuccess(divPatch)
            } else {
                callback.onFail()
            }
        }
        // Cancelling the reference cancels the launched job; if that happens before `withContext`
        // returns, neither callback is called.
        return LoadReference { parentJob.cancel("cancel all downloads") }
    }
}
