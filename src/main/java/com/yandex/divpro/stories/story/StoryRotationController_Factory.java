/*
 * Builds StoryRotationController instances for Dagger from two providers, an animator factory and
 * a rotation duration. get() asks each provider for a value and passes both to newInstance, which
 * calls the constructor, so every get() call makes a new controller, while create() only wraps the
 * providers.
 */
package com.yandex.divpro.stories.story;

import com.yandex.divpro.stories.StoriesAnimatorFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StoryRotationController_Factory implements Factory<StoryRotationController> {
  private final Provider<StoriesAnimatorFactory> animatorFactoryProvider;

  /**
   * The Float it yields is unboxed to a float when get() calls newInstance, so a null from this
   * provider throws NullPointerException there.
   */
  private final Provider<Float> rotationDurationProvider;

  public StoryRotationController_Factory(
      Provider<StoriesAnimatorFactory> animatorFactoryProvider,
      Provider<Float> rotationDurationProvider) {
    this.animatorFactoryProvider = animatorFactoryProvider;
    this.rotationDurationProvider = rotationDurationProvider;
  }

  @Override
  public StoryRotationController get() {
    return newInstance(animatorFactoryProvider.get(), rotationDurationProvider.get());
  }

  public static StoryRotationController_Factory create(
      Provider<StoriesAnimatorFactory> animatorFactoryProvider,
      Provider<Float> rotationDurationProvider) {
    return new StoryRotationController_Factory(animatorFactoryProvider, rotationDurationProvider);
  }

  public static StoryRotationController newInstance(StoriesAnimatorFactory animatorFactory,
      float rotationDuration) {
    return new StoryRotationController(animatorFactory, rotationDuration);
  }
}
