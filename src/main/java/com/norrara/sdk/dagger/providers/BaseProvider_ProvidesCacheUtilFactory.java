/*
 * Builds CacheUtil by passing the Context from its provider to provideCacheUtil on every get.
 * CacheUtil therefore needs a Context that is available whenever get runs.
 */
package com.norrara.sdk.dagger.providers;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.norrara.sdk.utils.CacheUtil;

import javax.inject.Provider;

/**
 * Factory for CacheUtil over the SDK context.
 */
public final class BaseProvider_ProvidesCacheUtilFactory implements Factory<CacheUtil> {
  private final BaseProvider module;
  private final Provider<Context> contextProvider;

  public BaseProvider_ProvidesCacheUtilFactory(BaseProvider module, Provider<Context> contextProvider) {  
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public CacheUtil get() {  
    // A null CacheUtil from the module fails here with NullPointerException and this message.
    return Preconditions.checkNotNull(
        module.provideCacheUtil(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CacheUtil> create(BaseProvider module, Provider<Context> contextProvider) {  
    return new BaseProvider_ProvidesCacheUtilFactory(module, contextProvider);
  }
}
