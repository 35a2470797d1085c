/*
 * Configures the library once and then hands out a new report builder for each message.
 * RTMLib.builder() returns a Builder that collects the project, version and upload scheduler plus
 * optional settings, and build() copies them into an immutable RTMLib. Each factory method reads
 * the user id, experiments and slots providers at the moment it is called and passes the results,
 * along with the fixed settings, into a new error or event builder. Upload settings for the whole
 * process take a separate path: appHostStaticsBuilder() collects them and
 * initializeAppHostStatics() hands them to RTMLibStatics, which the static upload helpers also go
 * through.
 */
package com.yandex.browser.rtm

import com.yandex.browser.rtm.builder.RTMErrorBuilder
import com.yandex.browser.rtm.net.HttpUrlConnectionTweaker

/**
 * <p>RTM entry point. Creates builders for error reports (RTMErrorBuilder) and events.
 *
 * <p>App host's upload scheduler is represented by RTMUploadScheduler interface. One passes its instance to
 * {@link #builder(String, String, RTMUploadScheduler)} to create RTMLib instance.
 *
 * <p>RTM uses static resources (like upload url, upload error handler and delegates) to share them between
 * RTMLib instances. One should initialize them by creating AppHostStaticsBuilder, setting its fields using
 * builder's methods and passing it to #initializeAppHostStatics().
 */
class RTMLib private constructor(builder: Builder) {

    /**
     * The fields below are copied from the Builder once, in the constructor, so changing the
     * Builder afterwards has no effect on an RTMLib that is already built.
     */
    private val projectName: String = builder.projectName

    private val version: String = builder.version

    private val uploadScheduler: RTMUploadScheduler = builder.uploadScheduler

    private val versionFlavor: String? = builder.versionFlavor

    private val platform: Platform? = builder.platform

    /**
     * A missing provider is replaced by NullStringProvider, so the factory methods can always call
     * get() without a null check; experiments and slots use the same fallback below.
     */
    private val userIdProvider: Provider<String> = builder.userIdProvider ?: NullStringProvider

    /**
     * Unlike the providers, the user agent is a fixed value, and only the two error builders
     * receive it; the newEventBuilder overloads do not pass it on.
     */
    private val userAgent: String? = builder.userAgent

    private val experimentsProvider: Provider<String> = builder.experimentsProvider ?: NullStringProvider

    private val slotsProvider: Provider<String> = builder.slotsProvider ?: NullStringProvider

    /**
     * The environment is held as a plain value and passed to every builder; when it is unset it
     * stays null.
     */
    private val environment: Environment? = builder.environment

    /**
     * @see RTMEventBuilder
     */
    @Deprecated("Use newErrorBuilder instead", ReplaceWith("newErrorBuilder"))
    fun eventBuilder(message: String): RTMEventBuilder = RTMEventBuilder(
            message,
            uploadScheduler,
            projectName,
            version,
            versionFlavor,
            platform,
            userIdProvider.get(),
            experimentsProvider.get(),
            slotsProvider.get(),
            environment,
            userAgent = userAgent)

    /**
     * @see RTMErrorBuilder
     */
    fun newErrorBuilder(message: String): RTMErrorBuilder = RTMErrorBuilder(
        message,
        uploadScheduler,
        projectName,
        version,
        versionFlavor,
        platform,
        userIdProvider.get(),
        experimentsProvider.get(),
        slotsProvider.get(),
        environment,
        userAgent = userAgent)

    /**
     * @see com.yandex.browser.rtm.builder.RTMEventBuilder
     */
    fun newEventBuilder(name: String, value: String): com.yandex.browser.rtm.builder.RTMEventBuilder =
            com.yandex.browser.rtm.builder.RTMEventBuilder(
                    name,
                    value,
                    EventValueType.STRING,
                    uploadScheduler,
                    projectName,
                    version,
                    versionFlavor,
                    platform,
                    userIdProvider.get(),
                    experimentsProvider.get(),
                    slotsProvider.get(),
                    environment)

    /**
     * @see com.yandex.browser.rtm.builder.RTMEventBuilder
     */
    fun newEventBuilder(name: String, value: Float): com.yandex.browser.rtm.builder.RTMEventBuilder =
            com.yandex.browser.rtm.builder.RTMEventBuilder(
                    name,
                    value.toString(),
                    EventValueType.FLOAT,
                    uploadScheduler,
                    projectName,
                    version,
                    versionFlavor,
                    platform,
                    userIdProvider.get(),
                    experimentsProvider.get(),
                    slotsProvider.get(),
                    environment)

    /**
     * @see com.yandex.browser.rtm.builder.RTMEventBuilder
     */
    fun newEventBuilder(name: String, value: Int): com.yandex.browser.rtm.builder.RTMEventBuilder =
            com.yandex.browser.rtm.builder.RTMEventBuilder(
                    name,
                    value.toString(),
                    EventValueType.INTEGER,
                    uploadScheduler,
                    projectName,
                    version,
                    versionFlavor,
                    platform,
                    userIdProvider.get(),
                    experimentsProvider.get(),
                    slotsProvider.get(),
                    environment)

    /**
     * The constructor is internal, so outside the module a Builder can only be obtained through
     * RTMLib.builder(). The three required values are fixed here, and everything else defaults to
     * null.
     */
    class Builder internal constructor(
        internal val projectName: String,
        internal val version: String,
        internal val uploadScheduler: RTMUploadScheduler
    ) {
        // Optional settings stay null until their setter is called. No setter takes null, so a
        // value cannot be reset once it is set, and calling a setter again replaces the earlier
        // value.
        internal var versionFlavor: String? = null

        internal var platform: Platform? = null

        internal var userIdProvider: Provider<String>? = null

        internal var userAgent: String? = null

        internal var experimentsProvider: Provider<String>? = null

        internal var slotsProvider: Provider<String>? = null

        internal var environment: Environment? = null

        // Each setter returns this same builder, so calls can be chained before build().
        fun versionFlavor(versionFlavor: String): Builder {
            this.versionFlavor = versionFlavor
            return this
        }

        fun platform(platform: Platform): Builder {
            this.platform = platform
            return this
        }

        // The provider itself is stored, not its value. It is queried again each time a report
        // builder is created, so a user id that changes later is picked up by later reports.
        fun userIdProvider(userIdProvider: Provider<String>): Builder {
            this.userIdProvider = userIdProvider
            return this
        }

        fun userAgent(userAgent: String): Builder {
            this.userAgent = userAgent
            return this
        }

        fun experimentsProvider(experimentsProvider: Provider<String>): Builder {
            this.experimentsProvider = experimentsProvider
            return this
        }

        fun slotsProvider(slotsProvider: Provider<String>): Builder {
            this.slotsProvider = slotsProvider
            return this
        }

        fun environment(environment: Environment): Builder {
            this.environment = environment
            return this
        }

        // build() may be called more than once; each call makes a separate RTMLib from the values
        // set so far.
        fun build(): RTMLib = RTMLib(this)
    }

    companion object {

        /**
         * Version of this library itself, returned by version(); it is separate from the host app
         * version passed to builder().
         */
        private const val LIB_VERSION = "2.2.1"

        /**
         * Entry point for per-app configuration; build() must be called on the returned Builder to
         * obtain an RTMLib.
         */
        @JvmStatic
        fun builder(
            projectName: String,
            version: String,
            uploadScheduler: RTMUploadScheduler
        ): RTMLib.Builder = Builder(projectName, version, uploadScheduler)

        @JvmStatic
        fun appHostStaticsBuilder(): RTMLib.AppHostStaticsBuilder = AppHostStaticsBuilder()

        @JvmStatic
        fun initializeAppHostStatics(builder: RTMLib.AppHostStaticsBuilder) {
            // The builder object itself is handed to RTMLibStatics, so the setters called on it
            // before this point determine what gets initialized.
            RTMLibStatics.initialize(builder)
        }

        /**
         * Upload encoded payload and wait upload result.
         *
         * Note, that one should pass fully encoded payload, following RTM standard
         *
         * @return upload result
         */
        @JvmStatic
        fun uploadEventAndWaitResult(eventPayload: String) = RTMLibStatics.uploadEventAndWaitResult(eventPayload)

        /**
         * Upload encoded payload and wait upload result. Call errorHandler on upload error.
         *
         * Note, that one should pass fully encoded payload, following RTM standard
         *
         * @param eventPayload Fully encoded event payload
         * @param errorHandler Error callback
         * @return upload result
         */
        @JvmStatic
        fun uploadEventAndWaitResult(eventPayload: String, errorHandler: RTMUploadErrorHandler = RTMUploadErrorHandler.Stub) =
                RTMLibStatics.uploadEventAndWaitResult(eventPayload, errorHandler)

        /**
         * Returns the constant LIB_VERSION, regardless of any RTMLib instance or initialization.
         */
        @JvmStatic
        fun version() = LIB_VERSION
    }

    /**
     * @see RTMLib
     */
    class AppHostStaticsBuilder internal constructor() {

        /**
         * These fields stay null until set and have no public getters; only code in the same
         * module can read them.
         */
        internal var assertDelegate: AssertDelegate? = null

        internal var loggerDelegate: LoggerDelegate? = null

        internal var threadStatsTagDelegate: AndroidThreadStatsTagDelegate? = null

        internal var httpUrlConnectionTweaker: HttpUrlConnectionTweaker? = null

        internal var uploadUrl: String? = null

        internal var uploadErrorHandler: RTMUploadErrorHandler? = null

        /**
         * Nothing is validated here, so any string is accepted as the upload URL.
         */
        fun uploadUrl(uploadUrl: String): RTMLib.AppHostStaticsBuilder {
            this.uploadUrl = uploadUrl
            return this
        }

        /**
         * The return type is written without the RTMLib prefix, but it is the same nested class
         * that the other setters return.
         */
        fun uploadErrorHandler(uploadErrorHandler: RTMUploadErrorHandler) : AppHostStaticsBuilder {
            this.uploadErrorHandler = uploadErrorHandler
            return this
        }

        fun assertDelegate(assertDelegate: AssertDelegate): RTMLib.AppHostStaticsBuilder {
            this.assertDelegate = assertDelegate
            return this
        }

        fun loggerDelegate(loggerDelegate: LoggerDelegate): RTMLib.AppHostStaticsBuilder {
            this.loggerDelegate = loggerDelegate
            return this
        }

        fun threadStatsTagDelegate(threadStatsTagDelegate: AndroidThreadStatsTagDelegate): RTMLib.AppHostStaticsBuilder {
            this.threadStatsTagDelegate = threadStatsTagDelegate
            return this
        }

        /**
         * The tweaker is only stored here; it is held until initializeAppHostStatics() passes this
         * builder on.
         */
        fun httpUrlConnectionTweaker(httpUrlConnectionTweaker: HttpUrlConnectionTweaker): RTMLib.AppHostStaticsBuilder {
            this.httpUrlConnectionTweaker = httpUrlConnectionTweaker
            return this
        }
    }
}
