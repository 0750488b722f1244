package com.norrara.sdk.dagger.providers;

import b.a.b_2;
import b.a.c;

import com.norrara.sdk.config.TempCache;
import com.norrara.sdk.firebase.models.LSGSettings;
import com.google.common.util.concurrent.ListenableFuture;

import javax.a.a_2;

/**
 * Factory for the LSGSettings future. tempCache is read again on every request.
 */
public final class LSGSettingsProvider_ProvidesLSGSettingsAsyncFactory implements b_2<ListenableFuture<LSGSettings>> {
  private final LSGSettingsProvider provider;

  private final a_2<TempCache> tempCache;

  private final a_2<LSGSettings> settings;

  public LSGSettingsProvider_ProvidesLSGSettingsAsyncFactory(
      LSGSettingsProvider provider,
      a_2<TempCache> tempCache,
      a_2<LSGSettings> settings) {
    // Checked only when assertions are enabled; without them, nulls pass through.
    assert provider != null;
    this.provider = provider;

    assert tempCache != null;
    this.tempCache = tempCache;

    assert settings != null;
    this.settings = settings;
  }

  @Override
  public ListenableFuture<LSGSettings> b() {
    return provideLSGSettingsAsync();
  }

  public ListenableFuture<LSGSettings> provideLSGSettingsAsync() {
    // settings is not invoked here; it is only passed on to provideSettingsAsync.
    return c.a(
        provider.provideSettingsAsync(tempCache.b(), b.a.a_2.b(settings)),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static b_2<ListenableFuture<LSGSettings>> create(
      LSGSettingsProvider provider,
      a_2<TempCache> tempCache,
      a_2<LSGSettings> settings) {
    return new LSGSettingsProvider_ProvidesLSGSettingsAsyncFactory(provider, tempCache, settings);
  }
}
