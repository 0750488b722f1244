/*
 * Supplies the ad manager future by wrapping the ad manager provider in a Lazy and handing it to
 * AdManagerProvider.provideAdManagerAsync.
 */
package com.norrara.sdk.dagger.providers;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.norrara.sdk.ads.AdManager;
import com.google.common.base.Optional;
import com.google.common.util.concurrent.ListenableFuture;

import javax.inject.Provider;

public final class AdManagerProvider_ProvidesAdManagerAsyncFactory implements Factory<ListenableFuture<Optional<AdManager>>> {
  private final AdManagerProvider module;
  private final Provider<Optional<AdManager>> adManagerProvider;

  public AdManagerProvider_ProvidesAdManagerAsyncFactory(AdManagerProvider module, Provider<Optional<AdManager>> adManagerProvider) {  
    // These null checks run only when Java assertions are enabled; otherwise a null is stored and
    // fails at the first get.
    assert module != null;
    this.module = module;
    assert adManagerProvider != null;
    this.adManagerProvider = adManagerProvider;
  }

  @Override
  public ListenableFuture<Optional<AdManager>> get() {  
    // Each get makes a fresh DoubleCheck lazy, so every call schedules a new pool task whose Lazy
    // computes the ad manager at most once. A null future from the module throws
    // NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideAdManagerAsync(DoubleCheck.lazy(adManagerProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static counterpart of the constructor, taking the same two arguments.
   */
  public static Factory<ListenableFuture<Optional<AdManager>>> create(AdManagerProvider module, Provider<Optional<AdManager>> adManagerProvider) {  
    return new AdManagerProvider_ProvidesAdManagerAsyncFactory(module, adManagerProvider);
  }
}
