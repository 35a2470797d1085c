package com.yandex.divpro

import android.app.Application
import com.yandex.divpro.core.ContentReceivedNotifier
import com.yandex.divpro.core.CyclicErrorsCatcher
import com.yandex.divpro.core.HistogramReporter
import com.yandex.divpro.di.ApplicationModule
import com.yandex.divpro.di.NetworkModule
import com.yandex.divpro.di.RequestModule
import com.yandex.divpro.flex.DivProFlex
import com.yandex.divpro.repository.ConditionsRepository
import com.yandex.divpro.repository.DivProRequestScheduler
import com.yandex.divpro.repository.ScreensRepository
import com.yandex.divpro.widgets.DivProWidgetsController
import dagger.BindsInstance
import dagger.Component
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import okhttp3.OkHttpClient

/**
 * Singleton scope means each DivPro instance, which builds its own component, gets one shared
 * instance of each scoped binding.
 */
@Singleton
@Component(
    modules = [
        ApplicationModule::class,
        NetworkModule::class,
        RequestModule::class,
    ],
)
/**
 * Dagger component whose members DivPro reads directly; the view component builder is the only
 * path to activity-level objects.
 */
internal interface DivProComponent {

    val requestScheduler: DivProRequestScheduler

    /**
     * A builder rather than a built object, so a new activity-scoped graph can be made for each
     * activity.
     */
    val viewComponent: ViewComponent.Builder

    val conditionRepository: ConditionsRepository

    val repository: ScreensRepository

    val contentReceivedNotifier: ContentReceivedNotifier

    val httpClientBuilder: OkHttpClient.Builder

    val cyclicErrorsCatcher: CyclicErrorsCatcher

    val histogramReporter: HistogramReporter

    val widgetsController: DivProWidgetsController

    /**
     * Every runtime input is bound as an instance; flex and lottie may be bound as null, so
     * consumers must accept their absence.
     */
    @Component.Builder
    interface Builder {
        @BindsInstance
        fun application(app: Application): Builder

        @BindsInstance
        fun coroutineScope(scope: CoroutineScope): Builder

        @BindsInstance
        fun params(params: DivProParams): Builder

        @BindsInstance
        fun paramsOverride(params: DivProParamsOverride): Builder

        @BindsInstance
        fun divProFlex(divProFlex: DivProFlex?): Builder

        @BindsInstance
        fun divProLottie(divProLottie: DivProLottie?): Builder

        fun build(): DivProComponent
    }
}
