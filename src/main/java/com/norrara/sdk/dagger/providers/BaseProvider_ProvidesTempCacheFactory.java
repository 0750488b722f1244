/*
 * Builds the TempCache by passing a CacheUtil from its provider to provideTempCache on every get.
 * TempCache therefore depends on CacheUtil, which in turn needs a Context.
 */
package com.norrara.sdk.dagger.providers;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.norrara.sdk.config.TempCache;
import com.norrara.sdk.utils.CacheUtil;

import javax.inject.Provider;

/**
 * Factory for the TempCache over CacheUtil.
 */
public final class BaseProvider_ProvidesTempCacheFactory implements Factory<TempCache> {
  private final BaseProvider module;
  private final Provider<CacheUtil> cacheUtilProvider;

  public BaseProvider_ProvidesTempCacheFactory(BaseProvider module, Provider<CacheUtil> cacheUtilProvider) {  
    assert module != null;
    this.module = module;
    assert cacheUtilProvider != null;
    this.cacheUtilProvider = cacheUtilProvider;
  }

  @Override
  public TempCache get() {  
    // A null TempCache fails at once with NullPointerException and the message.
    return Preconditions.checkNotNull(
        module.provideTempCache(cacheUtilProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TempCache> create(BaseProvider module, Provider<CacheUtil> cacheUtilProvider) {  
    return new BaseProvider_ProvidesTempCacheFactory(module, cacheUtilProvider);
  }
}
