/*
 * Stand-in for DivKit, which no reachable registry serves: the size provider module's handler.
 */
package com.yandex.div.sizeprovider

import com.yandex.div.core.extension.DivExtensionHandler

/**
 * Adds no behaviour in this stub; DivKit's handler acts on divs that carry its extension.
 */
class DivSizeProviderExtensionHandler : DivExtensionHandler
