/*
 * Creates ExternalUrlOpener objects bound to a ComponentActivity obtained from an injected
 * provider.
 */
package com.yandex.divpro.repository;

import androidx.activity.ComponentActivity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ExternalUrlOpener_Factory implements Factory<ExternalUrlOpener> {
  private final Provider<ComponentActivity> activityProvider;

  public ExternalUrlOpener_Factory(Provider<ComponentActivity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  @Override
  public ExternalUrlOpener get() {
    // The activity is resolved at call time, so each opener holds whichever activity the provider
    // returns at that moment.
    return newInstance(activityProvider.get());
  }

  public static ExternalUrlOpener_Factory create(Provider<ComponentActivity> activityProvider) {
    return new ExternalUrlOpener_Factory(activityProvider);
  }

  public static ExternalUrlOpener newInstance(ComponentActivity activity) {
    return new ExternalUrlOpener(activity);
  }
}
