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
