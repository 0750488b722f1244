/*
 * Supplies a future of LSGSettings by passing the current TempCache and a memoizing Lazy over the
 * settings provider to LSGSettingsProvider.provideSettingsAsync. Each get builds a new Lazy and
 * makes a new call, so this factory shares nothing between the futures it returns.
 */
package com.norrara.sdk.dagger.providers;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.norrara.sdk.config.TempCache;
import com.norrara.sdk.firebase.models.LSGSettings;
import com.google.common.util.concurrent.ListenableFuture;

import javax.inject.Provider;

public final class LSGSettingsProvider_ProvidesLSGSettingsAsyncFactory implements Factory<ListenableFuture<LSGSettings>> {
  private final LSGSettingsProvider provider;

  private final Provider<TempCache> tempCache;

  private final Provider<LSGSettings> settings;

  public LSGSettingsProvider_ProvidesLSGSettingsAsyncFactory(
      LSGSettingsProvider provider,
      Provider<TempCache> tempCache,
      Provider<LSGSettings> settings) {
    // Asserts are checked only when assertions are enabled; otherwise a null is kept until first
    // use.
    assert provider != null;
    this.provider = provider;

    assert tempCache != null;
    this.tempCache = tempCache;

    assert settings != null;
    this.settings = settings;
  }

  @Override
  public ListenableFuture<LSGSettings> get() {
    return provideLSGSettingsAsync();
  }

  public ListenableFuture<LSGSettings> provideLSGSettingsAsync() {
    return Preconditions.checkNotNull(
        provider.provideSettingsAsync(tempCache.get(), DoubleCheck.lazy(settings)),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ListenableFuture<LSGSettings>> create(
      LSGSettingsProvider provider,
      Provider<TempCache> tempCache,
      Provider<LSGSettings> settings) {
    return new LSGSettingsProvider_ProvidesLSGSettingsAsyncFactory(provider, tempCache, settings);
  }
}
