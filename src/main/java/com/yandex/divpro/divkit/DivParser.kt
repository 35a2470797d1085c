/*
 * Turns server JSON into DivKit models and moves screens between the app model and the DivKit data
 * repository. Each of the three parse methods builds a fresh DivParsingEnvironment around the
 * injected logger, registers any templates first, then parses the data; on a parse failure it logs
 * the error and returns null instead of throwing. convertScreenToRepoPayload stores a screen's
 * payloads as repository cards and serializes the screen's non-payload fields into the first
 * card's metadata. parseMetadata reads that metadata back, and parseScreenMetadata builds the same
 * Metadata shape directly from a Screen.
 */
package com.yandex.divpro.divkit

import com.yandex.div.data.DivParsingEnvironment
import com.yandex.div.internal.parser.write
import com.yandex.div.json.ParsingErrorLogger
import com.yandex.div.json.ParsingException
import com.yandex.div.storage.DivDataRepository
import com.yandex.div.storage.RawDataAndMetadata
import com.yandex.div2.DivData
import com.yandex.div2.DivPatch
import com.yandex.divpro.flex.FlexData
import com.yandex.divpro.model.AllowedTimeInterval
import com.yandex.divpro.model.DivProData
import com.yandex.divpro.model.Screen
import com.yandex.divpro.model.ScreenBase
import com.yandex.divpro.model.ScreenLogUrls
import com.yandex.divpro.model.ScreenPayload
import com.yandex.divpro.model.ShowTrigger
import com.yandex.divpro.model.ViewerSpecificData
import com.yandex.divpro.repository.ScreensRepository
import javax.inject.Inject
import javax.inject.Singleton
import org.json.JSONException
import org.json.JSONObject

@Singleton
class DivParser @Inject constructor(
    private val errorLogger: ParsingErrorLogger,
) {

    /**
     * Returns null instead of throwing when the JSON fails DivKit validation, and reports the
     * ParsingException to the error logger.
     */
    fun parseDivProData(json: JSONObject): DivProData? {
        // A new environment per call keeps templates registered while parsing one payload out of
        // later calls.
        val divParsingEnvironment = DivParsingEnvironment(errorLogger)
        return try {
            DivProData.fromJson(divParsingEnvironment, json)
        } catch (ex: ParsingException) {
            errorLogger.logError(ex)
            null
        }
    }

    fun parseDivData(payload: ScreenPayload): DivData? {
        val divParsingEnvironment = DivParsingEnvironment(errorLogger)
        return try {
            // Templates must be registered before the card is parsed, because the card may refer
            // to them by name. A payload without templates skips this step.
            payload.templates?.let(divParsingEnvironment::parseTemplates)
            DivData.fromJson(divParsingEnvironment, payload.card)
        } catch (ex: ParsingException) {
            errorLogger.logError(ex)
            null
        }
    }

    /**
     * Expects an object with a required patch object and an optional templates object. A missing
     * patch makes getJSONObject throw JSONException, which is logged and yields null, the same as
     * a DivKit ParsingException.
     */
    fun parseDivPatch(json: JSONObject): DivPatch? {
        val templatesJson = json.optJSONObject(TEMPLATES)
        val divParsingEnvironment = DivParsingEnvironment(errorLogger)
        return try {
            val patchJson = json.getJSONObject(PATCH)
            templatesJson?.let(divParsingEnvironment::parseTemplates)
            DivPatch.fromJson(divParsingEnvironment, patchJson)
        } catch (e: JSONException) {
            errorLogger.logError(e)
            null
        } catch (ex: ParsingException) {
            errorLogger.logError(ex)
            null
        }
    }

    /**
     * Splits a screen's payloads into one repository card per payload, all derived from the
     * screen's id. For a screen id "s" with three payloads, the card ids are "s", "s#1" and "s#2".
     * Only the first card carries the metadata from writeToJsonWithoutPayloads, and templates from
     * all payloads are merged into one map.
     */
    fun convertScreenToRepoPayload(
        screen: Screen,
        screenPayload: List<ScreenPayload>,
    ): DivDataRepository.Payload {
        val cards = mutableListOf<RawDataAndMetadata>()
        val templates = mutableMapOf<String, JSONObject>()

        val screenJson = screen.writeToJsonWithoutPayloads()

        screenPayload.forEachIndexed { index, payload ->
            val cardId = screen.value().id

            // Only the first card carries the screen metadata
            cards.add(
                RawDataAndMetadata(
                    id = if (index == 0) cardId else "$cardId#$index",
                    rawData = payload.card,
                    metadata = if (index == 0) screenJson else null,
                ),
            )

            // Only object-valued template entries are kept. When two payloads define the same
            // template name, the later payload's entry overwrites the earlier one.
            payload.templates?.let { templatesJson ->
                templatesJson.keys().forEach { key ->
                    val value = templatesJson.get(key)
                    if (value is JSONObject) {
                        templates[key] = value
                    }
                }
            }
        }

        return DivDataRepository.Payload(
            data = cards,
            templates = templates,
        )
    }

    /**
     * Serializes the screen's common fields, a type tag and the type-specific fields into the
     * metadata JSON that parseMetadata reads back, leaving out the card payloads themselves. The
     * keys used here and in parseMetadata must stay in step.
     */
    private fun Screen.writeToJsonWithoutPayloads(): JSONObject = JSONObject().also { json ->
        val base = value()
        json.write(SCREEN_ALLOWED_TIME_INTERVALS, base.allowedTimeIntervals)
        json.write(SCREEN_ID, base.id)
        json.write(SCREEN_IGNORE_INTERVAL_BETWEEN_SHOWING, base.ignoreIntervalBetweenShowing)
        json.write(SCREEN_EXPIRY_DATE, base.expiryDate)
        // logUrls and viewerSpecific are nested objects serialized with their own writeToJSON, and
        // they are put into the JSON only when present.
        base.logUrls?.let { json.put(SCREEN_LOG_URLS, it.writeToJSON()) }
        json.write(SCREEN_PRIORITY, base.priority)
        json.write(SCREEN_SHOW_COUNT, base.showCount)
        json.write(SCREEN_START_DATE, base.startDate)
        base.viewerSpecific?.let { json.put(SCREEN_VIEWER_SPECIFIC, it.writeToJSON()) }

        // This string is what parseMetadata returns as screenType; parseScreenMetadata uses the
        // same four strings.
        val type = when (this) {
            is Screen.FullscreenCase -> "fullscreen"
            is Screen.StoryCase -> "story"
            is Screen.Flex -> "flex"
            is Screen.WidgetCase -> "widget"
        }
        json.write(SCREEN_TYPE, type)

        // Flex screens keep their url and payload as strings inside a FlexData object. Story
        // screens record only the number of payloads, since the slides themselves are stored as
        // separate cards. Widget screens record their placement fields.
        if (this is Screen.Flex) {
            val flexData = FlexData(value.url?.toString(), value.payload?.toString())
            json.write(SCREEN_FLEX_DATA, with(FlexData) { flexData.toJson() })
        } else if (this is Screen.StoryCase) {
            json.write(SCREEN_STORY_SLIDE_COUNT, value.payloads.size)
        } else if (this is Screen.WidgetCase) {
            json.write(SCREEN_PLACE_ID, value.placeId)
            json.write(SCREEN_ORDER, value.order)
        }

        // Widget screens have no triggers of their own, so an empty list is written for them.
        val triggers = when (this) {
            is Screen.FullscreenCase -> value.triggers
            is Screen.StoryCase -> value.triggers
            is Screen.Flex -> value.triggers
            is Screen.WidgetCase -> emptyList()
        }
        json.write(SCREEN_TRIGGERS, triggers)
    }

    /**
     * Rebuilds repository metadata from the JSON written by writeToJsonWithoutPayloads, wrapping
     * the common fields in an anonymous ScreenBase. Only id and type are required: getString
     * throws JSONException when either is missing, and this method does not catch it.
     */
    internal fun parseMetadata(json: JSONObject): ScreensRepository.Metadata {
        val env = DivParsingEnvironment(errorLogger)
        val screen = object : ScreenBase {

            // Every array element must be a JSON object; any other element makes the cast throw
            // ClassCastException. The same applies to triggers below.
            override val allowedTimeIntervals: List<AllowedTimeInterval>? =
                json.optJSONArray(SCREEN_ALLOWED_TIME_INTERVALS)?.let { rawJson ->
                    (0 until rawJson.length()).map { index ->
                        AllowedTimeInterval.fromJson(env, rawJson.get(index) as JSONObject)
                    }
                }

            override val id: String = json.getString(SCREEN_ID)

            override val ignoreIntervalBetweenShowing: Boolean =
                json.optBoolean(SCREEN_IGNORE_INTERVAL_BETWEEN_SHOWING)

            // optLong returns 0 for a missing key, so this nullable field is never null and an
            // absent expiry date reads as 0. The same holds for priority, showCount and startDate.
            override val expiryDate: Long? = json.optLong(SCREEN_EXPIRY_DATE)

            override val logUrls: ScreenLogUrls? = json.optJSONObject(SCREEN_LOG_URLS)?.let { rawJson ->
                ScreenLogUrls.fromJson(env, rawJson)
            }

            override val priority: Long? = json.optLong(SCREEN_PRIORITY)

            override val showCount: Long? = json.optLong(SCREEN_SHOW_COUNT)

            override val startDate: Long? = json.optLong(SCREEN_START_DATE)

            override val viewerSpecific: ViewerSpecificData? = json.optJSONObject(SCREEN_VIEWER_SPECIFIC)?.let { rawJson ->
                ViewerSpecificData.fromJson(env, rawJson)
            }
        }
        // writeToJsonWithoutPayloads never writes this key, so metadata produced there reads as
        // not preloaded.
        val preloaded = json.optBoolean(SCREEN_PRELOADED)
        // Defaults to 1 when absent. Non-story screens never write slide_count, so they report one
        // slide here, whereas parseScreenMetadata gives them 0.
        val slideCount = json.optInt(SCREEN_STORY_SLIDE_COUNT, 1)
        val type = json.getString(SCREEN_TYPE)
        val flexData = json.optJSONObject(SCREEN_FLEX_DATA)?.let { FlexData.fromJson(it) }
        val triggers = json.optJSONArray(SCREEN_TRIGGERS)?.let { rawJson ->
            (0 until rawJson.length()).map { index ->
                ShowTrigger.fromJson(env, rawJson.get(index) as JSONObject)
            }
        }
        // A missing place_id becomes an empty string and a missing order becomes 0. Order is
        // therefore never null here, unlike in parseScreenMetadata for non-widget screens.
        val placeId = json.optString(SCREEN_PLACE_ID, "")
        val order = json.optLong(SCREEN_ORDER)
        return ScreensRepository.Metadata(
            screenBase = screen,
            screenType = type,
            flexData = flexData,
            triggers = triggers,
            slidesCount = slideCount,
            placeId = placeId,
            preloaded = preloaded,
            order = order,
        )
    }

    /**
     * Builds the same Metadata directly from a Screen, without a JSON round trip. preloaded is
     * always false, only story screens report a slide count (their payload count), and only widget
     * screens carry placeId and order.
     */
    internal fun parseScreenMetadata(screen: Screen): ScreensRepository.Metadata {
        return when (screen) {
            is Screen.FullscreenCase -> ScreensRepository.Metadata(
                screenBase = screen.value(),
                screenType = "fullscreen",
                flexData = null,
                triggers = screen.value.triggers,
                slidesCount = 0,
                placeId = "",
                preloaded = false,
                order = null,
            )
            is Screen.StoryCase -> ScreensRepository.Metadata(
                screenBase = screen.value(),
                screenType = "story",
                flexData = null,
                triggers = screen.value.triggers,
                slidesCount = screen.value.payloads.size,
                placeId = "",
                preloaded = false,
                order = null,
            )
            is Screen.Flex -> ScreensRepository.Metadata(
                screenBase = screen.value(),
                screenType = "flex",
                flexData = FlexData(
                    url = screen.value.url?.toString(),
                    document = screen.value.payload?.toString(),
                ),
                triggers = screen.value.triggers,
                slidesCount = 0,
                placeId = "",
                preloaded = false,
                order = null,
            )
            is Screen.WidgetCase -> ScreensRepository.Metadata(
                screenBase = screen.value(),
                screenType = "widget",
                flexData = null,
                triggers = emptyList(),
                slidesCount = 0,
                placeId = screen.value.placeId,
                preloaded = false,
                order = screen.value.order,
            )
        }
    }


    /**
     * Maps each key to its value, which must be a JSON object. getJSONObject throws JSONException
     * if any value is not an object, unlike the filtering loop in convertScreenToRepoPayload.
     */
    companion object {
        fun JSONObject.toMap(): Map<String, JSONObject> = keys().asSequence().associateWith { key ->
            getJSONObject(key)
        }
    }
}

/**
 * Key of the optional templates object that sits beside the patch in parseDivPatch input.
 */
const val TEMPLATES = "templates"
private const val PATCH = "patch"

/**
 * Metadata keys shared by writeToJsonWithoutPayloads and parseMetadata. Renaming one on only one
 * side breaks the round trip.
 */
private const val SCREEN_ALLOWED_TIME_INTERVALS = "allowed_time_intervals"
private const val SCREEN_ID = "id"
private const val SCREEN_IGNORE_INTERVAL_BETWEEN_SHOWING = "ignore_interval_between_showing"
private const val SCREEN_EXPIRY_DATE = "expiry_date"
private const val SCREEN_LOG_URLS = "log_urls"
private const val SCREEN_PRIORITY = "priority"
private const val SCREEN_SHOW_COUNT = "show_count"
private const val SCREEN_START_DATE = "start_date"
private const val SCREEN_VIEWER_SPECIFIC = "viewer_specific"
const val SCREEN_PRELOADED = "preloaded"
private const val SCREEN_STORY_SLIDE_COUNT = "slide_count"
private const val SCREEN_TYPE = "type"
private const val SCREEN_FLEX_DATA = "flex_data"
private const val SCREEN_PLACE_ID = "place_id"
private const val SCREEN_ORDER = "order"
private const val SCREEN_TRIGGERS = "triggers"
