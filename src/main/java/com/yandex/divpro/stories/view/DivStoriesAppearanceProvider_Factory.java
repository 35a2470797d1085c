/*
 * Builds DivStoriesAppearanceProvider instances for Dagger from a single ComponentActivity
 * provider. Each get() call fetches the activity and passes it to newInstance, which calls the
 * constructor, so every call makes a new appearance provider; create() is a static alternative to
 * the constructor.
 */
package com.yandex.divpro.stories.view;

import androidx.activity.ComponentActivity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DivStoriesAppearanceProvider_Factory implements Factory<DivStoriesAppearanceProvider> {
  private final Provider<ComponentActivity> activityProvider;

  public DivStoriesAppearanceProvider_Factory(Provider<ComponentActivity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  @Override
  public DivStoriesAppearanceProvider get() {
    return newInstance(activityProvider.get());
  }

  public static DivStoriesAppearanceProvider_Factory create(
      Provider<ComponentActivity> activityProvider) {
    return new DivStoriesAppearanceProvider_Factory(activityProvider);
  }

  public static DivStoriesAppearanceProvider newInstance(ComponentActivity activity) {
    return new DivStoriesAppearanceProvider(activity);
  }
}
