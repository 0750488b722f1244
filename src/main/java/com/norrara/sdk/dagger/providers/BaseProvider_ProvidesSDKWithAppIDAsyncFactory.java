/*
 * Factory that wraps the SDK provider in a memoizing Lazy and asks the module for a future that
 * resolves once the SDK's init latch opens.
 */
package com.norrara.sdk.dagger.providers;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.norrara.sdk.SDK;
import com.google.common.util.concurrent.ListenableFuture;

import javax.inject.Provider;

public final class BaseProvider_ProvidesSDKWithAppIDAsyncFactory implements Factory<ListenableFuture<SDK>> {
  /**
   * Null checks only run with JVM assertions enabled.
   */
  public BaseProvider_ProvidesSDKWithAppIDAsyncFactory(BaseProvider module, Provider<SDK> sdkProvider) {  
    assert module != null;
    this.module = module;
    assert sdkProvider != null;
    this.sdkProvider = sdkProvider;
  }
  
  @Override
  public ListenableFuture<SDK> get() {  
    return provideSdkAsync();
  }
  
  public ListenableFuture<SDK> provideSdkAsync() {
    // The Lazy defers resolving the SDK until the pooled task runs. A fresh Lazy and a fresh task
    // are created on every get.
    return Preconditions.checkNotNull(module.providesSDKWithAppIDAsync(DoubleCheck.lazy(sdkProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }
  
  private final BaseProvider module;
  private final Provider<SDK> sdkProvider;
  
  /**
   * Same as the constructor, typed as the Factory interface.
   */
  public static Factory<ListenableFuture<SDK>> create(BaseProvider module, Provider<SDK> sdkProvider) {  
    return new BaseProvider_ProvidesSDKWithAppIDAsyncFactory(module, sdkProvider);
  }
}
