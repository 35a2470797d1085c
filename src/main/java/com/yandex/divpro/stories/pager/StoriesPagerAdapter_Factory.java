/*
 * Creates a StoriesPagerAdapter from a StoriesProvider and a provider of StoryComponent.Builder,
 * resolving only the first of them in get().
 */
package com.yandex.divpro.stories.pager;

import com.yandex.divpro.di.stories.StoryComponent;
import com.yandex.divpro.stories.StoriesProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StoriesPagerAdapter_Factory implements Factory<StoriesPagerAdapter> {
  private final Provider<StoriesProvider> storiesProvider;

  private final Provider<StoryComponent.Builder> storyComponentBuilderProvider;

  public StoriesPagerAdapter_Factory(Provider<StoriesProvider> storiesProvider,
      Provider<StoryComponent.Builder> storyComponentBuilderProvider) {
    this.storiesProvider = storiesProvider;
    this.storyComponentBuilderProvider = storyComponentBuilderProvider;
  }

  @Override
  public StoriesPagerAdapter get() {
    // Unlike storiesProvider, the builder provider is passed through unresolved, so the adapter
    // decides when and how many times it obtains a StoryComponent.Builder; only the
    // StoriesProvider is fixed when the adapter is constructed.
    return newInstance(storiesProvider.get(), storyComponentBuilderProvider);
  }

  public static StoriesPagerAdapter_Factory create(Provider<StoriesProvider> storiesProvider,
      Provider<StoryComponent.Builder> storyComponentBuilderProvider) {
    return new StoriesPagerAdapter_Factory(storiesProvider, storyComponentBuilderProvider);
  }

  public static StoriesPagerAdapter newInstance(StoriesProvider storiesProvider,
      Provider<StoryComponent.Builder> storyComponentBuilderProvider) {
    // newInstance takes a Provider rather than a Builder, matching StoriesPagerAdapter's
    // constructor, so callers outside injection must supply a provider as well.
    return new StoriesPagerAdapter(storiesProvider, storyComponentBuilderProvider);
  }
}
