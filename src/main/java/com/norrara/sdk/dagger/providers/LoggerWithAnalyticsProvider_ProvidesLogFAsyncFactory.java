/*
 * Supplies a future of the optional analytics-backed LogF by giving
 * LoggerWithAnalyticsProvider.provideLogFAsync a memoizing Lazy over the LogF provider. The future
 * completes on the shared pool, so get itself does not wait on analytics.
 */
package com.norrara.sdk.dagger.providers;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.norrara.sdk.log.LogF;
import com.google.common.base.Optional;
import com.google.common.util.concurrent.ListenableFuture;

import javax.inject.Provider;

public final class LoggerWithAnalyticsProvider_ProvidesLogFAsyncFactory implements Factory<ListenableFuture<Optional<LogF>>> {
  private final LoggerWithAnalyticsProvider provider;

  private final Provider<Optional<LogF>> logFProvider;

  public LoggerWithAnalyticsProvider_ProvidesLogFAsyncFactory(
      LoggerWithAnalyticsProvider provider,
      Provider<Optional<LogF>> logFProvider) {
    assert provider != null;
    this.provider = provider;

    assert logFProvider != null;
    this.logFProvider = logFProvider;
  }

  @Override
  public ListenableFuture<Optional<LogF>> get() {
    return provideLogFAsync();
  }

  public ListenableFuture<Optional<LogF>> provideLogFAsync() {
    return Preconditions.checkNotNull(
        provider.provideLogFAsync(DoubleCheck.lazy(logFProvider)),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ListenableFuture<Optional<LogF>>> create(
      LoggerWithAnalyticsProvider provider,
      Provider<Optional<LogF>> logFProvider) {
    return new LoggerWithAnalyticsProvider_ProvidesLogFAsyncFactory(provider, logFProvider);
  }
}
