/*
 * Resolves an SDK future, a Context, an ApiClient and a CacheUtil from its providers and passes
 * them to providesAttributionManager. A call blocks for as long as the module method does, which
 * includes waiting on the SDK future and on fetchAttributionId. Failures inside the module come
 * back as Optional.absent(). Only a null from the module becomes a NullPointerException with the
 * @Provides message.
 */
package com.norrara.sdk.dagger.providers;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.norrara.sdk.SDK;
import com.norrara.sdk.affiliate.AttributionManager;
import com.norrara.sdk.utils.ApiClient;
import com.norrara.sdk.utils.CacheUtil;
import com.google.common.base.Optional;
import com.google.common.util.concurrent.ListenableFuture;

import javax.inject.Provider;

public final class AttributionProvider_ProvidesAttributionManagerFactory implements Factory<Optional<AttributionManager>> {
  /**
   * Stores the module and the four providers. The asserts only take effect when JVM assertions are
   * enabled, so a null provider would otherwise fail later inside provideAttributionManager.
   */
  public AttributionProvider_ProvidesAttributionManagerFactory(AttributionProvider module, Provider<ListenableFuture<SDK>> sdkFutureProvider, Provider<Context> contextProvider, Provider<ApiClient> apiClientProvider, Provider<CacheUtil> cacheUtilProvider) {  
    assert module != null;
    this.module = module;
    assert sdkFutureProvider != null;
    this.sdkFutureProvider = sdkFutureProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
    assert cacheUtilProvider != null;
    this.cacheUtilProvider = cacheUtilProvider;
  }
  
  @Override
  public Optional<AttributionManager> get() {  
    return provideAttributionManager();
  }
  
  public Optional<AttributionManager> provideAttributionManager() {
    // Providers are read left to right: SDK future, Context, ApiClient, CacheUtil. Each get runs
    // anew on every call, so whether these are shared instances depends on how each provider is
    // bound.
    return Preconditions.checkNotNull(module.providesAttributionManager(sdkFutureProvider.get(), contextProvider.get(), apiClientProvider.get(), cacheUtilProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
  
  private final AttributionProvider module;
  private final Provider<ListenableFuture<SDK>> sdkFutureProvider;
  private final Provider<Context> contextProvider;
  private final Provider<ApiClient> apiClientProvider;
  private final Provider<CacheUtil> cacheUtilProvider;
  
  /**
   * Same as the constructor, returning the instance as a Factory.
   */
  public static Factory<Optional<AttributionManager>> create(AttributionProvider module, Provider<ListenableFuture<SDK>> sdkFutureProvider, Provider<Context> contextProvider, Provider<ApiClient> apiClientProvider, Provider<CacheUtil> cacheUtilProvider) {  
    return new AttributionProvider_ProvidesAttributionManagerFactory(module, sdkFutureProvider, contextProvider, apiClientProvider, cacheUtilProvider);
  }
}
