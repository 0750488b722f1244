/*
 * Adapts AdManagerProvider.provideAdManager to the Factory interface by holding one Provider per
 * parameter of that method. The fields store providers, not resolved values, so each get asks
 * every provider again. It then hands the resulting futures and objects to the module method,
 * which blocks until the futures complete. No result is cached here, so repeated gets rebuild the
 * ad manager.
 */
package com.norrara.sdk.dagger.providers;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.norrara.sdk.SDK;
import com.norrara.sdk.ads.AdManager;
import com.norrara.sdk.analytics.AnalyticsManager;
import com.norrara.sdk.firebase.models.AppSettings;
import com.norrara.sdk.firebase.models.LSG;
import com.norrara.sdk.firebase.models.LSGRules;
import com.norrara.sdk.firebase.models.LSGSettings;
import com.norrara.sdk.utils.DeviceInfo;
import com.google.common.base.Optional;
import com.google.common.util.concurrent.ListenableFuture;

import javax.inject.Provider;

public final class AdManagerProvider_ProvidesAdManagerFactory implements Factory<Optional<AdManager>> {
  private final AdManagerProvider module;
  /**
   * Each future-typed provider yields the future itself; waiting for its value is left to
   * provideAdManager.
   */
  private final Provider<ListenableFuture<com.norrara.sdk.SDK>> sdkProvider;
  /**
   * Context and device info come without a future and reach the AdManager constructor unchanged.
   */
  private final Provider<Context> contextProvider;
  private final Provider<ListenableFuture<Optional<AppSettings>>> appSettingsProvider;
  private final Provider<DeviceInfo> deviceInfoProvider;
  private final Provider<ListenableFuture<Optional<AnalyticsManager>>> analyticsManagerProvider;
  private final Provider<ListenableFuture<LSG>> lsgProvider;
  private final Provider<ListenableFuture<LSGSettings>> lsgSettingsProvider;
  private final Provider<ListenableFuture<LSGRules>> lsgRulesProvider;

  public AdManagerProvider_ProvidesAdManagerFactory(
      AdManagerProvider module, 
      Provider<ListenableFuture<com.norrara.sdk.SDK>> sdkProvider, 
      Provider<Context> contextProvider, 
      Provider<ListenableFuture<Optional<AppSettings>>> appSettingsProvider, 
      Provider<DeviceInfo> deviceInfoProvider, 
      Provider<ListenableFuture<Optional<AnalyticsManager>>> analyticsManagerProvider, 
      Provider<ListenableFuture<LSG>> lsgProvider, 
      Provider<ListenableFuture<LSGSettings>> lsgSettingsProvider, 
      Provider<ListenableFuture<LSGRules>> lsgRulesProvider) {  
    // The assert checks apply only when Java assertions are enabled; with them off, a null
    // provider is stored and fails with NullPointerException at the first get.
    assert module != null;
    this.module = module;
    assert sdkProvider != null;
    this.sdkProvider = sdkProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert appSettingsProvider != null;
    this.appSettingsProvider = appSettingsProvider;
    assert deviceInfoProvider != null;
    this.deviceInfoProvider = deviceInfoProvider;
    assert analyticsManagerProvider != null;
    this.analyticsManagerProvider = analyticsManagerProvider;
    assert lsgProvider != null;
    this.lsgProvider = lsgProvider;
    assert lsgSettingsProvider != null;
    this.lsgSettingsProvider = lsgSettingsProvider;
    assert lsgRulesProvider != null;
    this.lsgRulesProvider = lsgRulesProvider;
  }

  @Override
  public Optional<AdManager> get() {  
    // Providers are called in the module method's parameter order: sdk, context, app settings,
    // device info, analytics manager, then the three LSG futures. Because provideAdManager waits
    // on those futures, this get blocks the calling thread. Failures of the kinds provideAdManager
    // catches come back as absent, and checkNotNull rejects only a null Optional, never an absent
    // one.
    return Preconditions.checkNotNull(
        module.provideAdManager(
            sdkProvider.get(), 
            contextProvider.get(), 
            appSettingsProvider.get(), 
            deviceInfoProvider.get(), 
            analyticsManagerProvider.get(), 
            lsgProvider.get(), 
            lsgSettingsProvider.get(), 
            lsgRulesProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static counterpart of the constructor, taking the module and the eight providers in the same
   * order.
   */
  public static Factory<Optional<AdManager>> create(
      AdManagerProvider module, 
      Provider<ListenableFuture<com.norrara.sdk.SDK>> sdkProvider, 
      Provider<Context> contextProvider, 
      Provider<ListenableFuture<Optional<AppSettings>>> appSettingsProvider, 
      Provider<DeviceInfo> deviceInfoProvider, 
      Provider<ListenableFuture<Optional<AnalyticsManager>>> analyticsManagerProvider, 
      Provider<ListenableFuture<LSG>> lsgProvider, 
      Provider<ListenableFuture<LSGSettings>> lsgSettingsProvider, 
      Provider<ListenableFuture<LSGRules>> lsgRulesProvider) {  
    return new AdManagerProvider_ProvidesAdManagerFactory(module, sdkProvider, contextProvider, appSettingsProvider, deviceInfoProvider, analyticsManagerProvider, lsgProvider, lsgSettingsProvider, lsgRulesProvider);
  }
}
