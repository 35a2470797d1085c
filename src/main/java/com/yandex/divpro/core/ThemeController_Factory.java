/*
 * Produces ThemeController objects from activity-scope params, a Div2Context and the hosting
 * ComponentActivity. get resolves the three providers and forwards them to the constructor through
 * newInstance.
 */
package com.yandex.divpro.core;

import androidx.activity.ComponentActivity;

import com.yandex.div.core.Div2Context;
import com.yandex.divpro.ActivityScopeParams;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ThemeController_Factory implements Factory<ThemeController> {
  private final Provider<ActivityScopeParams> paramsProvider;

  private final Provider<Div2Context> divContextProvider;

  private final Provider<ComponentActivity> activityProvider;

  /**
   * Only stores the providers; no params, context or activity is fetched until get runs.
   */
  public ThemeController_Factory(Provider<ActivityScopeParams> paramsProvider,
      Provider<Div2Context> divContextProvider, Provider<ComponentActivity> activityProvider) {
    this.paramsProvider = paramsProvider;
    this.divContextProvider = divContextProvider;
    this.activityProvider = activityProvider;
  }

  @Override
  public ThemeController get() {
    // The arguments go in the order params, context, activity, matching newInstance and the
    // ThemeController constructor, and every call yields a new ThemeController.
    return newInstance(paramsProvider.get(), divContextProvider.get(), activityProvider.get());
  }

  public static ThemeController_Factory create(Provider<ActivityScopeParams> paramsProvider,
      Provider<Div2Context> divContextProvider, Provider<ComponentActivity> activityProvider) {
    return new ThemeController_Factory(paramsProvider, divContextProvider, activityProvider);
  }

  public static ThemeController newInstance(ActivityScopeParams params, Div2Context divContext,
      ComponentActivity activity) {
    return new ThemeController(params, divContext, activity);
  }
}
