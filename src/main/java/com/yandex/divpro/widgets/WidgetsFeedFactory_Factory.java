/*
 * Builds WidgetsFeedFactory instances for Dagger from three providers: the ComponentActivity, a
 * Div2Context and a DivProWidgetsController. get() queries them in that order on every call and
 * passes the results to newInstance, which constructs a new WidgetsFeedFactory. When
 * DivProWidgetsController_Factory backs widgetsControllerProvider, each get() here also builds a
 * fresh controller for the new feed factory.
 */
package com.yandex.divpro.widgets;

import androidx.activity.ComponentActivity;

import com.yandex.div.core.Div2Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WidgetsFeedFactory_Factory implements Factory<WidgetsFeedFactory> {
  private final Provider<ComponentActivity> activityProvider;

  private final Provider<Div2Context> divContextProvider;

  private final Provider<DivProWidgetsController> widgetsControllerProvider;

  public WidgetsFeedFactory_Factory(Provider<ComponentActivity> activityProvider,
      Provider<Div2Context> divContextProvider,
      Provider<DivProWidgetsController> widgetsControllerProvider) {
    this.activityProvider = activityProvider;
    this.divContextProvider = divContextProvider;
    this.widgetsControllerProvider = widgetsControllerProvider;
  }

  @Override
  public WidgetsFeedFactory get() {
    return newInstance(activityProvider.get(), divContextProvider.get(), widgetsControllerProvider.get());
  }

  public static WidgetsFeedFactory_Factory create(Provider<ComponentActivity> activityProvider,
      Provider<Div2Context> divContextProvider,
      Provider<DivProWidgetsController> widgetsControllerProvider) {
    return new WidgetsFeedFactory_Factory(activityProvider, divContextProvider, widgetsControllerProvider);
  }

  /**
   * Offers direct construction from resolved values, in the order activity, Div2Context, then
   * widgets controller, which is the same order get() uses.
   */
  public static WidgetsFeedFactory newInstance(ComponentActivity activity, Div2Context divContext,
      DivProWidgetsController widgetsController) {
    return new WidgetsFeedFactory(activity, divContext, widgetsController);
  }
}
