package com.norrara.sdk.dagger.providers;

import b.a.b_2;
import b.a.c;

import com.norrara.sdk.OrientationEventManager;
import com.google.common.base.Optional;
import com.google.common.util.concurrent.ListenableFuture;

import javax.a.a_2;

/**
 * Factory for the OrientationEventManager future. Each request submits a new pool task.
 */
public final class OrientationEventManagerProvider_ProvidesOrientationEventManagerAsyncFactory implements b_2<ListenableFuture<Optional<OrientationEventManager>>> {
  private final OrientationEventManagerProvider provider;

  private final a_2<Optional<OrientationEventManager>> managerProvider;

  public OrientationEventManagerProvider_ProvidesOrientationEventManagerAsyncFactory(
      OrientationEventManagerProvider provider,
      a_2<Optional<OrientationEventManager>> managerProvider) {
    // Checked only when assertions are enabled; otherwise a null is stored silently.
    assert provider != null;
    this.provider = provider;

    assert managerProvider != null;
    this.managerProvider = managerProvider;
  }

  @Override
  public ListenableFuture<Optional<OrientationEventManager>> b() {
    return provideOrientationEventManagerAsync();
  }

  public ListenableFuture<Optional<OrientationEventManager>> provideOrientationEventManagerAsync() {
    // managerProvider is not invoked here; it is only handed on to
    // provideOrientationEventManagerAsync.
    return c.a(
        provider.provideOrientationEventManagerAsync(b.a.a_2.b(managerProvider)),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static b_2<ListenableFuture<Optional<OrientationEventManager>>> create(
      OrientationEventManagerProvider provider,
      a_2<Optional<OrientationEventManager>> managerProvider) {
    return new OrientationEventManagerProvider_ProvidesOrientationEventManagerAsyncFactory(provider, managerProvider);
  }
}
