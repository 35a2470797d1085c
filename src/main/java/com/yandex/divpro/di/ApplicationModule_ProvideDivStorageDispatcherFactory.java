/*
 * Exposes the CoroutineDispatcher returned by ApplicationModule.provideDivStorageDispatcher,
 * needing nothing but the module itself. Each get call invokes the module method again and fails
 * fast if it returns null.
 */
package com.yandex.divpro.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.coroutines.CoroutineDispatcher;

public final class ApplicationModule_ProvideDivStorageDispatcherFactory implements Factory<CoroutineDispatcher> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideDivStorageDispatcherFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public CoroutineDispatcher get() {
    return provideDivStorageDispatcher(module);
  }

  public static ApplicationModule_ProvideDivStorageDispatcherFactory create(
      ApplicationModule module) {
    return new ApplicationModule_ProvideDivStorageDispatcherFactory(module);
  }

  public static CoroutineDispatcher provideDivStorageDispatcher(ApplicationModule instance) {
    // A null dispatcher from the module raises a NullPointerException here instead of being handed
    // on.
    return Preconditions.checkNotNullFromProvides(instance.provideDivStorageDispatcher());
  }
}
