/*
 * Creates AlternativeStoreProvider objects from the Android PackageManager, which it obtains
 * through an injected provider.
 */
package com.yandex.divpro.repository;

import android.content.pm.PackageManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AlternativeStoreProvider_Factory implements Factory<AlternativeStoreProvider> {
  private final Provider<PackageManager> packageManagerProvider;

  public AlternativeStoreProvider_Factory(Provider<PackageManager> packageManagerProvider) {
    this.packageManagerProvider = packageManagerProvider;
  }

  @Override
  public AlternativeStoreProvider get() {
    // The PackageManager is fetched on every call, and a new AlternativeStoreProvider is returned
    // each time; nothing is cached here.
    return newInstance(packageManagerProvider.get());
  }

  public static AlternativeStoreProvider_Factory create(
      Provider<PackageManager> packageManagerProvider) {
    return new AlternativeStoreProvider_Factory(packageManagerProvider);
  }

  public static AlternativeStoreProvider newInstance(PackageManager packageManager) {
    return new AlternativeStoreProvider(packageManager);
  }
}
