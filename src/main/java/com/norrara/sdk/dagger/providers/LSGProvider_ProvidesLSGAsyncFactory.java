/*
 * Factory that wraps the LSG provider in a memoizing Lazy and returns the module's pooled future
 * for it.
 */
package com.norrara.sdk.dagger.providers;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.norrara.sdk.firebase.models.LSG;
import com.google.common.util.concurrent.ListenableFuture;

import javax.inject.Provider;

public final class LSGProvider_ProvidesLSGAsyncFactory implements Factory<ListenableFuture<LSG>> {
  /**
   * Null checks only run with JVM assertions enabled.
   */
  public LSGProvider_ProvidesLSGAsyncFactory(LSGProvider module, Provider<LSG> providerProvider) {  
    assert module != null;
    this.module = module;
    assert providerProvider != null;
    this.providerProvider = providerProvider;
  }
  
  @Override
  public ListenableFuture<LSG> get() {  
    return provideLsgAsync();
  }
  
  public ListenableFuture<LSG> provideLsgAsync() {
    // A new Lazy and a new pooled task are made on every get, so each call can resolve the LSG
    // provider again.
    return Preconditions.checkNotNull(module.providesLSGAsync(DoubleCheck.lazy(providerProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }
  
  private final LSGProvider module;
  private final Provider<LSG> providerProvider;
  
  /**
   * Same as the constructor, typed as the Factory interface.
   */
  public static Factory<ListenableFuture<LSG>> create(LSGProvider module, Provider<LSG> providerProvider) {  
    return new LSGProvider_ProvidesLSGAsyncFactory(module, providerProvider);
  }
}
