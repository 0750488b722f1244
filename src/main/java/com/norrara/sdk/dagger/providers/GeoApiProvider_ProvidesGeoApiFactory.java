/*
 * Factory that reads the LSG settings future and an ApiClient from its providers and passes them
 * to providesGeoApi. A call can block on the settings future and then for up to 5 seconds on the
 * country code fetch, so get is a blocking operation.
 */
package com.norrara.sdk.dagger.providers;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.norrara.sdk.firebase.models.LSGSettings;
import com.norrara.sdk.geo.GeoApi;
import com.norrara.sdk.utils.ApiClient;
import com.google.common.util.concurrent.ListenableFuture;

import javax.inject.Provider;

public final class GeoApiProvider_ProvidesGeoApiFactory implements Factory<GeoApi> {
  /**
   * Stores the module and the two providers. Null checks only run with JVM assertions enabled.
   */
  public GeoApiProvider_ProvidesGeoApiFactory(GeoApiProvider module, Provider<ListenableFuture<LSGSettings>> lsgSettingsFutureProvider, Provider<ApiClient> apiClientProvider) {  
    assert module != null;
    this.module = module;
    assert lsgSettingsFutureProvider != null;
    this.lsgSettingsFutureProvider = lsgSettingsFutureProvider;
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
  }
  
  @Override
  public GeoApi get() {  
    return provideGeoApi();
  }
  
  public GeoApi provideGeoApi() {
    // Both providers are read again on every call. The module never returns null, but the check
    // turns a null into a NullPointerException with the @Provides message.
    return Preconditions.checkNotNull(module.providesGeoApi(lsgSettingsFutureProvider.get(), apiClientProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
  
  private final GeoApiProvider module;
  private final Provider<ListenableFuture<LSGSettings>> lsgSettingsFutureProvider;
  private final Provider<ApiClient> apiClientProvider;
  
  /**
   * Same as the constructor, returning the instance as a Factory.
   */
  public static Factory<GeoApi> create(GeoApiProvider module, Provider<ListenableFuture<LSGSettings>> lsgSettingsFutureProvider, Provider<ApiClient> apiClientProvider) {  
    return new GeoApiProvider_ProvidesGeoApiFactory(module, lsgSettingsFutureProvider, apiClientProvider);
  }
}
