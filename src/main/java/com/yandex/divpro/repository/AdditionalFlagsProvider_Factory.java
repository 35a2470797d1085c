/*
 * Builds AdditionalFlagsProvider instances from DivProParams and an AlternativeStoreProvider, both
 * resolved from injected providers when get() runs. create stores the providers, and newInstance
 * is the shared construction step.
 */
package com.yandex.divpro.repository;

import com.yandex.divpro.DivProParams;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AdditionalFlagsProvider_Factory implements Factory<AdditionalFlagsProvider> {
  private final Provider<DivProParams> paramsProvider;

  /**
   * Despite its name, this field is a Dagger Provider that yields AlternativeStoreProvider
   * objects; it is not an AlternativeStoreProvider itself.
   */
  private final Provider<AlternativeStoreProvider> alternativeStoreProvider;

  public AdditionalFlagsProvider_Factory(Provider<DivProParams> paramsProvider,
      Provider<AlternativeStoreProvider> alternativeStoreProvider) {
    this.paramsProvider = paramsProvider;
    this.alternativeStoreProvider = alternativeStoreProvider;
  }

  @Override
  public AdditionalFlagsProvider get() {
    // The params are resolved before the store provider, and each call returns a new instance.
    return newInstance(paramsProvider.get(), alternativeStoreProvider.get());
  }

  public static AdditionalFlagsProvider_Factory create(Provider<DivProParams> paramsProvider,
      Provider<AlternativeStoreProvider> alternativeStoreProvider) {
    return new AdditionalFlagsProvider_Factory(paramsProvider, alternativeStoreProvider);
  }

  public static AdditionalFlagsProvider newInstance(DivProParams params,
      AlternativeStoreProvider alternativeStoreProvider) {
    return new AdditionalFlagsProvider(params, alternativeStoreProvider);
  }
}
