/*
 * Supplies ConditionsChecker instances backed by a ConditionsRepository resolved from the injected
 * provider.
 */
package com.yandex.divpro.repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConditionsChecker_Factory implements Factory<ConditionsChecker> {
  private final Provider<ConditionsRepository> conditionsRepositoryProvider;

  public ConditionsChecker_Factory(Provider<ConditionsRepository> conditionsRepositoryProvider) {
    this.conditionsRepositoryProvider = conditionsRepositoryProvider;
  }

  @Override
  public ConditionsChecker get() {
    // Whether checkers share one repository depends on how conditionsRepositoryProvider is bound;
    // this factory itself builds a new checker on each call.
    return newInstance(conditionsRepositoryProvider.get());
  }

  public static ConditionsChecker_Factory create(
      Provider<ConditionsRepository> conditionsRepositoryProvider) {
    return new ConditionsChecker_Factory(conditionsRepositoryProvider);
  }

  public static ConditionsChecker newInstance(ConditionsRepository conditionsRepository) {
    return new ConditionsChecker(conditionsRepository);
  }
}
