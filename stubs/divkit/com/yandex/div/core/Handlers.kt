/*
 * Stand-in for DivKit, which no reachable registry serves: what the host hands in for custom div
 * extensions. The renderer that would use them is not rebuilt.
 */
package com.yandex.div.core.extension

interface DivExtensionHandler
