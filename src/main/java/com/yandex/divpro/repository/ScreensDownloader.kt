/*
 * Fetches a JSON document over HTTP and parses it into DivProData, reporting the result through a
 * Callback. The work runs as a coroutine in the injected scope. The network call and the parsing
 * each move onto the IO dispatcher, and the callback runs back in the scope's own context. A
 * failure in either step ends the job with onFail.
 */
package com.yandex.divpro.repository

import com.yandex.divpro.divkit.DivParser
import com.yandex.divpro.divkit.RequestBuilderFactory
import com.yandex.divpro.model.DivProData
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import org.json.JSONObject

@Singleton
class ScreensDownloader @Inject constructor(
    private val parser: DivParser,
    private val httpClient: OkHttpClient,
    private val coroutineScope: CoroutineScope,
    private val requestBuilderFactory: RequestBuilderFactory
) {

    /**
     * Returns the launched Job so the caller can cancel the download and the callback along with
     * it.
     */
    fun downloadScreens(requestUrl: String, callback: Callback): Job {
        return coroutineScope.launch {
            val answer = withContext(Dispatchers.IO) {
                runCatching {
                    val request = requestBuilderFactory.create()
                        .url(requestUrl)
                        .build()

                    // execute() blocks the calling thread, which is why the request runs inside
                    // the IO context. The HTTP status is not checked, so any body that comes back
                    // goes on to parsing.
                    val response = httpClient.newCall(request).execute()
                    response.body?.string()
                }.getOrNull()
            } ?: return@launch callback.onFail()

            val data = withContext(Dispatchers.IO) {
                runCatching {
                    // JSONObject throws when the text is not a JSON object, and runCatching turns
                    // that, or any parser exception, into null and so into onFail.
                    parser.parseDivProData(JSONObject(answer))
                }.getOrNull()
            } ?: return@launch callback.onFail()

            // This line is reached only when both the body and the parsed data are non-null.
            callback.onDataLoaded(data)
        }
    }

    interface Callback {

        fun onDataLoaded(data: DivProData)

        fun onFail()
    }
}
