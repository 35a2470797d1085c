@file:JvmName("RTMEventBuilderKt")

package com.yandex.browser.rtm.builder

private const val MAX_NAME_LENGTH = 500

private const val VAR_LOGGED_IN_KEY = "-loggedin"

private const val VAR_NAME_KEY = "-name"

private const val VAR_TYPE_KEY = "-type"

private const val VAR_VALUE_KEY = "-value"

/**
 * Unlike the dash-prefixed variable keys above, this is a plain field name.
 */
private const val FIELD_TABLE_KEY = "table"
