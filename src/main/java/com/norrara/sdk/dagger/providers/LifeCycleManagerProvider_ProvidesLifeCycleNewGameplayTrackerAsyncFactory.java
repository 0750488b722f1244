/*
 * Supplies a future of the optional gameplay tracker by wrapping the tracker provider in a
 * memoizing Lazy and passing it to LifeCycleManagerProvider.provideNewGameplayTrackerAsync. The
 * future resolves on the shared pool, so get returns without waiting for the analytics or ad
 * managers.
 */
package com.norrara.sdk.dagger.providers;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.norrara.sdk.LifeCycleManager;
import com.google.common.base.Optional;
import com.google.common.util.concurrent.ListenableFuture;

import javax.inject.Provider;

public final class LifeCycleManagerProvider_ProvidesLifeCycleNewGameplayTrackerAsyncFactory implements Factory<ListenableFuture<Optional<LifeCycleManager.LifeCycleNewGameplayTracker>>> {
  private final LifeCycleManagerProvider provider;

  /**
   * Provider of the synchronous optional tracker. It is called only when the pool task reads the
   * Lazy.
   */
  private final Provider<Optional<LifeCycleManager.LifeCycleNewGameplayTracker>> trackerProvider;

  public LifeCycleManagerProvider_ProvidesLifeCycleNewGameplayTrackerAsyncFactory(
      LifeCycleManagerProvider provider,
      Provider<Optional<LifeCycleManager.LifeCycleNewGameplayTracker>> trackerProvider) {
    // Asserts are checked only when assertions are enabled.
    assert provider != null;
    this.provider = provider;

    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
  }

  @Override
  public ListenableFuture<Optional<LifeCycleManager.LifeCycleNewGameplayTracker>> get() {
    return provideNewGameplayTrackerAsync();
  }

  public ListenableFuture<Optional<LifeCycleManager.LifeCycleNewGameplayTracker>> provideNewGameplayTrackerAsync() {
    return Preconditions.checkNotNull(
        provider.provideNewGameplayTrackerAsync(DoubleCheck.lazy(trackerProvider)),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ListenableFuture<Optional<LifeCycleManager.LifeCycleNewGameplayTracker>>> create(
      LifeCycleManagerProvider provider,
      Provider<Optional<LifeCycleManager.LifeCycleNewGameplayTracker>> trackerProvider) {
    return new LifeCycleManagerProvider_ProvidesLifeCycleNewGameplayTrackerAsyncFactory(provider, trackerProvider);
  }
}
