/*
 * Assembles a ScreenController from eight collaborators: flex layout, stories view controller,
 * logger, Div2Context, conditions repository, cyclic errors catcher, histogram reporter and
 * visibility controller. The constructor and create only keep the providers. get resolves all
 * eight on every call and forwards them in order to newInstance, which calls the ScreenController
 * constructor. The catcher, reporter and visibility controller each need dependencies of their
 * own. So when their providers build new instances, the chain also reaches the catcher's scope,
 * storage and dispatcher and the visibility controller's activity.
 */
package com.yandex.divpro.core;

import com.yandex.div.core.Div2Context;
import com.yandex.divpro.divkit.DivProLogger;
import com.yandex.divpro.flex.DivProFlex;
import com.yandex.divpro.repository.ConditionsRepository;
import com.yandex.divpro.stories.DivStoriesViewController;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ScreenController_Factory implements Factory<ScreenController> {
  private final Provider<DivProFlex> flexProvider;

  private final Provider<DivStoriesViewController> storiesViewControllerProvider;

  private final Provider<DivProLogger> loggerProvider;

  private final Provider<Div2Context> divContextProvider;

  private final Provider<ConditionsRepository> conditionsRepositoryProvider;

  private final Provider<CyclicErrorsCatcher> cyclicErrorsCatcherProvider;

  private final Provider<HistogramReporter> histogramReporterProvider;

  private final Provider<ScreenVisibilityController> visibilityControllerProvider;

  public ScreenController_Factory(Provider<DivProFlex> flexProvider,
      Provider<DivStoriesViewController> storiesViewControllerProvider,
      Provider<DivProLogger> loggerProvider, Provider<Div2Context> divContextProvider,
      Provider<ConditionsRepository> conditionsRepositoryProvider,
      Provider<CyclicErrorsCatcher> cyclicErrorsCatcherProvider,
      Provider<HistogramReporter> histogramReporterProvider,
      Provider<ScreenVisibilityController> visibilityControllerProvider) {
    this.flexProvider = flexProvider;
    this.storiesViewControllerProvider = storiesViewControllerProvider;
    this.loggerProvider = loggerProvider;
    this.divContextProvider = divContextProvider;
    this.conditionsRepositoryProvider = conditionsRepositoryProvider;
    this.cyclicErrorsCatcherProvider = cyclicErrorsCatcherProvider;
    this.histogramReporterProvider = histogramReporterProvider;
    this.visibilityControllerProvider = visibilityControllerProvider;
  }

  @Override
  public ScreenController get() {
    // A single call queries each provider exactly once and always constructs a new
    // ScreenController. Whether its collaborators are shared instances depends on the scopes of
    // their bindings.
    return newInstance(flexProvider.get(), storiesViewControllerProvider.get(), loggerProvider.get(), divContextProvider.get(), conditionsRepositoryProvider.get(), cyclicErrorsCatcherProvider.get(), histogramReporterProvider.get(), visibilityControllerProvider.get());
  }

  public static ScreenController_Factory create(Provider<DivProFlex> flexProvider,
      Provider<DivStoriesViewController> storiesViewControllerProvider,
      Provider<DivProLogger> loggerProvider, Provider<Div2Context> divContextProvider,
      Provider<ConditionsRepository> conditionsRepositoryProvider,
      Provider<CyclicErrorsCatcher> cyclicErrorsCatcherProvider,
      Provider<HistogramReporter> histogramReporterProvider,
      Provider<ScreenVisibilityController> visibilityControllerProvider) {
    return new ScreenController_Factory(flexProvider, storiesViewControllerProvider, loggerProvider, divContextProvider, conditionsRepositoryProvider, cyclicErrorsCatcherProvider, histogramReporterProvider, visibilityControllerProvider);
  }

  /**
   * Takes already resolved objects in the constructor's parameter order, so other wiring can build
   * a controller directly without providers.
   */
  public static ScreenController newInstance(DivProFlex flex,
      DivStoriesViewController storiesViewController, DivProLogger logger, Div2Context divContext,
      ConditionsRepository conditionsRepository, CyclicErrorsCatcher cyclicErrorsCatcher,
      HistogramReporter histogramReporter, ScreenVisibilityController visibilityController) {
    return new ScreenController(flex, storiesViewController, logger, divContext, conditionsRepository, cyclicErrorsCatcher, histogramReporter, visibilityController);
  }
}
