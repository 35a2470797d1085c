/*
 * Supplies CyclicErrorsCatcher instances from five providers: coroutine scope, conditions
 * repository, div data storage, params and dispatcher. The constructor and create only store the
 * providers, so no dependency is touched until get runs. get then resolves all five and hands them
 * to the constructor through newInstance.
 */
package com.yandex.divpro.core;

import com.yandex.div.storage.DivDataRepository;
import com.yandex.divpro.DivProParams;
import com.yandex.divpro.repository.ConditionsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;

public final class CyclicErrorsCatcher_Factory implements Factory<CyclicErrorsCatcher> {
  private final Provider<CoroutineScope> coroutineScopeProvider;

  private final Provider<ConditionsRepository> conditionsRepositoryProvider;

  private final Provider<DivDataRepository> storageProvider;

  private final Provider<DivProParams> divProParamsProvider;

  private final Provider<CoroutineDispatcher> dispatcherProvider;

  public CyclicErrorsCatcher_Factory(Provider<CoroutineScope> coroutineScopeProvider,
      Provider<ConditionsRepository> conditionsRepositoryProvider,
      Provider<DivDataRepository> storageProvider, Provider<DivProParams> divProParamsProvider,
      Provider<CoroutineDispatcher> dispatcherProvider) {
    this.coroutineScopeProvider = coroutineScopeProvider;
    this.conditionsRepositoryProvider = conditionsRepositoryProvider;
    this.storageProvider = storageProvider;
    this.divProParamsProvider = divProParamsProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public CyclicErrorsCatcher get() {
    // Each provider is queried once per call, so whether the catcher shares its scope, repository
    // or dispatcher with other objects depends on how those bindings are scoped, not on this
    // factory.
    return newInstance(coroutineScopeProvider.get(), conditionsRepositoryProvider.get(), storageProvider.get(), divProParamsProvider.get(), dispatcherProvider.get());
  }

  public static CyclicErrorsCatcher_Factory create(
      Provider<CoroutineScope> coroutineScopeProvider,
      Provider<ConditionsRepository> conditionsRepositoryProvider,
      Provider<DivDataRepository> storageProvider, Provider<DivProParams> divProParamsProvider,
      Provider<CoroutineDispatcher> dispatcherProvider) {
    return new CyclicErrorsCatcher_Factory(coroutineScopeProvider, conditionsRepositoryProvider, storageProvider, divProParamsProvider, dispatcherProvider);
  }

  /**
   * Lets callers that already hold resolved dependencies build a catcher without wrapping them in
   * providers; it performs no null checks of its own.
   */
  public static CyclicErrorsCatcher newInstance(CoroutineScope coroutineScope,
      ConditionsRepository conditionsRepository, DivDataRepository storage,
      DivProParams divProParams, CoroutineDispatcher dispatcher) {
    return new CyclicErrorsCatcher(coroutineScope, conditionsRepository, storage, divProParams, dispatcher);
  }
}
