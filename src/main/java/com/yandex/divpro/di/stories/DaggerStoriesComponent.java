/*
 * Wires the stories screen into a two-level Dagger component graph. The Builder collects the
 * activity, view provider, stories provider, lifecycle dispatcher, progress bar appearance and
 * rotation duration, and build() creates a StoriesComponentImpl. Its providers are memoized with
 * DoubleCheck, so the pager view provider, adapter, scroller, animator factory and pager
 * controller exist once per component. The pager adapter receives a provider of
 * StoryComponentBuilder, and each story component built from it gets its own view provider,
 * rotation controller and view controller while reusing the parent's single instances. Nothing is
 * constructed until getViewController() or a child's getters are first called.
 */
package com.yandex.divpro.di.stories;

import android.view.View;

import androidx.activity.ComponentActivity;

import com.yandex.divpro.stories.StoriesAnimatorFactory;
import com.yandex.divpro.stories.StoriesAnimatorFactory_Factory;
import com.yandex.divpro.stories.StoriesLifecycleDispatcher;
import com.yandex.divpro.stories.StoriesProgressBarAppearance;
import com.yandex.divpro.stories.StoriesProvider;
import com.yandex.divpro.stories.StoriesViewController;
import com.yandex.divpro.stories.StoriesViewController_Factory;
import com.yandex.divpro.stories.StoriesViewProvider;
import com.yandex.divpro.stories.pager.StoriesPagerAdapter;
import com.yandex.divpro.stories.pager.StoriesPagerAdapter_Factory;
import com.yandex.divpro.stories.pager.StoriesPagerScroller;
import com.yandex.divpro.stories.pager.StoriesPagerScroller_Factory;
import com.yandex.divpro.stories.pager.StoriesPagerTransformer;
import com.yandex.divpro.stories.pager.StoriesPagerTransformer_Factory;
import com.yandex.divpro.stories.pager.StoriesPagerViewController;
import com.yandex.divpro.stories.pager.StoriesPagerViewController_Factory;
import com.yandex.divpro.stories.pager.StoriesPagerViewProvider;
import com.yandex.divpro.stories.pager.StoriesPagerViewProvider_Factory;
import com.yandex.divpro.stories.story.Story;
import com.yandex.divpro.stories.story.StoryRotationController;
import com.yandex.divpro.stories.story.StoryRotationController_Factory;
import com.yandex.divpro.stories.story.StoryViewController;
import com.yandex.divpro.stories.story.StoryViewController_Factory;
import com.yandex.divpro.stories.story.StoryViewProvider;
import com.yandex.divpro.stories.story.StoryViewProvider_Factory;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerStoriesComponent {
  /**
   * Holds only static members; components are obtained through builder().
   */
  private DaggerStoriesComponent() {
  }

  /**
   * Returns a fresh builder each time, so two calls yield two independent component graphs once
   * built.
   */
  public static StoriesComponent.Builder builder() {
    return new Builder();
  }

  private static final class Builder implements StoriesComponent.Builder {
    /**
     * Each required value starts null. The setters reject null with NullPointerException, and
     * build() reports any value that was never set.
     */
    private ComponentActivity activity;

    private StoriesViewProvider viewProvider;

    private StoriesProvider storiesProvider;

    private StoriesLifecycleDispatcher lifecycleDispatcher;

    private StoriesProgressBarAppearance progressBarAppearance;

    /**
     * Boxed, so it stays null until the setter runs and build() can detect that it is missing; the
     * setter's float argument is autoboxed and is therefore never null.
     */
    private Float storyRotationDuration;

    private Builder() {
    }

    @Override
    public Builder activity(ComponentActivity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public Builder viewProvider(StoriesViewProvider viewProvider) {
      this.viewProvider = Preconditions.checkNotNull(viewProvider);
      return this;
    }

    @Override
    public Builder storiesProvider(StoriesProvider storiesProvider) {
      this.storiesProvider = Preconditions.checkNotNull(storiesProvider);
      return this;
    }

    @Override
    public Builder lifecycleDispatcher(StoriesLifecycleDispatcher lifecycleDispatcher) {
      this.lifecycleDispatcher = Preconditions.checkNotNull(lifecycleDispatcher);
      return this;
    }

    @Override
    public Builder progressBarAppearance(StoriesProgressBarAppearance progressBarAppearance) {
      this.progressBarAppearance = Preconditions.checkNotNull(progressBarAppearance);
      return this;
    }

    @Override
    public Builder storyRotationDuration(float storyRotationDuration) {
      // A later call replaces the earlier duration. The same holds for every setter here: the last
      // value set is the one build() uses.
      this.storyRotationDuration = Preconditions.checkNotNull(storyRotationDuration);
      return this;
    }

    @Override
    public StoriesComponent build() {
      // Each check throws IllegalStateException naming the missing type. The checks run in this
      // order, so the first unset value is the one reported; for example, omitting both
      // viewProvider and storyRotationDuration reports StoriesViewProvider.
      Preconditions.checkBuilderRequirement(activity, ComponentActivity.class);
      Preconditions.checkBuilderRequirement(viewProvider, StoriesViewProvider.class);
      Preconditions.checkBuilderRequirement(storiesProvider, StoriesProvider.class);
      Preconditions.checkBuilderRequirement(lifecycleDispatcher, StoriesLifecycleDispatcher.class);
      Preconditions.checkBuilderRequirement(progressBarAppearance, StoriesProgressBarAppearance.class);
      Preconditions.checkBuilderRequirement(storyRotationDuration, Float.class);
      return new StoriesComponentImpl(activity, viewProvider, storiesProvider, lifecycleDispatcher, progressBarAppearance, storyRotationDuration);
    }
  }

  private static final class StoriesComponentImpl implements StoriesComponent {
    /**
     * Alias of this. It is needed because inside the anonymous Provider below, this refers to the
     * Provider, not the component.
     */
    private final StoriesComponentImpl storiesComponentImpl = this;

    private Provider<ComponentActivity> activityProvider;

    private Provider<StoriesViewProvider> viewProvider;

    private Provider<StoriesProvider> storiesProvider;

    private Provider<StoriesLifecycleDispatcher> lifecycleDispatcherProvider;

    /**
     * Memoized below, so the scroller, pager controller, stories view controller and every story
     * controller all receive the same pager view provider instance.
     */
    private Provider<StoriesPagerViewProvider> storiesPagerViewProvider;

    private Provider<StoriesPagerViewController> storiesPagerViewControllerProvider;

    private Provider<StoriesProgressBarAppearance> progressBarAppearanceProvider;

    private Provider<Float> storyRotationDurationProvider;

    private Provider<StoriesViewController> storiesViewControllerProvider;

    private Provider<StoryComponent.Builder> storyComponentBuilderProvider;

    private Provider<StoriesPagerAdapter> storiesPagerAdapterProvider;

    private Provider<StoriesPagerTransformer> storiesPagerTransformerProvider;

    private Provider<StoriesAnimatorFactory> storiesAnimatorFactoryProvider;

    private Provider<StoriesPagerScroller> storiesPagerScrollerProvider;

    private StoriesComponentImpl(ComponentActivity activityParam, StoriesViewProvider viewProviderParam, StoriesProvider storiesProviderParam, StoriesLifecycleDispatcher lifecycleDispatcherParam, StoriesProgressBarAppearance progressBarAppearanceParam, Float storyRotationDurationParam) {

      initialize(activityParam, viewProviderParam, storiesProviderParam, lifecycleDispatcherParam, progressBarAppearanceParam, storyRotationDurationParam);
    }

    // Providers are created in dependency order: each one must exist before a factory that captures it.
    private void initialize(final ComponentActivity activityParam, final StoriesViewProvider viewProviderParam, final StoriesProvider storiesProviderParam, final StoriesLifecycleDispatcher lifecycleDispatcherParam, final StoriesProgressBarAppearance progressBarAppearanceParam, final Float storyRotationDurationParam) {
      this.storiesProvider = InstanceFactory.create(storiesProviderParam);
      // Not wrapped in DoubleCheck: each get() returns a new StoryComponentBuilder bound to this
      // component, so each story gets its own child graph.
      this.storyComponentBuilderProvider = new Provider<StoryComponent.Builder>() {
        @Override
        public StoryComponent.Builder get() {
          return new StoryComponentBuilder(storiesComponentImpl);
        }
      };
      // DoubleCheck caches the first instance and returns it on later calls; InstanceFactory
      // simply returns the value that was passed to the builder.
      this.storiesPagerAdapterProvider = DoubleCheck.provider(StoriesPagerAdapter_Factory.create(storiesProvider, storyComponentBuilderProvider));
      this.activityProvider = InstanceFactory.create(activityParam);
      this.storiesPagerViewProvider = DoubleCheck.provider(StoriesPagerViewProvider_Factory.create(activityProvider));
      this.storiesPagerTransformerProvider = DoubleCheck.provider(StoriesPagerTransformer_Factory.create());
      this.lifecycleDispatcherProvider = InstanceFactory.create(lifecycleDispatcherParam);
      this.storiesAnimatorFactoryProvider = DoubleCheck.provider(StoriesAnimatorFactory_Factory.create(lifecycleDispatcherProvider));
      this.storiesPagerScrollerProvider = DoubleCheck.provider(StoriesPagerScroller_Factory.create(storiesPagerViewProvider, storiesAnimatorFactoryProvider));
      // Captures the same memoized pager view provider as the scroller on the previous line, so
      // both work on one instance.
      this.storiesPagerViewControllerProvider = DoubleCheck.provider(StoriesPagerViewController_Factory.create(storiesPagerViewProvider, storiesPagerAdapterProvider, storiesPagerTransformerProvider, storiesPagerScrollerProvider));
      this.viewProvider = InstanceFactory.create(viewProviderParam);
      this.storiesViewControllerProvider = DoubleCheck.provider(StoriesViewController_Factory.create(storiesPagerAdapterProvider, storiesPagerViewProvider, storiesPagerViewControllerProvider, viewProvider));
      // These two are assigned last, but only child components read them. StoryComponentImpl
      // copies these fields when it is constructed, and because initialize calls no get(), no
      // child can exist before this method finishes.
      this.progressBarAppearanceProvider = InstanceFactory.create(progressBarAppearanceParam);
      this.storyRotationDurationProvider = InstanceFactory.create(storyRotationDurationParam);
    }

    @Override
    public StoriesViewController getViewController() {
      // The first call builds the stories view controller together with the memoized adapter,
      // pager view provider, pager controller, transformer, scroller and animator factory it
      // depends on. Later calls return the cached controller.
      return storiesViewControllerProvider.get();
    }
  }

  /**
   * Child builder handed out by storyComponentBuilderProvider. It keeps a reference to the parent
   * so the child can reuse the parent's providers.
   */
  private static final class StoryComponentBuilder implements StoryComponent.Builder {
    private final StoriesComponentImpl storiesComponentImpl;

    private Story story;

    private StoryComponentBuilder(StoriesComponentImpl storiesComponentImpl) {
      this.storiesComponentImpl = storiesComponentImpl;
    }

    @Override
    public StoryComponentBuilder story(Story story) {
      // Rejects null with NullPointerException; build() then fails with IllegalStateException if
      // story was never set.
      this.story = Preconditions.checkNotNull(story);
      return this;
    }

    @Override
    public StoryComponent build() {
      Preconditions.checkBuilderRequirement(story, Story.class);
      // Creates a new StoryModule for each child, so the story view factory is bound to a module
      // instance that belongs to this story alone.
      return new StoryComponentImpl(storiesComponentImpl, new StoryModule(), story);
    }
  }

  /**
   * Story-scoped graph whose DoubleCheck providers cache per child, so two stories get distinct
   * view providers and view controllers. The activity, animator factory, pager scroller, pager
   * view provider, pager controller and lifecycle dispatcher come from the parent and are the same
   * for all stories.
   */
  private static final class StoryComponentImpl implements StoryComponent {
    private final StoryComponentImpl storyComponentImpl = this;

    private final StoriesComponentImpl storiesComponentImpl;

    private Provider<StoryViewProvider> storyViewProvider;

    private Provider<Story> storyProvider;

    private Provider<StoryRotationController> storyRotationControllerProvider;

    private Provider<View> provideStoryViewProvider;

    private Provider<StoryViewController> storyViewControllerProvider;

    private StoryComponentImpl(StoriesComponentImpl storiesComponentImpl, StoryModule storyModuleParam, Story storyParam) {
      this.storiesComponentImpl = storiesComponentImpl;

      initialize(storyModuleParam, storyParam);
    }

    private void initialize(final StoryModule storyModuleParam, final Story storyParam) {
      // Memoized within this child, so getView() and the view controller below share the one
      // StoryViewProvider built for this story.
      this.storyViewProvider = DoubleCheck.provider(StoryViewProvider_Factory.create(storiesComponentImpl.activityProvider, storiesComponentImpl.progressBarAppearanceProvider));
      this.storyProvider = InstanceFactory.create(storyParam);
      // Takes the parent's animator factory and duration, so every story's rotation controller
      // uses the rotation duration given to the parent builder.
      this.storyRotationControllerProvider = DoubleCheck.provider(StoryRotationController_Factory.create(storiesComponentImpl.storiesAnimatorFactoryProvider, storiesComponentImpl.storyRotationDurationProvider));
      this.provideStoryViewProvider = DoubleCheck.provider(StoryModule_ProvideStoryViewFactory.create(storyModuleParam, storyViewProvider));
      this.storyViewControllerProvider = DoubleCheck.provider(StoryViewController_Factory.create(storyProvider, storyViewProvider, storiesComponentImpl.storiesPagerScrollerProvider, storiesComponentImpl.storiesPagerViewProvider, storyRotationControllerProvider, storiesComponentImpl.storiesPagerViewControllerProvider, storiesComponentImpl.lifecycleDispatcherProvider));
    }

    @Override
    public View getView() {
      // Resolves through the StoryModule from this story's own StoryViewProvider; repeated calls
      // return the same View.
      return provideStoryViewProvider.get();
    }

    @Override
    public StoryViewController getViewController() {
      return storyViewControllerProvider.get();
    }
  }
}
