/*
 * Adapts the module's fetchAppSettings to a Factory so the injection graph can get an
 * Optional<AppSettings> on demand. Each get call reads fresh values from the three stored
 * providers (SDK future, Firebase and attribution future) and passes them to the module. A null
 * from the module is turned into a NullPointerException carrying the @Provides message instead of
 * being returned.
 */
package com.norrara.sdk.dagger.providers;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.norrara.sdk.SDK;
import com.norrara.sdk.affiliate.AttributionManager;
import com.norrara.sdk.firebase.Firebase;
import com.norrara.sdk.firebase.models.AppSettings;
import com.google.common.base.Optional;
import com.google.common.util.concurrent.ListenableFuture;

import javax.inject.Provider;

public final class AppSettingsProvider_ProvidesAppSettingsFactory implements Factory<Optional<AppSettings>> {
  /**
   * The asserts reject null providers only when JVM assertions are enabled. Otherwise a null is
   * stored and only fails once provideAppSettings calls get on it.
   */
  public AppSettingsProvider_ProvidesAppSettingsFactory(AppSettingsProvider module, Provider<ListenableFuture<SDK>> sdkFutureProvider, Provider<Firebase> firebaseProvider, Provider<ListenableFuture<Optional<AttributionManager>>> attributionProvider) {  
    assert module != null;
    this.module = module;
    assert sdkFutureProvider != null;
    this.sdkFutureProvider = sdkFutureProvider;
    assert firebaseProvider != null;
    this.firebaseProvider = firebaseProvider;
    assert attributionProvider != null;
    this.attributionProvider = attributionProvider;
  }
  
  @Override
  public Optional<AppSettings> get() {  
    return provideAppSettings();
  }
  
  public Optional<AppSettings> provideAppSettings() {
    // Arguments follow fetchAppSettings' order: SDK future, Firebase, attribution future. Every
    // provider's get runs again on each call, before the module is invoked.
    return Preconditions.checkNotNull(module.fetchAppSettings(sdkFutureProvider.get(), firebaseProvider.get(), attributionProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
  
  private final AppSettingsProvider module;
  private final Provider<ListenableFuture<SDK>> sdkFutureProvider;
  private final Provider<Firebase> firebaseProvider;
  private final Provider<ListenableFuture<Optional<AttributionManager>>> attributionProvider;
  
  /**
   * Same as the constructor, but returns the instance typed as the Factory interface.
   */
  public static Factory<Optional<AppSettings>> create(AppSettingsProvider module, Provider<ListenableFuture<SDK>> sdkFutureProvider, Provider<Firebase> firebaseProvider, Provider<ListenableFuture<Optional<AttributionManager>>> attributionProvider) {  
    return new AppSettingsProvider_ProvidesAppSettingsFactory(module, sdkFutureProvider, firebaseProvider, attributionProvider);
  }
}
