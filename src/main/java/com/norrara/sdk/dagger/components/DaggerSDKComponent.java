/*
 * Builds a lazy graph of SDK services from provider modules handed in through a Builder, and
 * serves them through the SDKComponent getters. initialize assigns every field in dependency
 * order: each factory receives the provider fields of its inputs, so a field used by a later
 * factory has to be assigned first, or that factory would capture null. Every exposed provider is
 * wrapped in DoubleCheck, so nothing is built until a getter runs, and each object is then built
 * once and reused. Most services come as a plain provider plus a future provider that is handed
 * the plain one. Billing clients live in a nested component that shares this component's context
 * and lifecycle providers.
 */
package com.norrara.sdk.dagger.components;

import android.content.Context;

import com.norrara.sdk.LifeCycleManager;
import com.norrara.sdk.OrientationEventManager;
import com.norrara.sdk.SDK;
import com.norrara.sdk.ads.AdManager;
import com.norrara.sdk.affiliate.AttributionManager;
import com.norrara.sdk.analytics.AnalyticsManager;
import com.norrara.sdk.billing.BillingApi;
import com.norrara.sdk.billing.BillingManager;
import com.norrara.sdk.billing.FABillingClient;
import com.norrara.sdk.config.TempCache;
import com.norrara.sdk.dagger.providers.AdManagerProvider;
import com.norrara.sdk.dagger.providers.AdManagerProvider_ProvidesAdManagerAsyncFactory;
import com.norrara.sdk.dagger.providers.AdManagerProvider_ProvidesAdManagerFactory;
import com.norrara.sdk.dagger.providers.AnalyticsManagerProvider;
import com.norrara.sdk.dagger.providers.AnalyticsManagerProvider_ProvidesAnalyticsManagerAsyncFactory;
import com.norrara.sdk.dagger.providers.AnalyticsManagerProvider_ProvidesAnalyticsManagerFactory;
import com.norrara.sdk.dagger.providers.AnalyticsSettingsProvider;
import com.norrara.sdk.dagger.providers.AnalyticsSettingsProvider_ProvidesAnalyticsSettingsAsyncFactory;
import com.norrara.sdk.dagger.providers.AnalyticsSettingsProvider_ProvidesAnalyticsSettingsFactory;
import com.norrara.sdk.dagger.providers.ApiClientProvider;
import com.norrara.sdk.dagger.providers.ApiClientProvider_ProvidesApiClientFactory;
import com.norrara.sdk.dagger.providers.AppSettingsProvider;
import com.norrara.sdk.dagger.providers.AppSettingsProvider_ProvidesAppSettingsAsyncFactory;
import com.norrara.sdk.dagger.providers.AppSettingsProvider_ProvidesAppSettingsFactory;
import com.norrara.sdk.dagger.providers.AttributionProvider;
import com.norrara.sdk.dagger.providers.AttributionProvider_ProvidesAttributionManagerAsyncFactory;
import com.norrara.sdk.dagger.providers.AttributionProvider_ProvidesAttributionManagerFactory;
import com.norrara.sdk.dagger.providers.BaseProvider;
import com.norrara.sdk.dagger.providers.BaseProvider_ContextFactory;
import com.norrara.sdk.dagger.providers.BaseProvider_ProvidesCacheUtilFactory;
import com.norrara.sdk.dagger.providers.BaseProvider_ProvidesSDKFactory;
import com.norrara.sdk.dagger.providers.BaseProvider_ProvidesSDKWithAppIDAsyncFactory;
import com.norrara.sdk.dagger.providers.BaseProvider_ProvidesTempCacheFactory;
import com.norrara.sdk.dagger.providers.DeviceInfoProvider;
import com.norrara.sdk.dagger.providers.DeviceInfoProvider_ProvidesDeviceInfoFactory;
import com.norrara.sdk.dagger.providers.FirebaseAnalyticsProvider;
import com.norrara.sdk.dagger.providers.FirebaseAnalyticsProvider_ProvidesFirebaseAnalyticsAsyncFactory;
import com.norrara.sdk.dagger.providers.FirebaseAnalyticsProvider_ProvidesFirebaseAnalyticsFactory;
import com.norrara.sdk.dagger.providers.FirebaseAuthProvider;
import com.norrara.sdk.dagger.providers.FirebaseAuthProvider_ProvidesFirebaseAuthFactory;
import com.norrara.sdk.dagger.providers.FirebaseProvider;
import com.norrara.sdk.dagger.providers.FirebaseProvider_ProvidesFirebaseFactory;
import com.norrara.sdk.dagger.providers.GeoApiProvider;
import com.norrara.sdk.dagger.providers.GeoApiProvider_ProvidesGeoApiAsyncFactory;
import com.norrara.sdk.dagger.providers.GeoApiProvider_ProvidesGeoApiFactory;
import com.norrara.sdk.dagger.providers.LSGProvider;
import com.norrara.sdk.dagger.providers.LSGProvider_ProvidesLSGAsyncFactory;
import com.norrara.sdk.dagger.providers.LSGProvider_ProvidesLSGFactory;
import com.norrara.sdk.dagger.providers.LSGRulesProvider;
import com.norrara.sdk.dagger.providers.LSGRulesProvider_ProvidesLSGRulesAsyncFactory;
import com.norrara.sdk.dagger.providers.LSGRulesProvider_ProvidesLSGRulesFactory;
import com.norrara.sdk.dagger.providers.LSGSettingsProvider;
import com.norrara.sdk.dagger.providers.LSGSettingsProvider_ProvidesLSGSettingsAsyncFactory;
import com.norrara.sdk.dagger.providers.LSGSettingsProvider_ProvidesLSGSettingsFactory;
import com.norrara.sdk.dagger.providers.LifeCycleManagerProvider;
import com.norrara.sdk.dagger.providers.LifeCycleManagerProvider_ProvidesLifeCycleManagerFactory;
import com.norrara.sdk.dagger.providers.LifeCycleManagerProvider_ProvidesLifeCycleNewGameplayTrackerAsyncFactory;
import com.norrara.sdk.dagger.providers.LifeCycleManagerProvider_ProvidesLifeCycleNewGameplayTrackerFactory;
import com.norrara.sdk.dagger.providers.LoggerWithAnalyticsProvider;
import com.norrara.sdk.dagger.providers.LoggerWithAnalyticsProvider_ProvidesLogFAsyncFactory;
import com.norrara.sdk.dagger.providers.LoggerWithAnalyticsProvider_ProvidesLogFFactory;
import com.norrara.sdk.dagger.providers.OrientationEventManagerProvider;
import com.norrara.sdk.dagger.providers.OrientationEventManagerProvider_ProvidesOrientationEventManagerAsyncFactory;
import com.norrara.sdk.dagger.providers.OrientationEventManagerProvider_ProvidesOrientationEventManagerFactory;
import com.norrara.sdk.dagger.providers.billing.BillingApiProvider;
import com.norrara.sdk.dagger.providers.billing.BillingApiProvider_ProvidesBillingApiFactory;
import com.norrara.sdk.dagger.providers.billing.BillingManagerProvider;
import com.norrara.sdk.dagger.providers.billing.BillingManagerProvider_ProvidesBillingManagerFactory;
import com.norrara.sdk.dagger.providers.billing.FABillingClientProvider;
import com.norrara.sdk.dagger.providers.billing.FABillingClientProvider_ProvidesFABillingClientFactory;
import com.norrara.sdk.firebase.FAFirebaseAnalytics;
import com.norrara.sdk.firebase.FAFirebaseAuth;
import com.norrara.sdk.firebase.Firebase;
import com.norrara.sdk.firebase.models.AnalyticsSettings;
import com.norrara.sdk.firebase.models.AppSettings;
import com.norrara.sdk.firebase.models.LSG;
import com.norrara.sdk.firebase.models.LSGRules;
import com.norrara.sdk.firebase.models.LSGSettings;
import com.norrara.sdk.geo.GeoApi;
import com.norrara.sdk.log.LogF;
import com.norrara.sdk.utils.ApiClient;
import com.norrara.sdk.utils.CacheUtil;
import com.norrara.sdk.utils.DeviceInfo;
import com.google.common.base.Optional;
import com.google.common.util.concurrent.ListenableFuture;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Only Builder.build can create an instance, because the constructor is private. Every getter
 * returns the value of a DoubleCheck-wrapped field, so repeated calls on one instance return the
 * same object.
 */
public final class DaggerSDKComponent implements SDKComponent {
  /**
   * Root of the graph: it is built from baseProvider alone, and contextProvider is derived from
   * it.
   */
  private Provider<SDK> sdkProvider;

  /**
   * Handed sdkProvider, so it works from the one cached SDK instance rather than building another.
   */
  private Provider<ListenableFuture<SDK>> sdkFutureProvider;

  /**
   * Comes from the SDK, so the first request for any context-dependent service also builds the
   * SDK.
   */
  private Provider<Context> contextProvider;

  private Provider<CacheUtil> cacheUtilProvider;

  private Provider<TempCache> tempCacheProvider;

  private Provider<Firebase> firebaseProvider;

  private Provider<ApiClient> apiClientProvider;

  /**
   * The Optional wrapper lets consumers test isPresent instead of checking for null. Guava's
   * Optional.get throws when the value is absent.
   */
  private Provider<Optional<AttributionManager>> attributionManagerProvider;

  private Provider<ListenableFuture<Optional<AttributionManager>>>
      attributionManagerFutureProvider;

  private Provider<Optional<AppSettings>> appSettingsProvider;

  private Provider<ListenableFuture<Optional<AppSettings>>> appSettingsFutureProvider;

  private Provider<DeviceInfo> deviceInfoProvider;

  private Provider<Optional<AnalyticsSettings>> analyticsSettingsProvider;

  private Provider<ListenableFuture<Optional<AnalyticsSettings>>>
      analyticsSettingsFutureProvider;

  private Provider<Optional<AnalyticsManager>> analyticsManagerProvider;

  private Provider<ListenableFuture<Optional<AnalyticsManager>>>
      analyticsManagerFutureProvider;

  private Provider<LSGSettings> lsgSettingsProvider;

  private Provider<ListenableFuture<LSGSettings>> lsgSettingsFutureProvider;

  private Provider<GeoApi> geoApiProvider;

  private Provider<ListenableFuture<GeoApi>> geoApiFutureProvider;

  private Provider<LSG> lsgProvider;

  private Provider<ListenableFuture<LSG>> lsgFutureProvider;

  private Provider<LSGRules> lsgRulesProvider;

  private Provider<ListenableFuture<LSGRules>> lsgRulesFutureProvider;

  private Provider<Optional<AdManager>> adManagerProvider;

  private Provider<ListenableFuture<Optional<AdManager>>> adManagerFutureProvider;

  private Provider<LifeCycleManager> lifeCycleManagerProvider;

  /**
   * Not memoized, unlike the other fields; see the factory assigned in initialize.
   */
  private Provider<BillingComponent.Builder> billingComponentBuilderProvider;

  private Provider<BillingManager> billingManagerProvider;

  private Provider<BillingApi> billingApiProvider;

  private Provider<FAFirebaseAnalytics> firebaseAnalyticsProvider;

  private Provider<ListenableFuture<FAFirebaseAnalytics>> firebaseAnalyticsFutureProvider;

  private Provider<FAFirebaseAuth> firebaseAuthProvider;

  private Provider<Optional<LifeCycleManager.LifeCycleNewGameplayTracker>>
      lifeCycleNewGameplayTrackerProvider;

  private Provider<ListenableFuture<Optional<LifeCycleManager.LifeCycleNewGameplayTracker>>>
      lifeCycleNewGameplayTrackerFutureProvider;

  private Provider<Optional<LogF>> logFProvider;

  private Provider<ListenableFuture<Optional<LogF>>> logFFutureProvider;

  private Provider<Optional<OrientationEventManager>> orientationEventManagerProvider;

  private Provider<ListenableFuture<Optional<OrientationEventManager>>>
      orientationEventManagerFutureProvider;

  /**
   * The assert only runs when assertions are enabled. Construction only wires providers; no
   * service object is created until the first getter call.
   */
  private DaggerSDKComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The order of these assignments is the dependency order. Moving an assignment below a field
   * that consumes it leaves that consumer holding a null provider, which would fail only when the
   * object is first requested.
   */
  private void initialize(final Builder builder) {
    // Assigned first because contextProvider, and through it most later providers, depend on it.
    this.sdkProvider =
        DoubleCheck.provider(BaseProvider_ProvidesSDKFactory.create(builder.baseProvider));
    this.sdkFutureProvider =
        DoubleCheck.provider(
            BaseProvider_ProvidesSDKWithAppIDAsyncFactory.create(
                builder.baseProvider, sdkProvider));
    // Context is taken from the SDK provider, not from the builder. A first getLifeCycleManager
    // call therefore builds the SDK and then the context.
    this.contextProvider =
        DoubleCheck.provider(BaseProvider_ContextFactory.create(builder.baseProvider, sdkProvider));
    // cacheUtil needs context, and tempCache needs cacheUtil, so these three must stay in this
    // order.
    this.cacheUtilProvider =
        DoubleCheck.provider(
            BaseProvider_ProvidesCacheUtilFactory.create(
                builder.baseProvider, contextProvider));
    this.tempCacheProvider =
        DoubleCheck.provider(
            BaseProvider_ProvidesTempCacheFactory.create(
                builder.baseProvider, cacheUtilProvider));
    // Takes no provider inputs, so it could sit anywhere before its first consumer,
    // appSettingsProvider.
    this.firebaseProvider =
        DoubleCheck.provider(FirebaseProvider_ProvidesFirebaseFactory.create(builder.firebaseProvider));
    // Shared by attribution, analytics and geo. Because it is memoized, all three receive one
    // ApiClient instance.
    this.apiClientProvider =
        DoubleCheck.provider(
            ApiClientProvider_ProvidesApiClientFactory.create(
                builder.apiClientProvider, contextProvider));
    // Takes the SDK as a future rather than a plain provider, along with context, the API client
    // and the cache utility. Resolving it the first time builds all four inputs.
    this.attributionManagerProvider =
        DoubleCheck.provider(
            AttributionProvider_ProvidesAttributionManagerFactory.create(
                builder.attributionProvider,
                sdkFutureProvider,
                contextProvider,
                apiClientProvider,
                cacheUtilProvider));
    // Handed the memoized sync provider, so any AttributionManager it reads is the cached
    // instance.
    this.attributionManagerFutureProvider =
        DoubleCheck.provider(
            AttributionProvider_ProvidesAttributionManagerAsyncFactory.create(
                builder.attributionProvider, attributionManagerProvider));
    // Takes the attribution future as an input. The first request for app settings therefore also
    // builds the attribution chain: SDK, context, API client and cache utility.
    this.appSettingsProvider =
        DoubleCheck.provider(
            AppSettingsProvider_ProvidesAppSettingsFactory.create(
                builder.appSettingsProvider,
                sdkFutureProvider,
                firebaseProvider,
                attributionManagerFutureProvider));
    // This future variant takes tempCacheProvider as well as the sync provider. The settings,
    // analytics settings and geo futures follow the same three-input pattern.
    this.appSettingsFutureProvider =
        DoubleCheck.provider(
            AppSettingsProvider_ProvidesAppSettingsAsyncFactory.create(
                builder.appSettingsProvider, tempCacheProvider, appSettingsProvider));
    // Only context is needed. It is shared by lsgProvider and adManagerProvider.
    this.deviceInfoProvider =
        DoubleCheck.provider(
            DeviceInfoProvider_ProvidesDeviceInfoFactory.create(
                builder.deviceInfoProvider, contextProvider));
    // Depends only on firebase, unlike app settings, so it does not pull in attribution.
    this.analyticsSettingsProvider =
        DoubleCheck.provider(
            AnalyticsSettingsProvider_ProvidesAnalyticsSettingsFactory.create(
                builder.analyticsSettingsProvider, firebaseProvider));
    this.analyticsSettingsFutureProvider =
        DoubleCheck.provider(
            AnalyticsSettingsProvider_ProvidesAnalyticsSettingsAsyncFactory.create(
                builder.analyticsSettingsProvider,
                tempCacheProvider,
                analyticsSettingsProvider));
    // Needs both settings futures. Through appSettingsFutureProvider, resolving it pulls in
    // attribution, firebase and tempCache, besides the SDK, context and API client it takes
    // directly.
    this.analyticsManagerProvider =
        DoubleCheck.provider(
            AnalyticsManagerProvider_ProvidesAnalyticsManagerFactory.create(
                builder.analyticsManagerProvider,
                sdkFutureProvider,
                contextProvider,
                apiClientProvider,
                analyticsSettingsFutureProvider,
                appSettingsFutureProvider));
    this.analyticsManagerFutureProvider =
        DoubleCheck.provider(
            AnalyticsManagerProvider_ProvidesAnalyticsManagerAsyncFactory.create(
                builder.analyticsManagerProvider, analyticsManagerProvider));
    // Like analytics settings, it is read from firebase and later gets a tempCache-backed future.
    this.lsgSettingsProvider =
        DoubleCheck.provider(
            LSGSettingsProvider_ProvidesLSGSettingsFactory.create(
                builder.lsgSettingsProvider, firebaseProvider));
    this.lsgSettingsFutureProvider =
        DoubleCheck.provider(
            LSGSettingsProvider_ProvidesLSGSettingsAsyncFactory.create(
                builder.lsgSettingsProvider, tempCacheProvider, lsgSettingsProvider));
    // Consumes the LSG settings future, so lsgSettingsFutureProvider must be assigned above it.
    this.geoApiProvider =
        DoubleCheck.provider(
            GeoApiProvider_ProvidesGeoApiFactory.create(
                builder.geoApiProvider, lsgSettingsFutureProvider, apiClientProvider));
    // Unlike the other async factories, it also takes apiClientProvider directly.
    this.geoApiFutureProvider =
        DoubleCheck.provider(
            GeoApiProvider_ProvidesGeoApiAsyncFactory.create(
                builder.geoApiProvider,
                tempCacheProvider,
                geoApiProvider,
                apiClientProvider));
    // Built from firebase, the geo future and device info, so a first LSG request also resolves
    // the LSG settings chain through geo.
    this.lsgProvider =
        DoubleCheck.provider(
            LSGProvider_ProvidesLSGFactory.create(
                builder.lsgProvider,
                firebaseProvider,
                geoApiFutureProvider,
                deviceInfoProvider));
    this.lsgFutureProvider =
        DoubleCheck.provider(LSGProvider_ProvidesLSGAsyncFactory.create(builder.lsgProvider, lsgProvider));
    // Has only firebase as an input, so it is the cheapest of the three LSG-related chains.
    this.lsgRulesProvider =
        DoubleCheck.provider(
            LSGRulesProvider_ProvidesLSGRulesFactory.create(
                builder.lsgRulesProvider, firebaseProvider));
    this.lsgRulesFutureProvider =
        DoubleCheck.provider(
            LSGRulesProvider_ProvidesLSGRulesAsyncFactory.create(
                builder.lsgRulesProvider, lsgRulesProvider));
    // Has the widest set of inputs: eight providers. A first ad manager request builds almost the
    // whole graph: SDK, context, settings, analytics, device info and the three LSG chains. Only
    // billing and firebase auth stay unbuilt, along with firebase analytics and the providers
    // assigned after the ad future: gameplay tracker, LogF and orientation.
    this.adManagerProvider =
        DoubleCheck.provider(
            AdManagerProvider_ProvidesAdManagerFactory.create(
                builder.adManagerProvider,
                sdkFutureProvider,
                contextProvider,
                appSettingsFutureProvider,
                deviceInfoProvider,
                analyticsManagerFutureProvider,
                lsgFutureProvider,
                lsgSettingsFutureProvider,
                lsgRulesFutureProvider));
    // Assigned before the tracker and orientation providers, which both consume it.
    this.adManagerFutureProvider =
        DoubleCheck.provider(
            AdManagerProvider_ProvidesAdManagerAsyncFactory.create(
                builder.adManagerProvider, adManagerProvider));
    // Only needs context. Billing and the nested billing component both reuse this single cached
    // instance.
    this.lifeCycleManagerProvider =
        DoubleCheck.provider(
            LifeCycleManagerProvider_ProvidesLifeCycleManagerFactory.create(
                builder.lifeCycleManagerProvider, contextProvider));
    // Hands out a fresh subcomponent builder on every request
    this.billingComponentBuilderProvider =
        new Factory<BillingComponent.Builder>() {
          @Override
          public BillingComponent.Builder get() {
            // Because this factory is not wrapped in DoubleCheck, each BillingComponent built from
            // these builders has its own memoized FABillingClient. The client is cached per nested
            // component, not per SDK component.
            return new BillingComponentBuilder();
          }
        };
    // Receives the lifecycle manager and the builder provider rather than a client, so when and
    // how often billing components are built depends on BillingManager.
    this.billingManagerProvider =
        DoubleCheck.provider(
            BillingManagerProvider_ProvidesBillingManagerFactory.create(
                builder.billingManagerProvider,
                lifeCycleManagerProvider,
                billingComponentBuilderProvider));
    // Built solely from the billing manager. getBillingApi therefore triggers context, lifecycle
    // manager and billing manager creation on first use.
    this.billingApiProvider =
        DoubleCheck.provider(
            BillingApiProvider_ProvidesBillingApiFactory.create(
                builder.billingApiProvider, billingManagerProvider));
    // Depends on the app settings future, so it shares the attribution chain with
    // appSettingsProvider.
    this.firebaseAnalyticsProvider =
        DoubleCheck.provider(
            FirebaseAnalyticsProvider_ProvidesFirebaseAnalyticsFactory.create(
                builder.firebaseAnalyticsProvider,
                contextProvider,
                sdkFutureProvider,
                appSettingsFutureProvider));
    this.firebaseAnalyticsFutureProvider =
        DoubleCheck.provider(
            FirebaseAnalyticsProvider_ProvidesFirebaseAnalyticsAsyncFactory.create(
                builder.firebaseAnalyticsProvider, firebaseAnalyticsProvider));
    // Built from its module alone, without context or SDK. getFirebaseAuth does not build the rest
    // of the graph.
    this.firebaseAuthProvider =
        DoubleCheck.provider(
            FirebaseAuthProvider_ProvidesFirebaseAuthFactory.create(builder.firebaseAuthProvider));
    // Uses the lifeCycleManagerProvider module but not the lifecycle manager itself. Its inputs
    // are the analytics and ad manager futures, so a first request builds the ad graph.
    this.lifeCycleNewGameplayTrackerProvider =
        DoubleCheck.provider(
            LifeCycleManagerProvider_ProvidesLifeCycleNewGameplayTrackerFactory.create(
                builder.lifeCycleManagerProvider,
                analyticsManagerFutureProvider,
                adManagerFutureProvider));
    this.lifeCycleNewGameplayTrackerFutureProvider =
        DoubleCheck.provider(
            LifeCycleManagerProvider_ProvidesLifeCycleNewGameplayTrackerAsyncFactory.create(
                builder.lifeCycleManagerProvider, lifeCycleNewGameplayTrackerProvider));
    // Depends only on the analytics manager future, which must be assigned above.
    this.logFProvider =
        DoubleCheck.provider(
            LoggerWithAnalyticsProvider_ProvidesLogFFactory.create(
                builder.loggerWithAnalyticsProvider, analyticsManagerFutureProvider));
    this.logFFutureProvider =
        DoubleCheck.provider(
            LoggerWithAnalyticsProvider_ProvidesLogFAsyncFactory.create(
                builder.loggerWithAnalyticsProvider, logFProvider));
    // Needs context and the ad manager future, so it is assigned after adManagerFutureProvider.
    this.orientationEventManagerProvider =
        DoubleCheck.provider(
            OrientationEventManagerProvider_ProvidesOrientationEventManagerFactory.create(
                builder.orientationEventManagerProvider,
                contextProvider,
                adManagerFutureProvider));
    this.orientationEventManagerFutureProvider =
        DoubleCheck.provider(
            OrientationEventManagerProvider_ProvidesOrientationEventManagerAsyncFactory.create(
                builder.orientationEventManagerProvider, orientationEventManagerProvider));
  }

  /**
   * Each call returns the same cached future object, so listeners added in separate calls attach
   * to one future.
   */
  @Override
  public ListenableFuture<Optional<AdManager>> getAdManagerFuture() {
    return adManagerFutureProvider.get();
  }

  @Override
  public ListenableFuture<Optional<AnalyticsManager>> getAnalyticsManagerFuture() {
    return analyticsManagerFutureProvider.get();
  }

  @Override
  public ListenableFuture<Optional<AnalyticsSettings>> getAnalyticsSettingsFuture() {
    return analyticsSettingsFutureProvider.get();
  }

  @Override
  public ListenableFuture<Optional<AppSettings>> getAppSettingsFuture() {
    return appSettingsFutureProvider.get();
  }

  @Override
  public ListenableFuture<Optional<AttributionManager>> getAttributionManagerFuture() {
    return attributionManagerFutureProvider.get();
  }

  /**
   * Builds the SDK synchronously on the first call, if no other provider has done so already.
   */
  @Override
  public SDK getSdk() {
    return sdkProvider.get();
  }

  @Override
  public ListenableFuture<SDK> getSdkFuture() {
    return sdkFutureProvider.get();
  }

  /**
   * The first call builds the billing manager, and through it the context and lifecycle manager.
   */
  @Override
  public BillingApi getBillingApi() {
    return billingApiProvider.get();
  }

  @Override
  public ListenableFuture<FAFirebaseAnalytics> getFirebaseAnalyticsFuture() {
    return firebaseAnalyticsFutureProvider.get();
  }

  /**
   * Returns the cached FAFirebaseAuth. Firebase analytics and firebase settings are not touched.
   */
  @Override
  public FAFirebaseAuth getFirebaseAuth() {
    return firebaseAuthProvider.get();
  }

  @Override
  public ListenableFuture<GeoApi> getGeoApiFuture() {
    return geoApiFutureProvider.get();
  }

  /**
   * Returns the same lifecycle manager instance that billing and the billing clients receive.
   */
  @Override
  public LifeCycleManager getLifeCycleManager() {
    return lifeCycleManagerProvider.get();
  }

  @Override
  public ListenableFuture<Optional<LifeCycleManager.LifeCycleNewGameplayTracker>>
      getLifeCycleNewGameplayTrackerFuture() {
    return lifeCycleNewGameplayTrackerFutureProvider.get();
  }

  @Override
  public ListenableFuture<Optional<LogF>> getLogFFuture() {
    return logFFutureProvider.get();
  }

  @Override
  public ListenableFuture<LSG> getLsgFuture() {
    return lsgFutureProvider.get();
  }

  @Override
  public ListenableFuture<LSGRules> getLsgRulesFuture() {
    return lsgRulesFutureProvider.get();
  }

  @Override
  public ListenableFuture<LSGSettings> getLsgSettingsFuture() {
    return lsgSettingsFutureProvider.get();
  }

  @Override
  public ListenableFuture<Optional<OrientationEventManager>> getOrientationEventManagerFuture() {
    return orientationEventManagerFutureProvider.get();
  }

  /**
   * An inner, non-static class, so it reads the enclosing component's context and lifecycle
   * providers. Clients built here share those instances with the parent graph.
   */
  private final class BillingComponentImpl implements BillingComponent {
    private Provider<FABillingClient> billingClientProvider;

    private BillingComponentImpl(BillingComponentBuilder builder) {
      assert builder != null;
      initialize(builder);
    }

    /**
     * The client needs both the context and the lifecycle manager from the outer graph. Building
     * it may therefore trigger SDK and context creation on first use.
     */
    private void initialize(final BillingComponentBuilder builder) {
      this.billingClientProvider =
          DoubleCheck.provider(
              FABillingClientProvider_ProvidesFABillingClientFactory.create(
                  builder.billingClientProvider,
                  DaggerSDKComponent.this.contextProvider,
                  DaggerSDKComponent.this.lifeCycleManagerProvider));
    }

    @Override
    public FABillingClient getBillingClient() {
      return billingClientProvider.get();
    }
  }

  /**
   * Has no setter for billingClientProvider, so build always installs a new default
   * FABillingClientProvider before creating the component.
   */
  private final class BillingComponentBuilder implements BillingComponent.Builder {
    private FABillingClientProvider billingClientProvider;

    @Override
    public BillingComponent build() {
      if (billingClientProvider == null) {
        this.billingClientProvider = new FABillingClientProvider();
      }
      return new BillingComponentImpl(this);
    }
  }

  /**
   * Only baseProvider can be supplied from outside. Every other module has no setter and is always
   * created with its no-argument constructor in build.
   */
  public static final class Builder {
    private BaseProvider baseProvider;

    private FirebaseProvider firebaseProvider;

    private ApiClientProvider apiClientProvider;

    private AttributionProvider attributionProvider;

    private AppSettingsProvider appSettingsProvider;

    private DeviceInfoProvider deviceInfoProvider;

    private AnalyticsSettingsProvider analyticsSettingsProvider;

    private AnalyticsManagerProvider analyticsManagerProvider;

    private LSGSettingsProvider lsgSettingsProvider;

    private GeoApiProvider geoApiProvider;

    private LSGProvider lsgProvider;

    private LSGRulesProvider lsgRulesProvider;

    private AdManagerProvider adManagerProvider;

    private LifeCycleManagerProvider lifeCycleManagerProvider;

    private BillingManagerProvider billingManagerProvider;

    private BillingApiProvider billingApiProvider;

    private FirebaseAnalyticsProvider firebaseAnalyticsProvider;

    private FirebaseAuthProvider firebaseAuthProvider;

    private LoggerWithAnalyticsProvider loggerWithAnalyticsProvider;

    private OrientationEventManagerProvider orientationEventManagerProvider;

    private Builder() {
    }

    /**
     * Throws IllegalStateException when setBaseProvider was never called. The defaulted modules
     * are stored back on the builder, so calling build twice gives two components with separate
     * caches that share the same module objects.
     */
    public SDKComponent build() {
      if (baseProvider == null) {
        throw new IllegalStateException(BaseProvider.class.getCanonicalName() + " must be set");
      }
      if (this.firebaseProvider == null) {
        this.firebaseProvider = new FirebaseProvider();
      }
      if (this.apiClientProvider == null) {
        this.apiClientProvider = new ApiClientProvider();
      }
      if (this.attributionProvider == null) {
        this.attributionProvider = new AttributionProvider();
      }
      if (this.appSettingsProvider == null) {
        this.appSettingsProvider = new AppSettingsProvider();
      }
      if (this.deviceInfoProvider == null) {
        this.deviceInfoProvider = new DeviceInfoProvider();
      }
      if (this.analyticsSettingsProvider == null) {
        this.analyticsSettingsProvider = new AnalyticsSettingsProvider();
      }
      if (this.analyticsManagerProvider == null) {
        this.analyticsManagerProvider = new AnalyticsManagerProvider();
      }
      if (this.lsgSettingsProvider == null) {
        this.lsgSettingsProvider = new LSGSettingsProvider();
      }
      if (this.geoApiProvider == null) {
        this.geoApiProvider = new GeoApiProvider();
      }
      if (this.lsgProvider == null) {
        this.lsgProvider = new LSGProvider();
      }
      if (this.lsgRulesProvider == null) {
        this.lsgRulesProvider = new LSGRulesProvider();
      }
      if (this.adManagerProvider == null) {
        this.adManagerProvider = new AdManagerProvider();
      }
      if (this.lifeCycleManagerProvider == null) {
        this.lifeCycleManagerProvider = new LifeCycleManagerProvider();
      }
      if (this.billingManagerProvider == null) {
        this.billingManagerProvider = new BillingManagerProvider();
      }
      if (this.billingApiProvider == null) {
        this.billingApiProvider = new BillingApiProvider();
      }
      if (this.firebaseAnalyticsProvider == null) {
        this.firebaseAnalyticsProvider = new FirebaseAnalyticsProvider();
      }
      if (this.firebaseAuthProvider == null) {
        this.firebaseAuthProvider = new FirebaseAuthProvider();
      }
      if (this.loggerWithAnalyticsProvider == null) {
        this.loggerWithAnalyticsProvider = new LoggerWithAnalyticsProvider();
      }
      if (this.orientationEventManagerProvider == null) {
        this.orientationEventManagerProvider = new OrientationEventManagerProvider();
      }
      return new DaggerSDKComponent(this);
    }

    /**
     * Preconditions.checkNotNull throws NullPointerException for null, so build's missing-module
     * check only catches the case where this method was never called. Returns this to allow
     * chaining.
     */
    public Builder setBaseProvider(BaseProvider baseProvider) {
      this.baseProvider = Preconditions.checkNotNull(baseProvider);
      return this;
    }

  }
}
