/*
 * Factory that wraps the Optional<AttributionManager> provider in a memoizing Lazy, hands it to
 * the module and returns the resulting ListenableFuture. The Lazy defers building the manager
 * until the pooled task runs.
 */
package com.norrara.sdk.dagger.providers;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.norrara.sdk.affiliate.AttributionManager;
import com.google.common.base.Optional;
import com.google.common.util.concurrent.ListenableFuture;

import javax.inject.Provider;

public final class AttributionProvider_ProvidesAttributionManagerAsyncFactory implements Factory<ListenableFuture<Optional<AttributionManager>>> {
  /**
   * Null checks here only run with JVM assertions enabled.
   */
  public AttributionProvider_ProvidesAttributionManagerAsyncFactory(AttributionProvider module, Provider<Optional<AttributionManager>> providerProvider) {  
    assert module != null;
    this.module = module;
    assert providerProvider != null;
    this.providerProvider = providerProvider;
  }
  
  @Override
  public ListenableFuture<Optional<AttributionManager>> get() {  
    return provideAttributionManagerAsync();
  }
  
  public ListenableFuture<Optional<AttributionManager>> provideAttributionManagerAsync() {
    // A new Lazy and a new pooled task are made on every call. Memoization therefore holds only
    // within one returned future, and repeated get calls can each resolve the provider.
    return Preconditions.checkNotNull(module.providesAttributionManagerAsync(DoubleCheck.lazy(providerProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }
  
  private final AttributionProvider module;
  private final Provider<Optional<AttributionManager>> providerProvider;
  
  /**
   * Same as the constructor, typed as the Factory interface.
   */
  public static Factory<ListenableFuture<Optional<AttributionManager>>> create(AttributionProvider module, Provider<Optional<AttributionManager>> providerProvider) {  
    return new AttributionProvider_ProvidesAttributionManagerAsyncFactory(module, providerProvider);
  }
}
