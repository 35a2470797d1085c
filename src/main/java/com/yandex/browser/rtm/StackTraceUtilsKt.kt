@file:JvmName("StackTraceUtilsKt")

package com.yandex.browser.rtm

/**
 * Passing this as depth prints the full stack trace.
 */
internal const val DEPTH_FULL = -1
internal const val CAUSES_MAX_DEPTH = 1
/**
 * The default number of frames shown for each shortened throwable.
 */
internal const val SINGLE_CAUSE_MAX_DEPTH = 4
internal const val INTERMEDIATE_FORMAT = "... %d intermediate causes were omitted."
