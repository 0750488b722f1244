/*
 * Adapts AnalyticsManagerProvider.provideAnalyticsManager to the Factory interface. It keeps one
 * provider for each of the module method's five parameters. On every get it asks each provider for
 * a value and calls the module method, which blocks until the futures resolve. Nothing is cached
 * between calls.
 */
package com.norrara.sdk.dagger.providers;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.norrara.sdk.SDK;
import com.norrara.sdk.analytics.AnalyticsManager;
import com.norrara.sdk.firebase.models.AnalyticsSettings;
import com.norrara.sdk.firebase.models.AppSettings;
import com.norrara.sdk.utils.ApiClient;
import com.google.common.base.Optional;
import com.google.common.util.concurrent.ListenableFuture;

import javax.inject.Provider;

public final class AnalyticsManagerProvider_ProvidesAnalyticsManagerFactory implements Factory<Optional<AnalyticsManager>> {
  private final AnalyticsManagerProvider module;
  /**
   * The sdk and both settings providers return futures, which are not awaited here; context and
   * API client are handed over as resolved values.
   */
  private final Provider<ListenableFuture<com.norrara.sdk.SDK>> sdkProvider;
  private final Provider<Context> contextProvider;
  private final Provider<ApiClient> apiClientProvider;
  private final Provider<ListenableFuture<Optional<AnalyticsSettings>>> analyticsSettingsProvider;
  private final Provider<ListenableFuture<Optional<AppSettings>>> appSettingsProvider;

  public AnalyticsManagerProvider_ProvidesAnalyticsManagerFactory(AnalyticsManagerProvider module, Provider<ListenableFuture<com.norrara.sdk.SDK>> sdkProvider, Provider<Context> contextProvider, Provider<ApiClient> apiClientProvider, Provider<ListenableFuture<Optional<AnalyticsSettings>>> analyticsSettingsProvider, Provider<ListenableFuture<Optional<AppSettings>>> appSettingsProvider) {  
    // Checked only when Java assertions are enabled.
    assert module != null;
    this.module = module;
    assert sdkProvider != null;
    this.sdkProvider = sdkProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
    assert analyticsSettingsProvider != null;
    this.analyticsSettingsProvider = analyticsSettingsProvider;
    assert appSettingsProvider != null;
    this.appSettingsProvider = appSettingsProvider;
  }

  @Override
  public Optional<AnalyticsManager> get() {  
    // Arguments follow the module's order: sdk future, context, API client, analytics settings
    // future, app settings future. The call blocks on those futures, and checkNotNull guards only
    // against a null Optional, never an absent one.
    return Preconditions.checkNotNull(
        module.provideAnalyticsManager(sdkProvider.get(), contextProvider.get(), apiClientProvider.get(), analyticsSettingsProvider.get(), appSettingsProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static counterpart of the constructor.
   */
  public static Factory<Optional<AnalyticsManager>> create(AnalyticsManagerProvider module, Provider<ListenableFuture<com.norrara.sdk.SDK>> sdkProvider, Provider<Context> contextProvider, Provider<ApiClient> apiClientProvider, Provider<ListenableFuture<Optional<AnalyticsSettings>>> analyticsSettingsProvider, Provider<ListenableFuture<Optional<AppSettings>>> appSettingsProvider) {  
    return new AnalyticsManagerProvider_ProvidesAnalyticsManagerFactory(module, sdkProvider, contextProvider, apiClientProvider, analyticsSettingsProvider, appSettingsProvider);
  }
}
