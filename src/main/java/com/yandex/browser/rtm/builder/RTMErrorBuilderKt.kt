@file:JvmName("RTMErrorBuilderKt")

package com.yandex.browser.rtm.builder

/**
 * These repeat the limits and keys in RTMErrorBuilder's companion object.
 */
private const val MAX_MESSAGE_LENGTH = 500

private const val MAX_STACK_LENGTH = 7000

private const val VAR_MESSAGE_KEY = "-msg"

private const val VAR_SILENT_KEY = "-silent"

private const val VAR_STACK_KEY = "-stack"

private const val VAR_URL_KEY = "-url"

private const val VAR_USER_AGENT_KEY = "-ua"

const val VAR_LEVEL_KEY = "-level"
