package com.norrara.sdk.dagger.providers;

import b.a.b_2;
import b.a.c;

import com.norrara.sdk.analytics.AnalyticsManager;
import com.norrara.sdk.log.LogF;
import com.google.common.base.Optional;
import com.google.common.util.concurrent.ListenableFuture;

import javax.a.a_2;

/**
 * Factory for the analytics-backed LogF. Each request reads a fresh analytics future and may block
 * on it.
 */
public final class LoggerWithAnalyticsProvider_ProvidesLogFFactory implements b_2<Optional<LogF>> {
  private final LoggerWithAnalyticsProvider provider;

  private final a_2<ListenableFuture<Optional<AnalyticsManager>>> analyticsFuture;

  public LoggerWithAnalyticsProvider_ProvidesLogFFactory(
      LoggerWithAnalyticsProvider provider,
      a_2<ListenableFuture<Optional<AnalyticsManager>>> analyticsFuture) {
    // Checked only when assertions are enabled.
    assert provider != null;
    this.provider = provider;

    assert analyticsFuture != null;
    this.analyticsFuture = analyticsFuture;
  }

  @Override
  public Optional<LogF> b() {
    return provideLogF();
  }

  public Optional<LogF> provideLogF() {
    // The result is absent, not null, when analytics is unavailable.
    return c.a(
        provider.createLogF(analyticsFuture.b()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static b_2<Optional<LogF>> create(
      LoggerWithAnalyticsProvider provider,
      a_2<ListenableFuture<Optional<AnalyticsManager>>> analyticsFuture) {
    return new LoggerWithAnalyticsProvider_ProvidesLogFFactory(provider, analyticsFuture);
  }
}
