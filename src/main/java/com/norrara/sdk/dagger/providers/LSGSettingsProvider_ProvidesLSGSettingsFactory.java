/*
 * Passes a Firebase from its provider to the module's fetchSettings on every get. The Firebase is
 * obtained first, and the wait for the value event happens on whichever thread calls get.
 */
package com.norrara.sdk.dagger.providers;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.norrara.sdk.firebase.Firebase;
import com.norrara.sdk.firebase.models.LSGSettings;

import javax.inject.Provider;

/**
 * Factory for LSGSettings. get() blocks until the single value event fires.
 */
public final class LSGSettingsProvider_ProvidesLSGSettingsFactory implements Factory<LSGSettings> {
  private final LSGSettingsProvider module;
  private final Provider<Firebase> firebaseProvider;

  public LSGSettingsProvider_ProvidesLSGSettingsFactory(LSGSettingsProvider module, Provider<Firebase> firebaseProvider) {  
    assert module != null;
    this.module = module;
    assert firebaseProvider != null;
    this.firebaseProvider = firebaseProvider;
  }

  @Override
  public LSGSettings get() {  
    // A null from fetchSettings throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.fetchSettings(firebaseProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LSGSettings> create(LSGSettingsProvider module, Provider<Firebase> firebaseProvider) {  
    return new LSGSettingsProvider_ProvidesLSGSettingsFactory(module, firebaseProvider);
  }
}
