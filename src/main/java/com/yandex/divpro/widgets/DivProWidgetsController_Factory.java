/*
 * Builds DivProWidgetsController instances for Dagger from a ConditionsRepository provider and a
 * DivProLogger provider. get() resolves the repository first and the logger second, then
 * newInstance calls the constructor with them, so each get() call produces a new controller.
 */
package com.yandex.divpro.widgets;

import com.yandex.divpro.divkit.DivProLogger;
import com.yandex.divpro.repository.ConditionsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DivProWidgetsController_Factory implements Factory<DivProWidgetsController> {
  private final Provider<ConditionsRepository> conditionsRepositoryProvider;

  private final Provider<DivProLogger> loggerProvider;

  public DivProWidgetsController_Factory(
      Provider<ConditionsRepository> conditionsRepositoryProvider,
      Provider<DivProLogger> loggerProvider) {
    this.conditionsRepositoryProvider = conditionsRepositoryProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public DivProWidgetsController get() {
    return newInstance(conditionsRepositoryProvider.get(), loggerProvider.get());
  }

  public static DivProWidgetsController_Factory create(
      Provider<ConditionsRepository> conditionsRepositoryProvider,
      Provider<DivProLogger> loggerProvider) {
    return new DivProWidgetsController_Factory(conditionsRepositoryProvider, loggerProvider);
  }

  /**
   * Used by get() and also callable directly with resolved dependencies; the repository comes
   * before the logger, matching the constructor.
   */
  public static DivProWidgetsController newInstance(ConditionsRepository conditionsRepository,
      DivProLogger logger) {
    return new DivProWidgetsController(conditionsRepository, logger);
  }
}
