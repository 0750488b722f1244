package com.norrara.sdk.dagger.providers;

import b.a.b_2;
import b.a.c;

import com.norrara.sdk.log.LogF;
import com.google.common.base.Optional;
import com.google.common.util.concurrent.ListenableFuture;

import javax.a.a_2;

/**
 * Factory for the LogF future. Each request submits a new pool task.
 */
public final class LoggerWithAnalyticsProvider_ProvidesLogFAsyncFactory implements b_2<ListenableFuture<Optional<LogF>>> {
  private final LoggerWithAnalyticsProvider provider;

  private final a_2<Optional<LogF>> logFProvider;

  public LoggerWithAnalyticsProvider_ProvidesLogFAsyncFactory(
      LoggerWithAnalyticsProvider provider,
      a_2<Optional<LogF>> logFProvider) {
    // Checked only when assertions are enabled.
    assert provider != null;
    this.provider = provider;

    assert logFProvider != null;
    this.logFProvider = logFProvider;
  }

  @Override
  public ListenableFuture<Optional<LogF>> b() {
    return provideLogFAsync();
  }

  public ListenableFuture<Optional<LogF>> provideLogFAsync() {
    // logFProvider is not invoked here; it is only passed to provideLogFAsync.
    return c.a(
        provider.provideLogFAsync(b.a.a_2.b(logFProvider)),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static b_2<ListenableFuture<Optional<LogF>>> create(
      LoggerWithAnalyticsProvider provider,
      a_2<Optional<LogF>> logFProvider) {
    return new LoggerWithAnalyticsProvider_ProvidesLogFAsyncFactory(provider, logFProvider);
  }
}
