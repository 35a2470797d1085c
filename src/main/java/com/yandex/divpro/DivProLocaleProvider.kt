/*
 * Holds a language and region string pair, with no checks or defaults.
 */
package com.yandex.divpro

class DivProLocaleProvider(val language: String, val region: String)
