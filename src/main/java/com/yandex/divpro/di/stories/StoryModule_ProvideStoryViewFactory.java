/*
 * Turns a StoryViewProvider into the View exposed by StoryComponent.getView(). get() resolves the
 * provider and passes it with the StoryModule to the static provideStoryView, which throws
 * NullPointerException if the module returns null.
 */
package com.yandex.divpro.di.stories;

import android.view.View;

import com.yandex.divpro.stories.story.StoryViewProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StoryModule_ProvideStoryViewFactory implements Factory<View> {
  private final StoryModule module;

  private final Provider<StoryViewProvider> viewProvider;

  public StoryModule_ProvideStoryViewFactory(StoryModule module,
      Provider<StoryViewProvider> viewProvider) {
    this.module = module;
    this.viewProvider = viewProvider;
  }

  @Override
  public View get() {
    // Resolves the provider on every call; the single View per story comes from DoubleCheck in the
    // story component, not from this factory.
    return provideStoryView(module, viewProvider.get());
  }

  public static StoryModule_ProvideStoryViewFactory create(StoryModule module,
      Provider<StoryViewProvider> viewProvider) {
    return new StoryModule_ProvideStoryViewFactory(module, viewProvider);
  }

  public static View provideStoryView(StoryModule instance, StoryViewProvider viewProvider) {
    return Preconditions.checkNotNullFromProvides(instance.provideStoryView(viewProvider));
  }
}
