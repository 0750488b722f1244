/*
 * Factory that reads a Context, an SDK future and an app settings future from its providers and
 * passes them to providesFirebaseAnalytics. The call blocks while the module waits on both
 * futures. Failures of those futures are absorbed by the module as null arguments, so the only
 * exception raised here is a NullPointerException if the module returns null.
 */
package com.norrara.sdk.dagger.providers;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.norrara.sdk.SDK;
import com.norrara.sdk.firebase.FAFirebaseAnalytics;
import com.norrara.sdk.firebase.models.AppSettings;
import com.google.common.base.Optional;
import com.google.common.util.concurrent.ListenableFuture;

import javax.inject.Provider;

public final class FirebaseAnalyticsProvider_ProvidesFirebaseAnalyticsFactory implements Factory<FAFirebaseAnalytics> {
  /**
   * Stores the module and the three providers. The asserts only reject null when JVM assertions
   * are enabled; otherwise a null fails later in provideFirebaseAnalytics.
   */
  public FirebaseAnalyticsProvider_ProvidesFirebaseAnalyticsFactory(FirebaseAnalyticsProvider module, Provider<Context> contextProvider, Provider<ListenableFuture<SDK>> sdkFutureProvider, Provider<ListenableFuture<Optional<AppSettings>>> appSettingsFutureProvider) {  
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert sdkFutureProvider != null;
    this.sdkFutureProvider = sdkFutureProvider;
    assert appSettingsFutureProvider != null;
    this.appSettingsFutureProvider = appSettingsFutureProvider;
  }
  
  @Override
  public FAFirebaseAnalytics get() {  
    return provideFirebaseAnalytics();
  }
  
  public FAFirebaseAnalytics provideFirebaseAnalytics() {
    // Argument order must match providesFirebaseAnalytics: Context, SDK future, app settings
    // future. All three providers are consulted again on each call.
    return Preconditions.checkNotNull(module.providesFirebaseAnalytics(contextProvider.get(), sdkFutureProvider.get(), appSettingsFutureProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
  
  private final FirebaseAnalyticsProvider module;
  private final Provider<Context> contextProvider;
  private final Provider<ListenableFuture<SDK>> sdkFutureProvider;
  private final Provider<ListenableFuture<Optional<AppSettings>>> appSettingsFutureProvider;
  
  /**
   * Same as the constructor, returning the instance as a Factory.
   */
  public static Factory<FAFirebaseAnalytics> create(FirebaseAnalyticsProvider module, Provider<Context> contextProvider, Provider<ListenableFuture<SDK>> sdkFutureProvider, Provider<ListenableFuture<Optional<AppSettings>>> appSettingsFutureProvider) {  
    return new FirebaseAnalyticsProvider_ProvidesFirebaseAnalyticsFactory(module, contextProvider, sdkFutureProvider, appSettingsFutureProvider);
  }
}
