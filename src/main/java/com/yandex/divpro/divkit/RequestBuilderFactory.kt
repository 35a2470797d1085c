/*
 * Single-method interface for supplying fresh OkHttp request builders, implementable as a lambda.
 */
package com.yandex.divpro.divkit

import okhttp3.Request

fun interface RequestBuilderFactory {

    fun create(): Request.Builder
}
