/*
 * Turns downloaded or bundled screen definitions into ScreenData and widget lists, and picks which
 * screen to show. prepareScreens starts a download whose callback passes the result to saveData.
 * saveData stores every screen, deletes stored entries that are no longer present, resets their
 * shown counters, saves the config and then notifies listeners. All reads go through the private
 * doOnData, which runs the lookup on the storage dispatcher and delivers the result in the
 * repository scope. Until conditionsRepository reports that server data has arrived, lookups use
 * the bundled local data. After that they read stored entries and parse each entry's metadata.
 */
package com.yandex.divpro.repository

import com.yandex.div.storage.DivDataRepository
import com.yandex.div2.DivData
import com.yandex.divpro.DivProParams
import com.yandex.divpro.core.ContentReceivedNotifier
import com.yandex.divpro.core.CyclicErrorsCatcher
import com.yandex.divpro.core.DivProTrigger
import com.yandex.divpro.data.ScreenData
import com.yandex.divpro.di.Names
import com.yandex.divpro.divkit.DivParser
import com.yandex.divpro.divkit.DivProScreenSaver
import com.yandex.divpro.flex.FlexData
import com.yandex.divpro.model.DivProData
import com.yandex.divpro.model.Screen
import com.yandex.divpro.model.ScreenBase
import com.yandex.divpro.model.ShowTrigger
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Singleton
internal class ScreensRepository @Inject constructor(
    private val requestUrlBuilder: DivProRequestUrlBuilder,
    private val downloader: ScreensDownloader,
    private val parser: DivParser,
    internal val storage: DivDataRepository,
    private val coroutineScope: CoroutineScope,
    private val conditionsChecker: ConditionsChecker,
    internal val conditionsRepository: ConditionsRepository,
    private val cyclicErrorsCatcher: CyclicErrorsCatcher,
    internal val screenSaver: DivProScreenSaver,
    private val params: DivProParams,
    @Named(Names.DIV_STORAGE_DISPATCHER)
    internal val dispatcher: CoroutineDispatcher,
    private val contentReceivedNotifier: ContentReceivedNotifier,
) {
    /**
     * Holds parsed per-screen metadata. screenType and slidesCount decide how asScreenData builds
     * the result, and order and priority decide how widgets are sorted.
     */
    class Metadata(
        val screenBase: ScreenBase,
        val screenType: String,
        val flexData: FlexData?,
        val triggers: List<ShowTrigger>?,
        val slidesCount: Int,
        val placeId: String,
        val preloaded: Boolean,
        val order: Long?,
    )

    /**
     * Parsed once, on first access, which happens inside a getData block on the dispatcher. It is
     * null when params carry no local data.
     */
    private val localData: DivProData? by lazy {
        params.localData?.let { parser.parseDivProData(it.getJsonData()) }
    }

    private val downloadCallback = object : ScreensDownloader.Callback {
        override fun onDataLoaded(data: DivProData) {
            saveData(data)
        }

        // A failed download leaves storage untouched, so reads keep returning what was saved
        // earlier.
        override fun onFail() {
            // Nothing
        }
    }

    fun prepareScreens() {
        downloader.downloadScreens(requestUrlBuilder.buildUrl(), downloadCallback)
    }

    fun warmUp() {
        // Reads the storage once in advance
        coroutineScope.launch(dispatcher) { storage.getAll() }
    }

    fun doOnData(trigger: DivProTrigger, action: (data: ScreenData?) -> Unit) =
        doOnData(
            getData = {
                if (!conditionsRepository.serverDataReceived) {
                    // Before server data arrives, the bundled screens are matched against the
                    // trigger instead of storage.
                    getLocalData(trigger)
                } else {
                    getServerData(trigger)
                }
            },
            action = action,
        )

    fun doOnData(screenId: String, fallbackToLocalData: Boolean, action: (data: ScreenData?) -> Unit) =
        doOnData(
            getData = {
                if (!conditionsRepository.serverDataReceived) {
                    getLocalData(screenId)
                } else {
                    // If the stored screen is missing, the local copy is used only when
                    // fallbackToLocalData is set; otherwise the action receives null.
                    getServerData(screenId) ?: if (fallbackToLocalData) getLocalData(screenId) else null
                }
            },
            action = action,
        )

    fun doOnWidgetData(
        placeId: String,
        fallbackToLocalData: Boolean,
        callback: (data: List<Pair<DivData, Metadata>>) -> Unit,
    ) = doOnData(
        getData = {
            if (!conditionsRepository.serverDataReceived) {
                getLocalWidgets(placeId)
            } else {
                getServerWidgets(placeId).let {
                    // The fallback applies only when the whole filtered server list is empty, not
                    // for each missing widget.
                    if (fallbackToLocalData && it.isEmpty()) getLocalWidgets(placeId) else it
                }
            }
        },
        action = callback,
    )

    /**
     * getData runs on the storage dispatcher, and action runs in coroutineScope's own context. The
     * action is called even when the result is null or empty.
     */
    private fun <T> doOnData(getData: () -> T, action: (data: T) -> Unit) {
        coroutineScope.launch {
            action(withContext(dispatcher) { getData() })
        }
    }

    private fun getServerData(trigger: DivProTrigger): ScreenData? {
        val dataWithMetaList = storage.getAll()
        // distinctBy keeps the first entry read for each id.
        val screens = dataWithMetaList.resultData
            .distinctBy { it.id }

        // A cyclic failure is reported only when no entry was read and errors exist; a partial
        // read with errors is not reported.
        if (screens.isEmpty() && dataWithMetaList.errors.isNotEmpty()) {
            cyclicErrorsCatcher.onFail()
        }
        return screens.mapNotNull { listEntry ->
            val divData = listEntry.divData
            val metadata = listEntry.metadata?.let {
                parser.parseMetadata(it)
            } ?: return@mapNotNull null
            divData to metadata
        }.chooseScreen(trigger)?.asScreenData(screens)
    }

    private fun getLocalData(trigger: DivProTrigger): ScreenData? {
        return localData?.screens?.map { entry ->
            val metadata = parser.parseScreenMetadata(entry)
            entry to metadata
        }?.chooseScreen(trigger)?.asScreenData()
    }

    private fun getServerData(screenId: String): ScreenData? {
        // Only the requested id is read here, so for a story getStorySlides reads the remaining
        // slides from storage itself.
        val dataWithMeta = storage.get(listOf(screenId))
        return dataWithMeta.resultData.mapNotNull { listEntry ->
            val divData = listEntry.divData
            val metadata = listEntry.metadata?.let {
                parser.parseMetadata(it)
            } ?: return@mapNotNull null
            divData to metadata
        }.firstOrNull()?.asScreenData()
    }

    private fun getLocalData(screenId: String): ScreenData? {
        val entry = localData?.screens?.find { it.value().id == screenId } ?: return null
        return (entry to parser.parseScreenMetadata(entry)).asScreenData()
    }

    private fun getLocalWidgets(placeId: String): List<Pair<DivData, Metadata>> {
        // Only widget cases are considered, and widgets whose payload fails to parse are dropped
        // before filtering.
        return localData?.screens?.filterIsInstance<Screen.WidgetCase>()
            ?.mapNotNull { widgetCase ->
                parser.parseDivData(widgetCase.value.payload)?.let {
                    it to parser.parseScreenMetadata(widgetCase)
                }
            }?.filterWidgets(placeId) ?: listOf()
    }

    private fun getServerWidgets(placeId: String): List<Pair<DivData, Metadata>> {
        val dataWithMetaList = storage.getAll()
        val widgets = dataWithMetaList.resultData.distinctBy { it.id }
            .mapNotNull { listEntry ->
                val metadata = listEntry.metadata?.let { parser.parseMetadata(it) }
                metadata?.let {
                    listEntry.divData to metadata
                }
            }
        return widgets.filterWidgets(placeId)
    }

    private fun List<Pair<DivData, Metadata>>.filterWidgets(placeId: String): List<Pair<DivData, Metadata>> {
        // Ascending order puts widgets without an order last, and within the same order higher
        // priority comes first. For example, orders 2, none, 1 become 1, 2, none, and two widgets
        // with order 1 and priorities 5 and 9 come out 9 then 5.
        return filter { (divData, metadata) ->
            conditionsChecker.checkWidgetMetadata(metadata, placeId, divData.logId)
        }.sortedWith(
            compareBy<Pair<DivData, Metadata>> { it.second.order ?: Long.MAX_VALUE }
                .thenByDescending { it.second.screenBase.priority })
    }

    private fun <T> List<Pair<T, Metadata>>.chooseScreen(trigger: DivProTrigger): Pair<T, Metadata>? {
        // Among the screens that pass the checks, the one with the highest priority wins, and a
        // null priority counts as 0. On a tie, maxByOrNull returns the earlier entry.
        return filter { (_, screenMetadata) ->
            conditionsChecker.checkMetadata(screenMetadata, trigger)
        }.maxByOrNull { it.second.screenBase.priority ?: 0L }
    }

    private fun saveData(data: DivProData) {
        coroutineScope.launch {
            withContext(dispatcher) {
                // Collects the ids returned by every save call. Any stored entry outside this list
                // is removed below, including all entries when data.screens is null.
                val screensIds = mutableListOf<String>()
                data.screens?.forEach {
                    screensIds.addAll(screenSaver.save(it))
                }
                val removedIds = storage.remove { it.id !in screensIds }.ids
                // Reset counters of removed screens
                removedIds.forEach { id ->
                    conditionsRepository.resetShownTimes(id)
                }
                data.config?.let { conditionsRepository.saveConfig(it) }
                // Closed widgets are reset after every successful download.
                conditionsRepository.resetClosedWidgets()
            }
            // This runs after withContext returns, so listeners are notified only once storage and
            // config have been updated.
            contentReceivedNotifier.notify(data.screens)
        }
    }

    private fun Pair<DivData, Metadata>.asScreenData(storageData: List<DivDataRepository.DivDataWithMeta>? = null) =
        when (second.screenType) {
            "flex" -> {
                // The !! throws when a flex screen's metadata has no flexData.
                ScreenData.Flex(second.screenBase, second.flexData!!)
            }

            "story" -> {
                ScreenData.Story(second.screenBase, getStorySlides(first, second, storageData))
            }

            else -> {
                ScreenData.DivKit(second.screenBase, listOf(first))
            }
        }

    private fun Pair<Screen, Metadata>.asScreenData() = when (val screen = first) {
        is Screen.Flex -> {
            second.flexData?.let { ScreenData.Flex(second.screenBase, it) }
        }

        is Screen.FullscreenCase -> {
            // Only the first payload of a fullscreen case is parsed, and the screen is null if
            // that parse fails.
            parser.parseDivData(screen.value.payloads[0])?.let {
                ScreenData.DivKit(screen.value(), listOf(it))
            }
        }

        is Screen.WidgetCase -> {
            parser.parseDivData(screen.value.payload)?.let {
                ScreenData.DivKit(screen.value(), listOf(it))
            }
        }

        is Screen.StoryCase -> {
            val slides = screen.value.payloads.mapNotNull { parser.parseDivData(it) }
            // Slides that fail to parse are skipped, so the story can have fewer slides than its
            // payloads.
            ScreenData.Story(second.screenBase, slides)
        }
    }

    private fun getStorySlides(
        divData: DivData,
        metadata: Metadata,
        storageData: List<DivDataRepository.DivDataWithMeta>?,
    ): List<DivData> {
        val id = metadata.screenBase.id
        val data = mutableListOf(divData)
        val slidesCount = metadata.slidesCount
        // A story with one slide, or a count of zero or less, returns just the given DivData
        // without reading storage.
        if (slidesCount <= 1) {
            return data
        }
        val slides = if (storageData == null) {
            // Slide ids are numbered from 1. For example, id "s" with slidesCount 3 gives "s#1"
            // and "s#2".
            val ids = Array(slidesCount - 1) { id + "#" + (it + 1) }
            storage.get(ids.toList()).resultData
                .distinctBy {
                    it.id
                }.map {
                    it.divData
                }
        } else {
            // This matches every stored entry whose id starts with the prefix, regardless of
            // slidesCount.
            storageData.filter {
                it.id.startsWith(id + "#")
            }.map {
                it.divData
            }
        }
        data.addAll(slides)
        // Orders slides by ascending logId; the sort is stable, so entries with equal logIds keep
        // their order.
        data.sortWith { o1, o2 -> o1.logId.compareTo(o2.logId) }
        return data
    }
}
