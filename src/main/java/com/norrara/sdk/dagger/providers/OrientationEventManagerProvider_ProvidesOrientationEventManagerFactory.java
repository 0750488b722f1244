/*
 * Builds the optional orientation manager synchronously by reading the current Context and ad
 * manager future from their providers and passing both to createOrientationEventManager. That
 * method waits on the ad future, so get blocks the calling thread until the ad manager is ready or
 * has failed.
 */
package com.norrara.sdk.dagger.providers;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.norrara.sdk.OrientationEventManager;
import com.norrara.sdk.ads.AdManager;
import com.google.common.base.Optional;
import com.google.common.util.concurrent.ListenableFuture;

import javax.inject.Provider;

public final class OrientationEventManagerProvider_ProvidesOrientationEventManagerFactory implements Factory<Optional<OrientationEventManager>> {
  private final OrientationEventManagerProvider provider;

  private final Provider<Context> context;

  /**
   * Provider of the ad manager future; fetching the future here does not wait on it.
   */
  private final Provider<ListenableFuture<Optional<AdManager>>> adFuture;

  public OrientationEventManagerProvider_ProvidesOrientationEventManagerFactory(
      OrientationEventManagerProvider provider,
      Provider<Context> context,
      Provider<ListenableFuture<Optional<AdManager>>> adFuture) {
    assert provider != null;
    this.provider = provider;

    assert context != null;
    this.context = context;

    assert adFuture != null;
    this.adFuture = adFuture;
  }

  @Override
  public Optional<OrientationEventManager> get() {
    return provideOrientationEventManager();
  }

  public Optional<OrientationEventManager> provideOrientationEventManager() {
    return Preconditions.checkNotNull(
        provider.createOrientationEventManager(context.get(), adFuture.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Optional<OrientationEventManager>> create(
      OrientationEventManagerProvider provider,
      Provider<Context> context,
      Provider<ListenableFuture<Optional<AdManager>>> adFuture) {
    return new OrientationEventManagerProvider_ProvidesOrientationEventManagerFactory(provider, context, adFuture);
  }
}
