/*
 * Supplies DivStoriesViewController instances from five providers: the hosting ComponentActivity,
 * a view provider, an appearance provider, a StoriesLifecycleDispatcher and a Div2Context. The
 * constructor and create keep the providers unresolved; get() resolves each one once, left to
 * right, and hands the values to newInstance, which constructs the controller.
 */
package com.yandex.divpro.stories;

import androidx.activity.ComponentActivity;

import com.yandex.div.core.Div2Context;
import com.yandex.divpro.stories.view.DivStoriesAppearanceProvider;
import com.yandex.divpro.stories.view.DivStoriesViewProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DivStoriesViewController_Factory implements Factory<DivStoriesViewController> {
  private final Provider<ComponentActivity> activityProvider;

  private final Provider<DivStoriesViewProvider> viewProvider;

  private final Provider<DivStoriesAppearanceProvider> appearanceProvider;

  /**
   * StoriesAnimatorFactory_Factory also asks for a StoriesLifecycleDispatcher, so the two receive
   * the same dispatcher only if this provider is bound to return a single instance.
   */
  private final Provider<StoriesLifecycleDispatcher> lifecycleDispatcherProvider;

  private final Provider<Div2Context> divContextProvider;

  public DivStoriesViewController_Factory(Provider<ComponentActivity> activityProvider,
      Provider<DivStoriesViewProvider> viewProvider,
      Provider<DivStoriesAppearanceProvider> appearanceProvider,
      Provider<StoriesLifecycleDispatcher> lifecycleDispatcherProvider,
      Provider<Div2Context> divContextProvider) {
    this.activityProvider = activityProvider;
    this.viewProvider = viewProvider;
    this.appearanceProvider = appearanceProvider;
    this.lifecycleDispatcherProvider = lifecycleDispatcherProvider;
    this.divContextProvider = divContextProvider;
  }

  @Override
  public DivStoriesViewController get() {
    // Each call builds a new controller; the activity provider is asked first, and if any provider
    // throws, the ones after it are never asked.
    return newInstance(activityProvider.get(), viewProvider.get(), appearanceProvider.get(), lifecycleDispatcherProvider.get(), divContextProvider.get());
  }

  public static DivStoriesViewController_Factory create(
      Provider<ComponentActivity> activityProvider, Provider<DivStoriesViewProvider> viewProvider,
      Provider<DivStoriesAppearanceProvider> appearanceProvider,
      Provider<StoriesLifecycleDispatcher> lifecycleDispatcherProvider,
      Provider<Div2Context> divContextProvider) {
    return new DivStoriesViewController_Factory(activityProvider, viewProvider, appearanceProvider, lifecycleDispatcherProvider, divContextProvider);
  }

  public static DivStoriesViewController newInstance(ComponentActivity activity,
      DivStoriesViewProvider viewProvider, DivStoriesAppearanceProvider appearanceProvider,
      StoriesLifecycleDispatcher lifecycleDispatcher, Div2Context divContext) {
    // Usable directly with already resolved objects; the argument order follows
    // DivStoriesViewController's constructor.
    return new DivStoriesViewController(activity, viewProvider, appearanceProvider, lifecycleDispatcher, divContext);
  }
}
