/*
 * Creates a StoriesPagerViewProvider from the hosting ComponentActivity, which is fetched from its
 * provider each time get() runs.
 */
package com.yandex.divpro.stories.pager;

import androidx.activity.ComponentActivity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StoriesPagerViewProvider_Factory implements Factory<StoriesPagerViewProvider> {
  private final Provider<ComponentActivity> activityProvider;

  public StoriesPagerViewProvider_Factory(Provider<ComponentActivity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  @Override
  public StoriesPagerViewProvider get() {
    // The activity is not captured when the factory is built, so each get() receives whatever
    // activity the provider holds at that moment.
    return newInstance(activityProvider.get());
  }

  public static StoriesPagerViewProvider_Factory create(
      Provider<ComponentActivity> activityProvider) {
    return new StoriesPagerViewProvider_Factory(activityProvider);
  }

  public static StoriesPagerViewProvider newInstance(ComponentActivity activity) {
    return new StoriesPagerViewProvider(activity);
  }
}
