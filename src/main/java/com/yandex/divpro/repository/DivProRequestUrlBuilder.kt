/*
 * Builds the request URL for fetching screens. The configured base URL is kept up to its path, the
 * app key is added as a path segment, and device, locale, version, user id and supported
 * screen-type details are appended as query parameters. Locale values come from the app's resource
 * configuration unless a locale provider overrides them.
 */
package com.yandex.divpro.repository

import android.content.Context
import android.net.Uri
import android.os.Build
import com.yandex.divpro.DivProParams
import com.yandex.divpro.core.BuildConfig
import com.yandex.divpro.flex.DivProFlex
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class DivProRequestUrlBuilder @Inject constructor(
    private val context: Context,
    private val params: DivProParams,
    private val defaultUidProvider: DefaultUidProvider,
    private val flex: DivProFlex?,
) {

    fun buildUrl(): String {
        val uri = Uri.parse(params.url)

        // Only the scheme, authority and path are copied, so any query or fragment in the
        // configured URL is dropped. For example, a base with path /v1 and query x=1 and app key k
        // gives path /v1/k with no x parameter.
        return Uri.Builder().apply {
            scheme(uri.scheme)
            // The encoded authority is passed through unchanged, so a port or user info stays as
            // it was written.
            encodedAuthority(uri.encodedAuthority)
            path(uri.path)
            appendPath(params.appKey)
            appendQueryParameter(PARAM_PLATFORM, VALUE_ANDROID)
            appendQueryParameter(PARAM_PLATFORM_VERSION, Build.VERSION.SDK_INT.toString())
            appendQueryParameter(PARAM_DIVKIT_VERSION, BuildConfig.DIVKIT_VERSION)
            appendQueryParameter(PARAM_DIVPRO_VERSION, BuildConfig.DIVPRO_VERSION)
            appendQueryParameter(PARAM_DEVICE_MANUFACTURER, Build.MANUFACTURER)
            appendQueryParameter(PARAM_DEVICE_MODEL, Build.MODEL)

            val locale = getLocale()

            appendQueryParameter(PARAM_LANGUAGE, resolveLanguage(locale))
            appendQueryParameter(PARAM_REGION, resolveRegion(locale))
            // A uid provider supplied by the app takes priority. Otherwise the persisted random id
            // from DefaultUidProvider is sent.
            appendQueryParameter(PARAM_UID, params.uidProvider?.getUid() ?: defaultUidProvider.uid)
            appendQueryParameter(PARAM_APP_VERSION, params.appVersion)

            // The types are joined with commas, for example fullscreen,story,widget,flex when a
            // flex component is injected.
            appendQueryParameter(PARAM_FILTER_TYPE, getSupportedTypes().joinToString(","))

            // The test parameter is added only in a test environment and is left out otherwise.
            if (params.testEnvironment) {
                appendQueryParameter(PARAM_TEST_ENV, "1")
            }
        }.build().toString()
    }

    private fun getLocale(): Locale {
        val configuration = context.resources.configuration
        // An empty locale list is treated like a missing one. The code then falls back to the
        // deprecated single locale and after that to the JVM default.
        val defaultLocales = configuration.locales.takeUnless { it.isEmpty }
        val firstLocale = defaultLocales?.get(0)

        return firstLocale ?: configuration.locale ?: Locale.getDefault()
    }

    private fun resolveLanguage(locale: Locale): String? {
        // When a provider is present, each field falls back to the configuration locale on its
        // own. So a provider can override only the language and keep the device region.
        params.localeProvider?.let {
            return it.language ?: locale.language
        }

        return locale.language
    }

    private fun resolveRegion(locale: Locale): String? {
        params.localeProvider?.let {
            return it.region ?: locale.country
        }

        return locale.country
    }

    private fun getSupportedTypes(): List<String> {
        val result = mutableListOf("fullscreen", "story", "widget")

        if (flex != null) {
            result.add("flex")
        }

        return result
    }
}

private const val PARAM_PLATFORM = "platform"
private const val PARAM_PLATFORM_VERSION = "platform_version"
private const val PARAM_DIVKIT_VERSION = "divkit_version"
private const val PARAM_DIVPRO_VERSION = "divpro_version"
private const val PARAM_DEVICE_MANUFACTURER = "device_manufacturer"
private const val PARAM_DEVICE_MODEL = "device_model"
private const val PARAM_LANGUAGE = "language"
private const val PARAM_REGION = "region"
private const val PARAM_UID = "uid"
private const val PARAM_APP_VERSION = "app_version"
private const val PARAM_FILTER_TYPE = "filter_type"
private const val PARAM_TEST_ENV = "test"

private const val VALUE_ANDROID = "android"
