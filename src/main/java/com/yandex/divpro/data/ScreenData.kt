/*
 * Sealed hierarchy pairing each screen's shared ScreenBase with its content: a list of DivData for
 * Story and DivKit, or a FlexData for Flex.
 */
package com.yandex.divpro.data

import com.yandex.div2.DivData
import com.yandex.divpro.flex.FlexData
import com.yandex.divpro.model.ScreenBase

internal sealed class ScreenData(
    val screenBase: ScreenBase,
) {
    class Story(
        screenBase: ScreenBase,
        val divData: List<DivData>,
    ) : ScreenData(screenBase)

    class DivKit(
        screenBase: ScreenBase,
        val divData: List<DivData>,
    ) : ScreenData(screenBase)

    class Flex(
        screenBase: ScreenBase,
        val flexData: FlexData,
    ) : ScreenData(screenBase)
}
