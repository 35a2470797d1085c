/*
 * Dagger scope: one instance per component annotated with ViewScope.
 */
package com.yandex.divpro.di

import javax.inject.Scope
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class ViewScope
