/*
 * Carries the OkHttp client builder handed to flex initialization.
 */
package com.yandex.divpro.flex

import okhttp3.OkHttpClient

data class DivProFlexDependencies(
    val httpClientBuilder: OkHttpClient.Builder,
)
