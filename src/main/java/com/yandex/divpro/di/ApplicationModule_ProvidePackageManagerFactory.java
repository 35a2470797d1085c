/*
 * Obtains the Android PackageManager through ApplicationModule.providePackageManager, using the
 * Application from its provider. get resolves the application and calls the static
 * providePackageManager, which invokes the module method and throws if it returns null.
 */
package com.yandex.divpro.di;

import android.app.Application;
import android.content.pm.PackageManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvidePackageManagerFactory implements Factory<PackageManager> {
  private final ApplicationModule module;

  private final Provider<Application> applicationProvider;

  public ApplicationModule_ProvidePackageManagerFactory(ApplicationModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    // The module instance is kept directly, while the application stays behind a provider until
    // get is called.
    this.applicationProvider = applicationProvider;
  }

  @Override
  public PackageManager get() {
    return providePackageManager(module, applicationProvider.get());
  }

  public static ApplicationModule_ProvidePackageManagerFactory create(ApplicationModule module,
      Provider<Application> applicationProvider) {
    return new ApplicationModule_ProvidePackageManagerFactory(module, applicationProvider);
  }

  public static PackageManager providePackageManager(ApplicationModule instance,
      Application application) {
    return Preconditions.checkNotNullFromProvides(instance.providePackageManager(application));
  }
}
