/*
 * Builds the optional gameplay tracker synchronously. It takes the analytics and ad manager
 * futures from their providers and passes them to createNewGameplayTracker, which blocks until
 * both complete. Calling get on a thread that must stay responsive will therefore wait on both
 * futures.
 */
package com.norrara.sdk.dagger.providers;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.norrara.sdk.LifeCycleManager;
import com.norrara.sdk.ads.AdManager;
import com.norrara.sdk.analytics.AnalyticsManager;
import com.google.common.base.Optional;
import com.google.common.util.concurrent.ListenableFuture;

import javax.inject.Provider;

public final class LifeCycleManagerProvider_ProvidesLifeCycleNewGameplayTrackerFactory implements Factory<Optional<LifeCycleManager.LifeCycleNewGameplayTracker>> {
  private final LifeCycleManagerProvider provider;

  /**
   * Supplies the future of the optional analytics manager. The future is awaited inside
   * createNewGameplayTracker, not here.
   */
  private final Provider<ListenableFuture<Optional<AnalyticsManager>>> analyticsFuture;

  private final Provider<ListenableFuture<Optional<AdManager>>> adFuture;

  public LifeCycleManagerProvider_ProvidesLifeCycleNewGameplayTrackerFactory(
      LifeCycleManagerProvider provider,
      Provider<ListenableFuture<Optional<AnalyticsManager>>> analyticsFuture,
      Provider<ListenableFuture<Optional<AdManager>>> adFuture) {
    // Asserts are checked only when assertions are enabled.
    assert provider != null;
    this.provider = provider;

    assert analyticsFuture != null;
    this.analyticsFuture = analyticsFuture;

    assert adFuture != null;
    this.adFuture = adFuture;
  }

  @Override
  public Optional<LifeCycleManager.LifeCycleNewGameplayTracker> get() {
    return provideNewGameplayTracker();
  }

  public Optional<LifeCycleManager.LifeCycleNewGameplayTracker> provideNewGameplayTracker() {
    return Preconditions.checkNotNull(
        provider.createNewGameplayTracker(analyticsFuture.get(), adFuture.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Optional<LifeCycleManager.LifeCycleNewGameplayTracker>> create(
      LifeCycleManagerProvider provider,
      Provider<ListenableFuture<Optional<AnalyticsManager>>> analyticsFuture,
      Provider<ListenableFuture<Optional<AdManager>>> adFuture) {
    return new LifeCycleManagerProvider_ProvidesLifeCycleNewGameplayTrackerFactory(provider, analyticsFuture, adFuture);
  }
}
