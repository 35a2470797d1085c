/*
 * Builds a ScreenVisibilityController from a ComponentActivity, a Div2Context and a
 * ScreenEventListener. get resolves the three providers and passes them through newInstance to the
 * constructor. Holding providers rather than the objects themselves keeps the activity unfetched
 * until an instance is actually requested.
 */
package com.yandex.divpro.core;

import androidx.activity.ComponentActivity;

import com.yandex.div.core.Div2Context;
import com.yandex.divpro.ScreenEventListener;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ScreenVisibilityController_Factory implements Factory<ScreenVisibilityController> {
  private final Provider<ComponentActivity> activityProvider;

  private final Provider<Div2Context> divContextProvider;

  private final Provider<ScreenEventListener> screenEventListenerProvider;

  public ScreenVisibilityController_Factory(Provider<ComponentActivity> activityProvider,
      Provider<Div2Context> divContextProvider,
      Provider<ScreenEventListener> screenEventListenerProvider) {
    this.activityProvider = activityProvider;
    this.divContextProvider = divContextProvider;
    this.screenEventListenerProvider = screenEventListenerProvider;
  }

  @Override
  public ScreenVisibilityController get() {
    // Every call constructs a new controller tied to whichever activity the activity provider
    // yields at that moment.
    return newInstance(activityProvider.get(), divContextProvider.get(), screenEventListenerProvider.get());
  }

  public static ScreenVisibilityController_Factory create(
      Provider<ComponentActivity> activityProvider, Provider<Div2Context> divContextProvider,
      Provider<ScreenEventListener> screenEventListenerProvider) {
    return new ScreenVisibilityController_Factory(activityProvider, divContextProvider, screenEventListenerProvider);
  }

  /**
   * Accepts resolved objects directly and performs no checks, so a null listener or context
   * reaches the constructor unchanged.
   */
  public static ScreenVisibilityController newInstance(ComponentActivity activity,
      Div2Context divContext, ScreenEventListener screenEventListener) {
    return new ScreenVisibilityController(activity, divContext, screenEventListener);
  }
}
