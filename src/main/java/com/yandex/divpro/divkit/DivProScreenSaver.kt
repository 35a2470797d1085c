/*
 * Persists a screen's DivKit payloads into the div storage repository and warms the preloader for
 * every state they contain. save picks the payload list for each kind of Screen, has DivParser
 * turn it into a repository payload, stores that, and collects the stored document ids. It then
 * resets the shown-times counter for the screen id and starts preloading. Preloading parses each
 * payload again on its own.
 */
package com.yandex.divpro.divkit

import com.yandex.div.core.DivPreloader
import com.yandex.div.json.expressions.ExpressionResolver
import com.yandex.div.storage.DivDataRepository
import com.yandex.divpro.model.Screen
import com.yandex.divpro.model.ScreenPayload
import com.yandex.divpro.repository.ConditionsRepository
import org.json.JSONObject
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

@Singleton
internal class DivProScreenSaver @Inject constructor(
    private val parser: DivParser,
    private val storage: DivDataRepository,
    private val preloader: Provider<DivPreloader>,
    private val conditionsRepository: ConditionsRepository,
) {

    fun save(screen: Screen): List<String> {
        val id = screen.value().id
        // The when is exhaustive over the Screen cases. Widget screens contribute one payload, and
        // Flex screens get a fixed placeholder, so the list passed on is never empty.
        val payloads = when (screen) {
            is Screen.StoryCase -> screen.value.payloads
            is Screen.FullscreenCase -> screen.value.payloads
            is Screen.WidgetCase -> listOf(screen.value.payload)
            is Screen.Flex -> listOf(ScreenPayload(JSONObject(FLEX_PLACEHOLDER_PAYLOAD)))
        }

        val documentIds = mutableListOf<String>()
        // If the parser returns null, nothing is stored and save returns an empty list, but the
        // shown-times reset and preloading still run.
        val payload = parser.convertScreenToRepoPayload(screen, payloads)
        payload?.let {
            val documentMetaList = storage.put(payload).resultData
            documentMetaList.forEach {
                documentIds.add(it.id)
            }
        }

        conditionsRepository.resetShownTimes(id)
        preload(id, payloads)

        return documentIds
    }

    /**
     * Callbacks from every state of every payload share one closure keyed by the screen id, so
     * they all target the same stored document's metadata.
     */
    private fun preload(id: String, payloads: List<ScreenPayload>) {
        val callback: (Boolean) -> Unit = { success ->
            if (!success) {
                storage.get(listOf(id)).resultData.firstOrNull()?.metadata?.put(KEY_PRELOADED, true)
            }
        }

        payloads.forEach { payload ->
            val data = parser.parseDivData(payload)
            // A payload that fails to parse is skipped silently. The preloader comes from the
            // Provider on each call and uses the empty expression resolver.
            data?.states?.forEach { state ->
                preloader.get().preload(state.div, ExpressionResolver.EMPTY, DivPreloader.Callback { callback(it) })
            }
        }
    }
}

private const val KEY_PRELOADED = "preloaded"

/**
 * Minimal document with one state holding a single separator div, used as the Flex payload.
 */
private const val FLEX_PLACEHOLDER_PAYLOAD = """{
        "log_id": "0",
        "states":[{
            "state_id": 0,
            "div": {
                "type": "separator"
            }
        }]
    }"""
