/*
 * Supplies the analytics manager future by wrapping the synchronous analytics manager provider in
 * a Lazy and passing it to AnalyticsManagerProvider.provideAnalyticsManagerAsync.
 */
package com.norrara.sdk.dagger.providers;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.norrara.sdk.analytics.AnalyticsManager;
import com.google.common.base.Optional;
import com.google.common.util.concurrent.ListenableFuture;

import javax.inject.Provider;

public final class AnalyticsManagerProvider_ProvidesAnalyticsManagerAsyncFactory implements Factory<ListenableFuture<Optional<AnalyticsManager>>> {
  private final AnalyticsManagerProvider module;
  private final Provider<Optional<AnalyticsManager>> analyticsManagerProvider;

  public AnalyticsManagerProvider_ProvidesAnalyticsManagerAsyncFactory(AnalyticsManagerProvider module, Provider<Optional<AnalyticsManager>> analyticsManagerProvider) {  
    // These null checks run only with Java assertions enabled; without them a null provider is
    // stored and fails on first use.
    assert module != null;
    this.module = module;
    assert analyticsManagerProvider != null;
    this.analyticsManagerProvider = analyticsManagerProvider;
  }

  @Override
  public ListenableFuture<Optional<AnalyticsManager>> get() {  
    // Each get wraps the provider in a new DoubleCheck lazy, so repeated calls each submit a pool
    // task, and each task may build its own manager. A null future from the module throws
    // NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideAnalyticsManagerAsync(DoubleCheck.lazy(analyticsManagerProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static counterpart of the constructor with the same arguments.
   */
  public static Factory<ListenableFuture<Optional<AnalyticsManager>>> create(AnalyticsManagerProvider module, Provider<Optional<AnalyticsManager>> analyticsManagerProvider) {  
    return new AnalyticsManagerProvider_ProvidesAnalyticsManagerAsyncFactory(module, analyticsManagerProvider);
  }
}
