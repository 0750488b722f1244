/*
 * Factory that passes a TempCache, a Lazy around the GeoApi provider and an ApiClient to
 * providesGeoApiAsync and returns the module's future. Because the GeoApi provider is wrapped
 * rather than called, building a GeoApi is left to Util.fetchValue.
 */
package com.norrara.sdk.dagger.providers;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.norrara.sdk.config.TempCache;
import com.norrara.sdk.geo.GeoApi;
import com.norrara.sdk.utils.ApiClient;
import com.google.common.util.concurrent.ListenableFuture;

import javax.inject.Provider;

public final class GeoApiProvider_ProvidesGeoApiAsyncFactory implements Factory<ListenableFuture<GeoApi>> {
  /**
   * Stores the module and the three providers. The asserts only reject null when JVM assertions
   * are enabled.
   */
  public GeoApiProvider_ProvidesGeoApiAsyncFactory(GeoApiProvider module, Provider<TempCache> tempCacheProvider, Provider<GeoApi> providerProvider, Provider<ApiClient> apiClientProvider) {  
    assert module != null;
    this.module = module;
    assert tempCacheProvider != null;
    this.tempCacheProvider = tempCacheProvider;
    assert providerProvider != null;
    this.providerProvider = providerProvider;
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
  }
  
  @Override
  public ListenableFuture<GeoApi> get() {  
    return provideGeoApiAsync();
  }
  
  public ListenableFuture<GeoApi> provideGeoApiAsync() {
    // TempCache and ApiClient are resolved eagerly on each call, but the GeoApi provider is only
    // wrapped. The GeoApi is therefore built only if fetchValue resolves the Lazy. A new Lazy is
    // made per call, so its memoization does not carry over between calls.
    return Preconditions.checkNotNull(module.providesGeoApiAsync(tempCacheProvider.get(), DoubleCheck.lazy(providerProvider), apiClientProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
  
  private final GeoApiProvider module;
  private final Provider<TempCache> tempCacheProvider;
  private final Provider<GeoApi> providerProvider;
  private final Provider<ApiClient> apiClientProvider;
  
  /**
   * Same as the constructor, typed as the Factory interface.
   */
  public static Factory<ListenableFuture<GeoApi>> create(GeoApiProvider module, Provider<TempCache> tempCacheProvider, Provider<GeoApi> providerProvider, Provider<ApiClient> apiClientProvider) {  
    return new GeoApiProvider_ProvidesGeoApiAsyncFactory(module, tempCacheProvider, providerProvider, apiClientProvider);
  }
}
