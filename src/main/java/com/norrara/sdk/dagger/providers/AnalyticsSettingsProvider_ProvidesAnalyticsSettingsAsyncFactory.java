/*
 * Supplies the analytics settings future by passing the temp cache and a Lazy around the
 * synchronous settings provider to AnalyticsSettingsProvider.provideAnalyticsSettingsAsync.
 */
package com.norrara.sdk.dagger.providers;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.norrara.sdk.config.TempCache;
import com.norrara.sdk.firebase.models.AnalyticsSettings;
import com.google.common.base.Optional;
import com.google.common.util.concurrent.ListenableFuture;

import javax.inject.Provider;

public final class AnalyticsSettingsProvider_ProvidesAnalyticsSettingsAsyncFactory implements Factory<ListenableFuture<Optional<AnalyticsSettings>>> {
  private final AnalyticsSettingsProvider module;
  private final Provider<TempCache> tempCacheProvider;
  /**
   * Wrapped in a new DoubleCheck lazy on each get. Its value is computed at most once per Lazy,
   * and every get makes a new Lazy.
   */
  private final Provider<Optional<AnalyticsSettings>> defaultAnalyticsSettingsProvider;

  public AnalyticsSettingsProvider_ProvidesAnalyticsSettingsAsyncFactory(AnalyticsSettingsProvider module, Provider<TempCache> tempCacheProvider, Provider<Optional<AnalyticsSettings>> defaultAnalyticsSettingsProvider) {  
    // Checked only with Java assertions enabled.
    assert module != null;
    this.module = module;
    assert tempCacheProvider != null;
    this.tempCacheProvider = tempCacheProvider;
    assert defaultAnalyticsSettingsProvider != null;
    this.defaultAnalyticsSettingsProvider = defaultAnalyticsSettingsProvider;
  }

  @Override
  public ListenableFuture<Optional<AnalyticsSettings>> get() {  
    // The temp cache is resolved now, while the settings provider stays behind the Lazy, so the
    // module's code alone decides whether the Firebase fetch runs. A null future throws
    // NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideAnalyticsSettingsAsync(tempCacheProvider.get(), DoubleCheck.lazy(defaultAnalyticsSettingsProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static counterpart of the constructor.
   */
  public static Factory<ListenableFuture<Optional<AnalyticsSettings>>> create(AnalyticsSettingsProvider module, Provider<TempCache> tempCacheProvider, Provider<Optional<AnalyticsSettings>> defaultAnalyticsSettingsProvider) {  
    return new AnalyticsSettingsProvider_ProvidesAnalyticsSettingsAsyncFactory(module, tempCacheProvider, defaultAnalyticsSettingsProvider);
  }
}
