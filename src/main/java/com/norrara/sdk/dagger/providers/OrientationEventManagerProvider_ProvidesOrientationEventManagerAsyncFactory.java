/*
 * Supplies a future of the optional orientation manager by wrapping the synchronous manager
 * provider in a memoizing Lazy and passing it to
 * OrientationEventManagerProvider.provideOrientationEventManagerAsync. The returned future
 * completes on the shared pool once the ad manager future resolves or fails.
 */
package com.norrara.sdk.dagger.providers;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.norrara.sdk.OrientationEventManager;
import com.google.common.base.Optional;
import com.google.common.util.concurrent.ListenableFuture;

import javax.inject.Provider;

public final class OrientationEventManagerProvider_ProvidesOrientationEventManagerAsyncFactory implements Factory<ListenableFuture<Optional<OrientationEventManager>>> {
  private final OrientationEventManagerProvider provider;

  /**
   * Synchronous provider of the optional manager. It is called at most once per Lazy built below,
   * and only from inside the pool task.
   */
  private final Provider<Optional<OrientationEventManager>> managerProvider;

  public OrientationEventManagerProvider_ProvidesOrientationEventManagerAsyncFactory(
      OrientationEventManagerProvider provider,
      Provider<Optional<OrientationEventManager>> managerProvider) {
    // Asserts are checked only when assertions are enabled.
    assert provider != null;
    this.provider = provider;

    assert managerProvider != null;
    this.managerProvider = managerProvider;
  }

  @Override
  public ListenableFuture<Optional<OrientationEventManager>> get() {
    return provideOrientationEventManagerAsync();
  }

  public ListenableFuture<Optional<OrientationEventManager>> provideOrientationEventManagerAsync() {
    return Preconditions.checkNotNull(
        provider.provideOrientationEventManagerAsync(DoubleCheck.lazy(managerProvider)),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ListenableFuture<Optional<OrientationEventManager>>> create(
      OrientationEventManagerProvider provider,
      Provider<Optional<OrientationEventManager>> managerProvider) {
    return new OrientationEventManagerProvider_ProvidesOrientationEventManagerAsyncFactory(provider, managerProvider);
  }
}
