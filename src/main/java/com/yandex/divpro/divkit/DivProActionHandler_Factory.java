/*
 * Assembles DivProActionHandler instances for Dagger from seven providers. Six of them are
 * resolved to concrete values when get() runs. The ScreenController provider is passed on
 * unresolved, so the handler itself decides when, and how often, to obtain a controller. create
 * builds the factory from providers, and newInstance makes the constructor call that get() routes
 * through.
 */
package com.yandex.divpro.divkit;

import androidx.activity.ComponentActivity;

import com.yandex.divpro.ActivityScopeParams;
import com.yandex.divpro.core.HistogramReporter;
import com.yandex.divpro.core.ScreenController;
import com.yandex.divpro.repository.ExternalUrlOpener;
import com.yandex.divpro.repository.ScreensRepository;
import com.yandex.divpro.widgets.DivProWidgetsController;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DivProActionHandler_Factory implements Factory<DivProActionHandler> {
  private final Provider<ComponentActivity> activityProvider;

  private final Provider<ScreensRepository> repositoryProvider;

  private final Provider<ActivityScopeParams> paramsProvider;

  private final Provider<ExternalUrlOpener> externalUrlOpenerProvider;

  private final Provider<HistogramReporter> reporterProvider;

  /**
   * The factory never calls this provider itself; it is forwarded as is to the handler.
   */
  private final Provider<ScreenController> screenControllerProvider;

  private final Provider<DivProWidgetsController> widgetsControllerProvider;

  public DivProActionHandler_Factory(Provider<ComponentActivity> activityProvider,
      Provider<ScreensRepository> repositoryProvider,
      Provider<ActivityScopeParams> paramsProvider,
      Provider<ExternalUrlOpener> externalUrlOpenerProvider,
      Provider<HistogramReporter> reporterProvider,
      Provider<ScreenController> screenControllerProvider,
      Provider<DivProWidgetsController> widgetsControllerProvider) {
    this.activityProvider = activityProvider;
    this.repositoryProvider = repositoryProvider;
    this.paramsProvider = paramsProvider;
    this.externalUrlOpenerProvider = externalUrlOpenerProvider;
    this.reporterProvider = reporterProvider;
    this.screenControllerProvider = screenControllerProvider;
    this.widgetsControllerProvider = widgetsControllerProvider;
  }

  @Override
  public DivProActionHandler get() {
    // Unlike the other six arguments, screenControllerProvider is passed without .get(), so
    // building a handler does not create a ScreenController; the rest are resolved left to right.
    return newInstance(activityProvider.get(), repositoryProvider.get(), paramsProvider.get(), externalUrlOpenerProvider.get(), reporterProvider.get(), screenControllerProvider, widgetsControllerProvider.get());
  }

  public static DivProActionHandler_Factory create(Provider<ComponentActivity> activityProvider,
      Provider<ScreensRepository> repositoryProvider,
      Provider<ActivityScopeParams> paramsProvider,
      Provider<ExternalUrlOpener> externalUrlOpenerProvider,
      Provider<HistogramReporter> reporterProvider,
      Provider<ScreenController> screenControllerProvider,
      Provider<DivProWidgetsController> widgetsControllerProvider) {
    return new DivProActionHandler_Factory(activityProvider, repositoryProvider, paramsProvider, externalUrlOpenerProvider, reporterProvider, screenControllerProvider, widgetsControllerProvider);
  }

  /**
   * Takes the ScreenController as a Provider to match the handler's constructor, so direct callers
   * must pass a provider rather than an instance.
   */
  public static DivProActionHandler newInstance(ComponentActivity activity,
      ScreensRepository repository, ActivityScopeParams params,
      ExternalUrlOpener externalUrlOpener, HistogramReporter reporter,
      Provider<ScreenController> screenControllerProvider,
      DivProWidgetsController widgetsController) {
    return new DivProActionHandler(activity, repository, params, externalUrlOpener, reporter, screenControllerProvider, widgetsController);
  }
}
