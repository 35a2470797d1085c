/*
 * Carries the DivKit configuration builder handed to activity-level flex setup.
 */
package com.yandex.divpro.flex

import com.yandex.div.core.DivConfiguration

data class DivProFlexActivityDependencies(
    val divConfiguration: DivConfiguration.Builder,
)
