package com.yandex.browser.rtm

const val FIELD_VARS_KEY = "vars"

private const val FIELD_SLOTS_KEY = "slots"

private const val FIELD_PATH_KEY = "path"

private const val MAX_VARS_LENGTH = 10000

/**
 * Var keys start with a dash, unlike field keys. RTMEncodedVarsStringBuilder.addEntry writes keys
 * unencoded, so these must be valid as written.
 */
private const val VAR_ADDITIONAL_KEY = "-additional"

private const val VAR_ENVIRONMENT_KEY = "-env"

private const val VAR_EXPERIMENTS_KEY = "-experiments"

private const val VAR_LANGUAGE_KEY = "-language"

private const val VAR_PAGE_KEY = "-page"

private const val VAR_PLATFORM_KEY = "-platform"

private const val VAR_PROJECT_KEY = "-project"

private const val VAR_REFERRER_KEY = "-referrer"

private const val VAR_SERVICE_KEY = "-service"

private const val VAR_SOURCE_KEY = "-source"

private const val VAR_VERSION_KEY = "-version"

private const val VAR_YANDEXUID_KEY = "-yandexuid"

/**
 * Common part of RTM event builders: the fields and vars every event carries. Subclasses give their
 * own vars and the event path; send() builds the payload and hands it to the upload scheduler.
 */
abstract class RTMBaseBuilder(
    private val uploadScheduler: RTMUploadScheduler,
    private val project: String,
    private val version: String,
    private val versionFlavor: String?,
    private val platform: Platform?,
    private val userId: String?,
    private val experiments: String?,
    private val slots: String?,
    private val environment: Environment?,
    private val service: String?,
    private val source: String?,
    private val referrer: String?,
    private val additional: String?,
    private val page: String?
) {

    /**
     * Vars written first, before the common ones, so that they are the last to be trimmed.
     */
    protected abstract fun getImportantExtraVars(): Map<String, String>

    /**
     * Vars written after the common ones.
     */
    protected abstract fun getExtraVars(): Map<String, String>

    protected abstract fun getDefaultEventPath(): String

    /**
     * Fields written beside path and slots.
     */
    protected open fun getExtraFields(): Map<String, String> = emptyMap()

    /**
     * Builds the event payload and hands it to the upload scheduler.
     */
    fun send() {
        val fields = LinkedHashMap<String, String>()
        fields[FIELD_PATH_KEY] = getDefaultEventPath()
        slots?.let { fields[FIELD_SLOTS_KEY] = it }
        fields.putAll(getExtraFields())

        val vars = RTMEncodedVarsStringBuilder(fields, MAX_VARS_LENGTH)
        getImportantExtraVars().forEach(vars::addEntry)
        getBaseVars().forEach(vars::addEntry)
        getExtraVars().forEach(vars::addEntry)
        fields[FIELD_VARS_KEY] = vars.toString()

        uploadScheduler.schedule(RTMLogHelper.eventToPayload(fields))
    }

    private fun getBaseVars(): Map<String, String> {
        val map = LinkedHashMap<String, String>()
        map[VAR_PROJECT_KEY] = project
        map[VAR_VERSION_KEY] = versionFlavor?.let { "$version-$it" } ?: version
        platform?.let { map[VAR_PLATFORM_KEY] = it.tag }
        environment?.let { map[VAR_ENVIRONMENT_KEY] = it.tag }
        experiments?.let { map[VAR_EXPERIMENTS_KEY] = it }
        userId?.let { map[VAR_YANDEXUID_KEY] = it }
        service?.let { map[VAR_SERVICE_KEY] = it }
        source?.let { map[VAR_SOURCE_KEY] = it }
        referrer?.let { map[VAR_REFERRER_KEY] = it }
        additional?.let { map[VAR_ADDITIONAL_KEY] = it }
        page?.let { map[VAR_PAGE_KEY] = it }
        return map
    }
}
