@file:JvmName("DivProActionHandlerKt")

package com.yandex.divpro.divkit

/**
 * URL schemes compared with Uri.scheme in tryOpen.
 */
internal const val SCHEMA_DIVPRO = "divpro"

internal const val SCHEMA_DIV_SCREEN = "div-screen"

internal const val SCHEMA_DIV_WIDGET = "div-widget"

internal const val SCHEMA_HTTP = "http"

const val SCHEMA_HTTPS = "https"

/**
 * Hosts that choose the action within a scheme.
 */
internal const val ACTION_OPEN = "open"

internal const val ACTION_NEXT_SLIDE = "next_slide"

internal const val ACTION_CLOSE = "close"

internal const val ACTION_OPEN_FIRST_SUPPORTED_URL = "open_first_supported_url"

/**
 * Prefix that gets an index appended: "url1", "url2".
 */
internal const val PARAM_URL = "url"

internal const val PARAM_FALLBACK_TO_LOCAL = "fallback_to_local_data"

const val PARAM_ID = "id"
