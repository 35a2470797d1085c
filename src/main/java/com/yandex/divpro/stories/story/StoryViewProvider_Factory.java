/*
 * Builds StoryViewProvider instances for Dagger from a ComponentActivity and a
 * StoriesProgressBarAppearance. get() resolves both providers on every call and passes them to
 * newInstance, so each call yields a new StoryViewProvider built for whatever activity the
 * provider returns at that moment; create() only stores the providers.
 */
package com.yandex.divpro.stories.story;

import androidx.activity.ComponentActivity;

import com.yandex.divpro.stories.StoriesProgressBarAppearance;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StoryViewProvider_Factory implements Factory<StoryViewProvider> {
  private final Provider<ComponentActivity> activityProvider;

  private final Provider<StoriesProgressBarAppearance> appearanceProvider;

  public StoryViewProvider_Factory(Provider<ComponentActivity> activityProvider,
      Provider<StoriesProgressBarAppearance> appearanceProvider) {
    this.activityProvider = activityProvider;
    this.appearanceProvider = appearanceProvider;
  }

  @Override
  public StoryViewProvider get() {
    return newInstance(activityProvider.get(), appearanceProvider.get());
  }

  public static StoryViewProvider_Factory create(Provider<ComponentActivity> activityProvider,
      Provider<StoriesProgressBarAppearance> appearanceProvider) {
    return new StoryViewProvider_Factory(activityProvider, appearanceProvider);
  }

  /**
   * Performs the same construction as get() but with values already resolved, taking the activity
   * first and the appearance second.
   */
  public static StoryViewProvider newInstance(ComponentActivity activity,
      StoriesProgressBarAppearance appearance) {
    return new StoryViewProvider(activity, appearance);
  }
}
