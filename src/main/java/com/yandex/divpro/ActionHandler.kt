/*
 * Callback taking a DivAction and its DivViewFacade, returning a Boolean.
 */
package com.yandex.divpro

import com.yandex.div.core.DivViewFacade
import com.yandex.div2.DivAction

public interface ActionHandler {
    public fun handleAction(action: DivAction, view: DivViewFacade): Boolean
}
