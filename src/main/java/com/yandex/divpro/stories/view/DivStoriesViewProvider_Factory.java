/*
 * Builds DivStoriesViewProvider instances for Dagger from a ComponentActivity provider, in the
 * same way the appearance provider factory does. get() reads the activity on each call, and
 * newInstance constructs a fresh DivStoriesViewProvider from it.
 */
package com.yandex.divpro.stories.view;

import androidx.activity.ComponentActivity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DivStoriesViewProvider_Factory implements Factory<DivStoriesViewProvider> {
  private final Provider<ComponentActivity> activityProvider;

  public DivStoriesViewProvider_Factory(Provider<ComponentActivity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  @Override
  public DivStoriesViewProvider get() {
    return newInstance(activityProvider.get());
  }

  public static DivStoriesViewProvider_Factory create(Provider<ComponentActivity> activityProvider) {
    return new DivStoriesViewProvider_Factory(activityProvider);
  }

  public static DivStoriesViewProvider newInstance(ComponentActivity activity) {
    return new DivStoriesViewProvider(activity);
  }
}
