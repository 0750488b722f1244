package com.norrara.sdk.dagger.providers;

import android.content.Context;

import b.a.b_2;
import b.a.c;

import com.norrara.sdk.OrientationEventManager;
import com.norrara.sdk.ads.AdManager;
import com.google.common.base.Optional;
import com.google.common.util.concurrent.ListenableFuture;

import javax.a.a_2;

/**
 * Factory for the orientation manager. context and the ad future are read on every request, and
 * the call may block waiting for ads.
 */
public final class OrientationEventManagerProvider_ProvidesOrientationEventManagerFactory implements b_2<Optional<OrientationEventManager>> {
  private final OrientationEventManagerProvider provider;

  private final a_2<Context> context;

  private final a_2<ListenableFuture<Optional<AdManager>>> adFuture;

  public OrientationEventManagerProvider_ProvidesOrientationEventManagerFactory(
      OrientationEventManagerProvider provider,
      a_2<Context> context,
      a_2<ListenableFuture<Optional<AdManager>>> adFuture) {
    // Checked only when assertions are enabled.
    assert provider != null;
    this.provider = provider;

    assert context != null;
    this.context = context;

    assert adFuture != null;
    this.adFuture = adFuture;
  }

  @Override
  public Optional<OrientationEventManager> b() {
    return provideOrientationEventManager();
  }

  public Optional<OrientationEventManager> provideOrientationEventManager() {
    // The result is absent, not null, when the AdManager cannot be obtained.
    return c.a(
        provider.createOrientationEventManager(context.b(), adFuture.b()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static b_2<Optional<OrientationEventManager>> create(
      OrientationEventManagerProvider provider,
      a_2<Context> context,
      a_2<ListenableFuture<Optional<AdManager>>> adFuture) {
    return new OrientationEventManagerProvider_ProvidesOrientationEventManagerFactory(provider, context, adFuture);
  }
}
