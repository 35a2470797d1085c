/*
 * Builds the DivPro object graph in two levels. The first level is an application-wide component
 * built from an Application, a coroutine scope, params, a params override and optional flex and
 * Lottie add-ons. The second is a per-activity view component created from it. Each component
 * wires all of its providers once in `initialize`, in dependency order, and most are wrapped in
 * DoubleCheck so that the first `get()` builds one shared instance for that component. The view
 * component reads the parent's provider fields directly. Objects such as the screens repository,
 * logger and conditions repository are therefore shared by every activity, while the screen
 * controller and Div2Context are per activity. Callers use `builder()`, set the inputs, call
 * `build()`, then call `getViewComponent()` once per activity.
 */
package com.yandex.divpro;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;

import com.squareup.picasso.Picasso;
import com.yandex.div.core.Div2Context;
import com.yandex.div.core.DivConfiguration;
import com.yandex.div.core.DivPreloader;
import com.yandex.div.core.extension.DivExtensionHandler;
import com.yandex.div.json.ParsingErrorLogger;
import com.yandex.div.storage.DivDataRepository;
import com.yandex.divpro.core.ContentReceivedNotifier;
import com.yandex.divpro.core.ContentReceivedNotifier_Factory;
import com.yandex.divpro.core.CyclicErrorsCatcher;
import com.yandex.divpro.core.CyclicErrorsCatcher_Factory;
import com.yandex.divpro.core.HistogramReporter;
import com.yandex.divpro.core.HistogramReporter_Factory;
import com.yandex.divpro.core.ScreenController;
import com.yandex.divpro.core.ScreenController_Factory;
import com.yandex.divpro.core.ScreenVisibilityController;
import com.yandex.divpro.core.ScreenVisibilityController_Factory;
import com.yandex.divpro.core.ThemeController;
import com.yandex.divpro.core.ThemeController_Factory;
import com.yandex.divpro.di.ApplicationModule;
import com.yandex.divpro.di.ApplicationModule_ProvideApplicationContextFactory;
import com.yandex.divpro.di.ApplicationModule_ProvideDivExtensionsFactory;
import com.yandex.divpro.di.ApplicationModule_ProvideDivStorageDispatcherFactory;
import com.yandex.divpro.di.ApplicationModule_ProvideDivStorageFactory;
import com.yandex.divpro.di.ApplicationModule_ProvidePackageManagerFactory;
import com.yandex.divpro.di.ApplicationModule_ProvideParsingErrorLoggerFactory;
import com.yandex.divpro.di.ApplicationModule_ProvidePicassoFactory;
import com.yandex.divpro.di.ApplicationModule_ProvidePreloaderFactory;
import com.yandex.divpro.di.NetworkModule;
import com.yandex.divpro.di.NetworkModule_ProvideHttpClientBuilderFactory;
import com.yandex.divpro.di.NetworkModule_ProvideHttpClientFactory;
import com.yandex.divpro.di.RequestModule;
import com.yandex.divpro.di.RequestModule_ProvideRequestBuilderFactoryFactory;
import com.yandex.divpro.di.ViewModule;
import com.yandex.divpro.di.ViewModule_ProvideDivConfigurationFactory;
import com.yandex.divpro.di.ViewModule_ProvideDivContextFactory;
import com.yandex.divpro.di.ViewModule_ProvideScreenEventListenerFactory;
import com.yandex.divpro.divkit.DivParser;
import com.yandex.divpro.divkit.DivParser_Factory;
import com.yandex.divpro.divkit.DivPatchDownloader;
import com.yandex.divpro.divkit.DivPatchDownloader_Factory;
import com.yandex.divpro.divkit.DivProActionHandler;
import com.yandex.divpro.divkit.DivProActionHandler_Factory;
import com.yandex.divpro.divkit.DivProImageLoader;
import com.yandex.divpro.divkit.DivProImageLoader_Factory;
import com.yandex.divpro.divkit.DivProLogger;
import com.yandex.divpro.divkit.DivProLogger_Factory;
import com.yandex.divpro.divkit.DivProScreenSaver;
import com.yandex.divpro.divkit.DivProScreenSaver_Factory;
import com.yandex.divpro.divkit.RequestBuilderFactory;
import com.yandex.divpro.flex.DivProFlex;
import com.yandex.divpro.repository.AdditionalFlagsProvider;
import com.yandex.divpro.repository.AdditionalFlagsProvider_Factory;
import com.yandex.divpro.repository.AlternativeStoreProvider;
import com.yandex.divpro.repository.AlternativeStoreProvider_Factory;
import com.yandex.divpro.repository.ConditionsChecker;
import com.yandex.divpro.repository.ConditionsChecker_Factory;
import com.yandex.divpro.repository.ConditionsRepository;
import com.yandex.divpro.repository.ConditionsRepository_Factory;
import com.yandex.divpro.repository.DefaultUidProvider;
import com.yandex.divpro.repository.DefaultUidProvider_Factory;
import com.yandex.divpro.repository.DivProRequestScheduler;
import com.yandex.divpro.repository.DivProRequestScheduler_Factory;
import com.yandex.divpro.repository.DivProRequestUrlBuilder;
import com.yandex.divpro.repository.DivProRequestUrlBuilder_Factory;
import com.yandex.divpro.repository.ExternalUrlOpener;
import com.yandex.divpro.repository.ExternalUrlOpener_Factory;
import com.yandex.divpro.repository.ScreensDownloader;
import com.yandex.divpro.repository.ScreensDownloader_Factory;
import com.yandex.divpro.repository.ScreensRepository;
import com.yandex.divpro.repository.ScreensRepository_Factory;
import com.yandex.divpro.stories.DivStoriesViewController;
import com.yandex.divpro.stories.DivStoriesViewController_Factory;
import com.yandex.divpro.stories.StoriesLifecycleDispatcher_Factory;
import com.yandex.divpro.stories.view.DivStoriesAppearanceProvider;
import com.yandex.divpro.stories.view.DivStoriesAppearanceProvider_Factory;
import com.yandex.divpro.stories.view.DivStoriesViewProvider;
import com.yandex.divpro.stories.view.DivStoriesViewProvider_Factory;
import com.yandex.divpro.widgets.DivProWidgetsController;
import com.yandex.divpro.widgets.DivProWidgetsController_Factory;
import com.yandex.divpro.widgets.WidgetsFeedFactory;
import com.yandex.divpro.widgets.WidgetsFeedFactory_Factory;

import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import dagger.internal.SetFactory;

import java.util.Set;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;

import okhttp3.OkHttpClient;

/**
 * Entry point only: it has no instances and exposes only `builder()`, which hands out the
 * application-level component builder.
 */
public final class DaggerDivProComponent {
  /**
   * Private so the class cannot be instantiated; all access goes through the static `builder()`.
   */
  private DaggerDivProComponent() {
  }

  /**
   * Each call returns an independent Builder, so two components built this way share no providers
   * or cached instances.
   */
  public static DivProComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Collects the application-level inputs. Application, coroutine scope, params and params
   * override are mandatory and checked in `build()`. Flex and Lottie may stay unset and become
   * null-yielding providers.
   */
  private static final class Builder implements DivProComponent.Builder {
    private Application application;

    private CoroutineScope coroutineScope;

    private DivProParams params;

    private DivProParamsOverride paramsOverride;

    private DivProFlex divProFlex;

    private DivProLottie divProLottie;

    @Override
    public Builder application(Application application) {
      // Dagger's checkNotNull throws a NullPointerException right here, so a null Application is
      // rejected at the setter rather than later in `build()`.
      this.application = Preconditions.checkNotNull(application);
      return this;
    }

    @Override
    public Builder coroutineScope(CoroutineScope coroutineScope) {
      this.coroutineScope = Preconditions.checkNotNull(coroutineScope);
      return this;
    }

    @Override
    public Builder params(DivProParams params) {
      this.params = Preconditions.checkNotNull(params);
      return this;
    }

    @Override
    public Builder paramsOverride(DivProParamsOverride paramsOverride) {
      this.paramsOverride = Preconditions.checkNotNull(paramsOverride);
      return this;
    }

    @Override
    public Builder divProFlex(DivProFlex divProFlex) {
      // No null check, unlike the required setters: flex is optional, and a null or never-set
      // value is later wrapped with `createNullable`, so dependents receive null.
      this.divProFlex = divProFlex;
      return this;
    }

    @Override
    public Builder divProLottie(DivProLottie divProLottie) {
      // Also optional and unchecked; a null here reaches every dependent of
      // `divProLottieProvider`, such as the request builder factory and the extension set.
      this.divProLottie = divProLottie;
      return this;
    }

    @Override
    public DivProComponent build() {
      // checkBuilderRequirement throws an IllegalStateException naming the missing type when a
      // required setter was never called. The four checks run in this order, so the first unset
      // input is reported.
      Preconditions.checkBuilderRequirement(application, Application.class);
      Preconditions.checkBuilderRequirement(coroutineScope, CoroutineScope.class);
      Preconditions.checkBuilderRequirement(params, DivProParams.class);
      Preconditions.checkBuilderRequirement(paramsOverride, DivProParamsOverride.class);
      // Fresh module instances are created on every `build()`. Calling `build()` twice on one
      // Builder yields two separate graphs with separate cached singletons but the same input
      // objects.
      return new DivProComponentImpl(new ApplicationModule(), new NetworkModule(), new RequestModule(), application, coroutineScope, params, paramsOverride, divProFlex, divProLottie);
    }
  }

  /**
   * Child builder tied to one parent component; every ViewComponent it builds reuses that parent's
   * providers and therefore its shared singletons.
   */
  private static final class ViewComponentBuilder implements ViewComponent.Builder {
    private final DivProComponentImpl divProComponentImpl;

    private ComponentActivity activity;

    private ActivityScopeParams activityParams;

    private ViewComponentBuilder(DivProComponentImpl divProComponentImpl) {
      this.divProComponentImpl = divProComponentImpl;
    }

    @Override
    public ViewComponentBuilder activity(ComponentActivity activity) {
      // A null activity is rejected immediately with a NullPointerException; an unset one is
      // caught later in `build()`.
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public ViewComponentBuilder activityParams(ActivityScopeParams activityParams) {
      this.activityParams = Preconditions.checkNotNull(activityParams);
      return this;
    }

    @Override
    public ViewComponent build() {
      // Both activity and activity params must have been set, otherwise `build()` throws an
      // IllegalStateException before any view-level object is wired.
      Preconditions.checkBuilderRequirement(activity, ComponentActivity.class);
      Preconditions.checkBuilderRequirement(activityParams, ActivityScopeParams.class);
      // A new ViewModule and ViewComponentImpl per call, so two view components built for the same
      // activity still get separate screen controllers and Div2Context instances.
      return new ViewComponentImpl(divProComponentImpl, new ViewModule(), activity, activityParams);
    }
  }

  /**
   * Application-level component. Its provider fields are package-visible to ViewComponentImpl,
   * which passes them straight into its own factories, so all view components see the same cached
   * instances.
   */
  private static final class DivProComponentImpl implements DivProComponent {
    /**
     * Self-reference handed to each ViewComponentBuilder so child components can reach this
     * component's providers.
     */
    private final DivProComponentImpl divProComponentImpl = this;

    private Provider<Application> applicationProvider;

    private Provider<DivProParams> paramsProvider;

    private Provider<OkHttpClient.Builder> provideHttpClientBuilderProvider;

    private Provider<DefaultUidProvider> defaultUidProvider;

    private Provider<DivProFlex> divProFlexProvider;

    private Provider<DivProRequestUrlBuilder> divProRequestUrlBuilderProvider;

    private Provider<DivParser> divParserProvider;

    private Provider<OkHttpClient> provideHttpClientProvider;

    private Provider<CoroutineScope> coroutineScopeProvider;

    private Provider<DivProParamsOverride> paramsOverrideProvider;

    private Provider<ScreensDownloader> screensDownloaderProvider;

    private Provider<DivDataRepository> provideDivStorageProvider;

    private Provider<ConditionsRepository> conditionsRepositoryProvider;

    private Provider<ConditionsChecker> conditionsCheckerProvider;

    private Provider<CoroutineDispatcher> provideDivStorageDispatcherProvider;

    private Provider<CyclicErrorsCatcher> cyclicErrorsCatcherProvider;

    private Provider<DivProScreenSaver> divProScreenSaverProvider;

    private Provider<ContentReceivedNotifier> contentReceivedNotifierProvider;

    private Provider<ScreensRepository> screensRepositoryProvider;

    private Provider<DivProRequestScheduler> divProRequestSchedulerProvider;

    private Provider<HistogramReporter> histogramReporterProvider;

    private Provider<DivProLogger> divProLoggerProvider;

    private Provider<DivProWidgetsController> divProWidgetsControllerProvider;

    private Provider<DivPatchDownloader> divPatchDownloaderProvider;

    private Provider<Context> provideApplicationContextProvider;

    private Provider<PackageManager> providePackageManagerProvider;

    private Provider<AlternativeStoreProvider> alternativeStoreProvider;

    private Provider<AdditionalFlagsProvider> additionalFlagsProvider;

    private Provider<DivProLottie> divProLottieProvider;

    private Provider<RequestBuilderFactory> provideRequestBuilderFactoryProvider;

    private Provider<Picasso> providePicassoProvider;

    private Provider<DivProImageLoader> divProImageLoaderProvider;

    /**
     * Raw collection returned by the extensions module method, cached once per component.
     */
    private Provider<Set<DivExtensionHandler>> provideDivExtensionsProvider;

    /**
     * Set view over `provideDivExtensionsProvider`; this is the one injected into the preloader
     * and the Div configuration.
     */
    private Provider<Set<DivExtensionHandler>> setOfDivExtensionHandlerProvider;

    private Provider<DivPreloader> providePreloaderProvider;

    /**
     * Assigned inline inside the DivParser wiring in `initialize`, so it is set before the storage
     * provider that also needs it.
     */
    private Provider<ParsingErrorLogger> provideParsingErrorLoggerProvider;

    /**
     * All wiring is delegated to `initialize`; no object is constructed here, only providers, so
     * building the component does no I/O and creates no clients.
     */
    private DivProComponentImpl(ApplicationModule applicationModuleParam,
        NetworkModule networkModuleParam, RequestModule requestModuleParam, Application application,
        CoroutineScope coroutineScope, DivProParams params, DivProParamsOverride paramsOverride,
        DivProFlex divProFlex, DivProLottie divProLottie) {

      initialize(applicationModuleParam, networkModuleParam, requestModuleParam, application, coroutineScope, params, paramsOverride, divProFlex, divProLottie);
    }

    /**
     * Order matters: each factory captures the provider references it is given at create time, so
     * a provider must be assigned before it is passed on. Passing a still-null field would store
     * null and fail on the first `get()`. Objects themselves are built lazily on the first `get()`
     * of a DoubleCheck provider.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationModule applicationModuleParam,
        final NetworkModule networkModuleParam, final RequestModule requestModuleParam,
        final Application applicationParam, final CoroutineScope coroutineScopeParam,
        final DivProParams params, final DivProParamsOverride paramsOverride,
        final DivProFlex divProFlex, final DivProLottie divProLottie) {
      // InstanceFactory returns the very object supplied to the builder on every `get()`.
      this.applicationProvider = InstanceFactory.create(applicationParam);
      // Not cached, so every `get()` calls the module method again for the application context.
      this.provideApplicationContextProvider = ApplicationModule_ProvideApplicationContextFactory.create(applicationModuleParam, applicationProvider);
      this.paramsProvider = InstanceFactory.create(params);
      // DoubleCheck memoizes with locking: the first `get()` builds the OkHttp builder from
      // context and params, and later calls on any thread return that same builder.
      this.provideHttpClientBuilderProvider = DoubleCheck.provider(NetworkModule_ProvideHttpClientBuilderFactory.create(networkModuleParam, provideApplicationContextProvider, paramsProvider));
      this.defaultUidProvider = DoubleCheck.provider(DefaultUidProvider_Factory.create(provideApplicationContextProvider));
      // createNullable permits a missing flex; `get()` then returns null to the URL builder,
      // request factory, screen event listener and screen controller.
      this.divProFlexProvider = InstanceFactory.createNullable(divProFlex);
      this.divProRequestUrlBuilderProvider = DoubleCheck.provider(DivProRequestUrlBuilder_Factory.create(provideApplicationContextProvider, paramsProvider, defaultUidProvider, divProFlexProvider));
      // The parsing error logger provider is assigned inside this argument, so it exists before
      // the storage provider needs it; both the parser and the storage share one cached logger.
      this.divParserProvider = DoubleCheck.provider(DivParser_Factory.create(provideParsingErrorLoggerProvider = DoubleCheck.provider(ApplicationModule_ProvideParsingErrorLoggerFactory.create(applicationModuleParam))));
      // The OkHttp client is built from the cached builder. Because both are cached, the client,
      // Picasso, image loader, logger and downloaders share one client.
      this.provideHttpClientProvider = DoubleCheck.provider(NetworkModule_ProvideHttpClientFactory.create(networkModuleParam, provideHttpClientBuilderProvider));
      this.coroutineScopeProvider = InstanceFactory.create(coroutineScopeParam);
      this.paramsOverrideProvider = InstanceFactory.create(paramsOverride);
      // The package manager provider is assigned inline and left uncached, while the alternative
      // store provider that uses it is cached, so the package manager is queried only when that
      // store is first created.
      this.alternativeStoreProvider = DoubleCheck.provider(AlternativeStoreProvider_Factory.create(providePackageManagerProvider = ApplicationModule_ProvidePackageManagerFactory.create(applicationModuleParam, applicationProvider)));
      this.additionalFlagsProvider = DoubleCheck.provider(AdditionalFlagsProvider_Factory.create(paramsProvider, alternativeStoreProvider));
      // Same nullable wrapping as flex; a missing Lottie add-on reaches the request factory and
      // the extensions module as null.
      this.divProLottieProvider = InstanceFactory.createNullable(divProLottie);
      // The request builder factory merges base params, the override, additional flags and the
      // optional flex and Lottie objects. It is shared by the screens downloader and the patch
      // downloader.
      this.provideRequestBuilderFactoryProvider = DoubleCheck.provider(RequestModule_ProvideRequestBuilderFactoryFactory.create(requestModuleParam, paramsProvider, paramsOverrideProvider, additionalFlagsProvider, divProFlexProvider, divProLottieProvider));
      this.screensDownloaderProvider = DoubleCheck.provider(ScreensDownloader_Factory.create(divParserProvider, provideHttpClientProvider, coroutineScopeProvider, provideRequestBuilderFactoryProvider));
      // DivDataRepository storage is created from context, the shared parsing error logger and
      // params, and is cached for the component's lifetime.
      this.provideDivStorageProvider = DoubleCheck.provider(ApplicationModule_ProvideDivStorageFactory.create(applicationModuleParam, provideApplicationContextProvider, provideParsingErrorLoggerProvider, paramsProvider));
      this.conditionsRepositoryProvider = DoubleCheck.provider(ConditionsRepository_Factory.create(provideApplicationContextProvider, paramsProvider));
      this.conditionsCheckerProvider = DoubleCheck.provider(ConditionsChecker_Factory.create(conditionsRepositoryProvider));
      this.provideDivStorageDispatcherProvider = DoubleCheck.provider(ApplicationModule_ProvideDivStorageDispatcherFactory.create(applicationModuleParam));
      // The cyclic errors catcher combines the coroutine scope, conditions repository, storage and
      // the dedicated storage dispatcher; the screens repository and the screen controller receive
      // this same cached instance.
      this.cyclicErrorsCatcherProvider = DoubleCheck.provider(CyclicErrorsCatcher_Factory.create(coroutineScopeProvider, conditionsRepositoryProvider, provideDivStorageProvider, paramsProvider, provideDivStorageDispatcherProvider));
      this.providePicassoProvider = DoubleCheck.provider(ApplicationModule_ProvidePicassoFactory.create(applicationModuleParam, provideApplicationContextProvider, provideHttpClientProvider));
      this.divProImageLoaderProvider = DoubleCheck.provider(DivProImageLoader_Factory.create(providePicassoProvider, provideHttpClientProvider, coroutineScopeProvider));
      this.provideDivExtensionsProvider = DoubleCheck.provider(ApplicationModule_ProvideDivExtensionsFactory.create(applicationModuleParam, divProLottieProvider, provideHttpClientBuilderProvider, coroutineScopeProvider));
      // builder(0, 1) declares no single-element contributions and one collection contribution, so
      // the set holds exactly the module's extension handlers, with duplicates collapsed. It is
      // not wrapped in DoubleCheck, but its source collection is cached.
      this.setOfDivExtensionHandlerProvider = SetFactory.<DivExtensionHandler>builder(0, 1).addCollectionProvider(provideDivExtensionsProvider).build();
      // The preloader takes the cached image loader and the extension set, so preloading and
      // rendering use the same image pipeline.
      this.providePreloaderProvider = DoubleCheck.provider(ApplicationModule_ProvidePreloaderFactory.create(applicationModuleParam, divProImageLoaderProvider, setOfDivExtensionHandlerProvider));
      this.divProScreenSaverProvider = DoubleCheck.provider(DivProScreenSaver_Factory.create(divParserProvider, provideDivStorageProvider, providePreloaderProvider, conditionsRepositoryProvider));
      this.contentReceivedNotifierProvider = DoubleCheck.provider(ContentReceivedNotifier_Factory.create(conditionsCheckerProvider));
      // The screens repository depends on twelve providers, so it must be wired after all of them.
      // It is the hub that ties URL building, downloading, parsing, storage, condition checks,
      // error catching and saving together.
      this.screensRepositoryProvider = DoubleCheck.provider(ScreensRepository_Factory.create(divProRequestUrlBuilderProvider, screensDownloaderProvider, divParserProvider, provideDivStorageProvider, coroutineScopeProvider, conditionsCheckerProvider, conditionsRepositoryProvider, cyclicErrorsCatcherProvider, divProScreenSaverProvider, paramsProvider, provideDivStorageDispatcherProvider, contentReceivedNotifierProvider));
      // The scheduler receives the same cached repository returned by `getRepository()`, so
      // scheduled requests and direct calls act on one repository instance.
      this.divProRequestSchedulerProvider = DoubleCheck.provider(DivProRequestScheduler_Factory.create(paramsProvider, screensRepositoryProvider));
      this.histogramReporterProvider = DoubleCheck.provider(HistogramReporter_Factory.create(paramsProvider));
      this.divProLoggerProvider = DoubleCheck.provider(DivProLogger_Factory.create(provideHttpClientProvider, paramsProvider, coroutineScopeProvider));
      this.divProWidgetsControllerProvider = DoubleCheck.provider(DivProWidgetsController_Factory.create(conditionsRepositoryProvider, divProLoggerProvider));
      // The patch downloader reuses the shared HTTP client, scope, parser and request factory; it
      // is consumed only by the view-level Div configuration.
      this.divPatchDownloaderProvider = DoubleCheck.provider(DivPatchDownloader_Factory.create(provideHttpClientProvider, coroutineScopeProvider, divParserProvider, provideRequestBuilderFactoryProvider));
    }

    /**
     * Returns the cached builder. Changes a caller makes to it affect only clients built from it
     * afterwards; the shared client is built from it once, on its first `get()`.
     */
    @Override
    public OkHttpClient.Builder getHttpClientBuilder() {
      return provideHttpClientBuilderProvider.get();
    }

    @Override
    public ScreensRepository getRepository() {
      // The first call constructs the repository and its whole dependency chain; later calls
      // return the same instance.
      return screensRepositoryProvider.get();
    }

    @Override
    public DivProRequestScheduler getRequestScheduler() {
      return divProRequestSchedulerProvider.get();
    }

    @Override
    public ViewComponent.Builder getViewComponent() {
      // Each call returns a new child builder, but all children point at this component, so their
      // activity graphs share its singletons.
      return new ViewComponentBuilder(divProComponentImpl);
    }

    @Override
    public CyclicErrorsCatcher getCyclicErrorsCatcher() {
      return cyclicErrorsCatcherProvider.get();
    }

    @Override
    public HistogramReporter getHistogramReporter() {
      return histogramReporterProvider.get();
    }

    @Override
    public ContentReceivedNotifier getContentReceivedNotifier() {
      return contentReceivedNotifierProvider.get();
    }

    @Override
    public ConditionsRepository getConditionRepository() {
      // The same instance injected into the screens repository, cyclic errors catcher, widgets
      // controller and every screen controller.
      return conditionsRepositoryProvider.get();
    }

    @Override
    public DivProWidgetsController getWidgetsController() {
      return divProWidgetsControllerProvider.get();
    }
  }

  /**
   * Per-activity component. It caches activity-bound objects itself and borrows application-wide
   * providers from its parent, so one screens repository backs every activity while each activity
   * gets its own Div2Context and controllers.
   */
  private static final class ViewComponentImpl implements ViewComponent {
    private final DivProComponentImpl divProComponentImpl;

    private final ViewComponentImpl viewComponentImpl = this;

    private Provider<ComponentActivity> activityProvider;

    private Provider<DivStoriesViewProvider> divStoriesViewProvider;

    private Provider<DivStoriesAppearanceProvider> divStoriesAppearanceProvider;

    private Provider<ActivityScopeParams> activityParamsProvider;

    private Provider<DivStoriesViewController> divStoriesViewControllerProvider;

    private Provider<ExternalUrlOpener> externalUrlOpenerProvider;

    private Provider<ScreenController> screenControllerProvider;

    private Provider<DivProActionHandler> divProActionHandlerProvider;

    private Provider<ScreenEventListener> provideScreenEventListenerProvider;

    private Provider<ScreenVisibilityController> screenVisibilityControllerProvider;

    private Provider<DivConfiguration.Builder> provideDivConfigurationProvider;

    private Provider<Div2Context> provideDivContextProvider;

    private Provider<ThemeController> themeControllerProvider;

    private Provider<WidgetsFeedFactory> widgetsFeedFactoryProvider;

    /**
     * The parent reference must be stored before `initialize` runs, because initialization reads
     * the parent's provider fields.
     */
    private ViewComponentImpl(DivProComponentImpl divProComponentImpl, ViewModule viewModuleParam,
        ComponentActivity activityParam, ActivityScopeParams activityParams) {
      this.divProComponentImpl = divProComponentImpl;

      initialize(viewModuleParam, activityParam, activityParams);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ViewModule viewModuleParam,
        final ComponentActivity activityParam, final ActivityScopeParams activityParams) {
      this.activityProvider = InstanceFactory.create(activityParam);
      // Uncached: each injection point gets a new stories view provider for the activity.
      this.divStoriesViewProvider = DivStoriesViewProvider_Factory.create(activityProvider);
      this.divStoriesAppearanceProvider = DivStoriesAppearanceProvider_Factory.create(activityProvider);
      this.activityParamsProvider = InstanceFactory.create(activityParams);
      this.externalUrlOpenerProvider = DoubleCheck.provider(ExternalUrlOpener_Factory.create(activityProvider));
      // The screen controller and the action handler depend on each other. The action handler
      // needs the screen controller provider, while the screen controller needs the Div context,
      // which needs the configuration, which needs the action handler. A DelegateFactory
      // placeholder breaks the cycle and is filled at the end of this method, and calling its
      // `get()` before that throws.
      this.screenControllerProvider = new DelegateFactory<>();
      // The action handler holds the placeholder, not a controller. It resolves the screen
      // controller only when it calls `get()`, which is after the delegate has been set.
      this.divProActionHandlerProvider = DoubleCheck.provider(DivProActionHandler_Factory.create(activityProvider, divProComponentImpl.screensRepositoryProvider, activityParamsProvider, externalUrlOpenerProvider, divProComponentImpl.histogramReporterProvider, screenControllerProvider, divProComponentImpl.divProWidgetsControllerProvider));
      // The Div configuration mixes shared application objects (context, patch downloader, image
      // loader, logger, extension set) with this activity's action handler and params.
      this.provideDivConfigurationProvider = DoubleCheck.provider(ViewModule_ProvideDivConfigurationFactory.create(viewModuleParam, divProComponentImpl.provideApplicationContextProvider, divProComponentImpl.divPatchDownloaderProvider, divProComponentImpl.divProImageLoaderProvider, divProActionHandlerProvider, divProComponentImpl.divProLoggerProvider, divProComponentImpl.setOfDivExtensionHandlerProvider, activityParamsProvider));
      // The Div2Context is built from this activity and the cached configuration, and is shared by
      // the stories controller, visibility controller, screen controller, theme controller and
      // widgets feed.
      this.provideDivContextProvider = DoubleCheck.provider(ViewModule_ProvideDivContextFactory.create(viewModuleParam, activityProvider, provideDivConfigurationProvider));
      // The lifecycle dispatcher factory has no inputs and is uncached, so a new dispatcher is
      // made for this stories controller.
      this.divStoriesViewControllerProvider = DoubleCheck.provider(DivStoriesViewController_Factory.create(activityProvider, divStoriesViewProvider, divStoriesAppearanceProvider, StoriesLifecycleDispatcher_Factory.create(), provideDivContextProvider));
      // The flex provider may yield null, so the listener module receives null when no flex add-on
      // was supplied.
      this.provideScreenEventListenerProvider = DoubleCheck.provider(ViewModule_ProvideScreenEventListenerFactory.create(viewModuleParam, divProComponentImpl.divProFlexProvider));
      this.screenVisibilityControllerProvider = DoubleCheck.provider(ScreenVisibilityController_Factory.create(activityProvider, provideDivContextProvider, provideScreenEventListenerProvider));
      // Fills the placeholder with the cached screen controller. This must run exactly once and
      // before any `get()` on `screenControllerProvider`, which holds once `initialize` has
      // returned.
      DelegateFactory.setDelegate(screenControllerProvider, DoubleCheck.provider(ScreenController_Factory.create(divProComponentImpl.divProFlexProvider, divStoriesViewControllerProvider, divProComponentImpl.divProLoggerProvider, provideDivContextProvider, divProComponentImpl.conditionsRepositoryProvider, divProComponentImpl.cyclicErrorsCatcherProvider, divProComponentImpl.histogramReporterProvider, screenVisibilityControllerProvider)));
      this.themeControllerProvider = DoubleCheck.provider(ThemeController_Factory.create(activityParamsProvider, provideDivContextProvider, activityProvider));
      // The widgets feed factory combines this activity's context with the parent's shared widgets
      // controller, so widget state is shared across activities.
      this.widgetsFeedFactoryProvider = DoubleCheck.provider(WidgetsFeedFactory_Factory.create(activityProvider, provideDivContextProvider, divProComponentImpl.divProWidgetsControllerProvider));
    }

    @Override
    public ScreenController getScreenController() {
      // Resolves through the delegate set during initialization; the first call builds the
      // controller together with its stories and visibility controllers.
      return screenControllerProvider.get();
    }

    @Override
    public ThemeController getDivProThemeController() {
      return themeControllerProvider.get();
    }

    @Override
    public WidgetsFeedFactory getWidgetsFeedFactory() {
      return widgetsFeedFactoryProvider.get();
    }

    @Override
    public Div2Context getDiv2Context() {
      // Returns the same cached context used by all controllers of this view component, not a new
      // one per call.
      return provideDivContextProvider.get();
    }

    @Override
    public DivConfiguration.Builder getDivConfiguration() {
      // Returns the same cached builder object on every call within this view component, the one
      // passed to the Div2Context factory.
      return provideDivConfigurationProvider.get();
    }
  }
}
