/*
 * Produces the optional analytics-backed LogF synchronously by taking the current analytics future
 * from its provider and passing it to createLogF, which blocks until that future finishes. A
 * failed or absent analytics manager comes back as absent instead of an exception.
 */
package com.norrara.sdk.dagger.providers;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.norrara.sdk.analytics.AnalyticsManager;
import com.norrara.sdk.log.LogF;
import com.google.common.base.Optional;
import com.google.common.util.concurrent.ListenableFuture;

import javax.inject.Provider;

public final class LoggerWithAnalyticsProvider_ProvidesLogFFactory implements Factory<Optional<LogF>> {
  private final LoggerWithAnalyticsProvider provider;

  /**
   * Provider of the analytics future. Only the future is fetched here; the waiting happens in
   * createLogF.
   */
  private final Provider<ListenableFuture<Optional<AnalyticsManager>>> analyticsFuture;

  public LoggerWithAnalyticsProvider_ProvidesLogFFactory(
      LoggerWithAnalyticsProvider provider,
      Provider<ListenableFuture<Optional<AnalyticsManager>>> analyticsFuture) {
    assert provider != null;
    this.provider = provider;

    assert analyticsFuture != null;
    this.analyticsFuture = analyticsFuture;
  }

  @Override
  public Optional<LogF> get() {
    return provideLogF();
  }

  public Optional<LogF> provideLogF() {
    return Preconditions.checkNotNull(
        provider.createLogF(analyticsFuture.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Optional<LogF>> create(
      LoggerWithAnalyticsProvider provider,
      Provider<ListenableFuture<Optional<AnalyticsManager>>> analyticsFuture) {
    return new LoggerWithAnalyticsProvider_ProvidesLogFFactory(provider, analyticsFuture);
  }
}
