/*
 * Builds DivProRequestScheduler instances from DivProParams and a ScreensRepository, both resolved
 * when get() runs. create keeps the providers, and newInstance performs the construction; it can
 * also be called with values already in hand.
 */
package com.yandex.divpro.repository;

import com.yandex.divpro.DivProParams;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DivProRequestScheduler_Factory implements Factory<DivProRequestScheduler> {
  private final Provider<DivProParams> paramsProvider;

  private final Provider<ScreensRepository> repositoryProvider;

  public DivProRequestScheduler_Factory(Provider<DivProParams> paramsProvider,
      Provider<ScreensRepository> repositoryProvider) {
    this.paramsProvider = paramsProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public DivProRequestScheduler get() {
    // Both dependencies are resolved here, before the scheduler is constructed, and each call
    // yields a new scheduler.
    return newInstance(paramsProvider.get(), repositoryProvider.get());
  }

  public static DivProRequestScheduler_Factory create(Provider<DivProParams> paramsProvider,
      Provider<ScreensRepository> repositoryProvider) {
    return new DivProRequestScheduler_Factory(paramsProvider, repositoryProvider);
  }

  public static DivProRequestScheduler newInstance(DivProParams params,
      ScreensRepository repository) {
    return new DivProRequestScheduler(params, repository);
  }
}
