/*
 * Supplies the app settings future by passing the temp cache and a Lazy around the synchronous app
 * settings provider to AppSettingsProvider.provideAppSettingsAsync.
 */
package com.norrara.sdk.dagger.providers;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.norrara.sdk.config.TempCache;
import com.norrara.sdk.firebase.models.AppSettings;
import com.google.common.base.Optional;
import com.google.common.util.concurrent.ListenableFuture;

import javax.inject.Provider;

public final class AppSettingsProvider_ProvidesAppSettingsAsyncFactory implements Factory<ListenableFuture<Optional<AppSettings>>> {
  private final AppSettingsProvider module;
  private final Provider<TempCache> tempCacheProvider;
  /**
   * The provider whose value the Lazy computes; it is wrapped in a fresh DoubleCheck lazy on every
   * get, so it runs at most once per Lazy.
   */
  private final Provider<Optional<AppSettings>> defaultAppSettingsProvider;

  public AppSettingsProvider_ProvidesAppSettingsAsyncFactory(AppSettingsProvider module, Provider<TempCache> tempCacheProvider, Provider<Optional<AppSettings>> defaultAppSettingsProvider) {  
    // Checked only when Java assertions are enabled.
    assert module != null;
    this.module = module;
    assert tempCacheProvider != null;
    this.tempCacheProvider = tempCacheProvider;
    assert defaultAppSettingsProvider != null;
    this.defaultAppSettingsProvider = defaultAppSettingsProvider;
  }

  @Override
  public ListenableFuture<Optional<AppSettings>> get() {  
    // The temp cache is resolved now, while the settings fetch stays behind the Lazy, so the
    // blocking Firebase waits in fetchAppSettings run only if the module asks the Lazy for its
    // value. A null future throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideAppSettingsAsync(tempCacheProvider.get(), DoubleCheck.lazy(defaultAppSettingsProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static counterpart of the constructor.
   */
  public static Factory<ListenableFuture<Optional<AppSettings>>> create(AppSettingsProvider module, Provider<TempCache> tempCacheProvider, Provider<Optional<AppSettings>> defaultAppSettingsProvider) {  
    return new AppSettingsProvider_ProvidesAppSettingsAsyncFactory(module, tempCacheProvider, defaultAppSettingsProvider);
  }
}
