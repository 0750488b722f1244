/*
 * Factory that wraps the FAFirebaseAnalytics provider in a memoizing Lazy and returns the module's
 * pooled future. Construction of the analytics object is deferred until that task runs.
 */
package com.norrara.sdk.dagger.providers;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.norrara.sdk.firebase.FAFirebaseAnalytics;
import com.google.common.util.concurrent.ListenableFuture;

import javax.inject.Provider;

public final class FirebaseAnalyticsProvider_ProvidesFirebaseAnalyticsAsyncFactory implements Factory<ListenableFuture<FAFirebaseAnalytics>> {
  /**
   * Null checks only run when JVM assertions are enabled.
   */
  public FirebaseAnalyticsProvider_ProvidesFirebaseAnalyticsAsyncFactory(FirebaseAnalyticsProvider module, Provider<FAFirebaseAnalytics> providerProvider) {  
    assert module != null;
    this.module = module;
    assert providerProvider != null;
    this.providerProvider = providerProvider;
  }
  
  @Override
  public ListenableFuture<FAFirebaseAnalytics> get() {  
    return provideFirebaseAnalyticsAsync();
  }
  
  public ListenableFuture<FAFirebaseAnalytics> provideFirebaseAnalyticsAsync() {
    // Each call creates a new Lazy and a new pooled task. Two get calls can therefore build two
    // analytics objects, unless the wrapped provider itself caches.
    return Preconditions.checkNotNull(module.providesFirebaseAnalyticsAsync(DoubleCheck.lazy(providerProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }
  
  private final FirebaseAnalyticsProvider module;
  private final Provider<FAFirebaseAnalytics> providerProvider;
  
  /**
   * Same as the constructor, typed as the Factory interface.
   */
  public static Factory<ListenableFuture<FAFirebaseAnalytics>> create(FirebaseAnalyticsProvider module, Provider<FAFirebaseAnalytics> providerProvider) {  
    return new FirebaseAnalyticsProvider_ProvidesFirebaseAnalyticsAsyncFactory(module, providerProvider);
  }
}
