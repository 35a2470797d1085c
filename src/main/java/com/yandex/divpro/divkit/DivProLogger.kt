/*
 * Forwards click and visibility events to the optional logger from DivProParams and, when the
 * action carries a URL, sends a GET to it in the background, retrying with growing delays until a
 * request completes.
 */
package com.yandex.divpro.divkit

import android.net.Uri
import android.view.View
import com.yandex.div.core.Div2Logger
import com.yandex.div.core.view2.Div2View
import com.yandex.div2.DivAction
import com.yandex.div2.DivVisibilityAction
import com.yandex.divpro.DivProParams
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Wait before the first retry; later waits grow to 8000, 32000, 128000 ms and so on.
 */
private const val MIN_LOG_DELAY_MS = 2000L

/**
 * Обработчик событий, совершаемых в Div2View, обрабатывающая вызовы logUrl
 * */
@Singleton
internal class DivProLogger @Inject constructor(
    private val httpClient: OkHttpClient,
    private val params: DivProParams,
    private val coroutineScope: CoroutineScope,
) : Div2Logger {

    override fun logClick(divView: Div2View, view: View, action: DivAction) {
        params.logger?.logClick(divView, view, action)
        // Запрос logUrl отправляется в корутине с повторами до успешного выполнения
        action.logUrl?.evaluate(divView.expressionResolver)?.let(::logUrl)
    }

    override fun logViewShown(divView: Div2View, view: View, visibilityAction: DivVisibilityAction) {
        params.logger?.logViewShown(divView, view, visibilityAction)
        visibilityAction.url?.evaluate(divView.expressionResolver)?.let(::logUrl)
    }

    fun logUrl(uri: Uri) {
        // execute blocks, so the request runs on the IO pool; the outer runCatching absorbs
        // anything that escapes the retries.
        coroutineScope.launch(Dispatchers.IO) {
            runCatching {
                val requestBuilder = Request.Builder().url(uri.toString())
                tryLogUrl(requestBuilder, MIN_LOG_DELAY_MS)
            }
        }
    }

    // Повторяет запрос до успеха, каждый раз увеличивая задержку в 4 раза
    suspend fun tryLogUrl(requestBuilder: Request.Builder, delayMs: Long) {
        runCatching {
            // Any completed response counts as success whatever its status code; closing it
            // releases the connection.
            httpClient.newCall(requestBuilder.build()).execute().close()
        }.onSuccess {
            // Non-local return out of tryLogUrl, possible because onSuccess is inline.
            return
        }
        delay(delayMs)
        // Each failure waits, then recurses with four times the delay; there is no attempt limit,
        // so this ends only on success or coroutine cancellation.
        tryLogUrl(requestBuilder, delayMs * 4)
    }
}
