/*
 * Adapts AnalyticsSettingsProvider.fetchAnalyticsSettings to the Factory interface: each get
 * resolves the Firebase instance and runs a fresh fetch, blocking the calling thread while it
 * waits for the database response.
 */
package com.norrara.sdk.dagger.providers;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.norrara.sdk.firebase.Firebase;
import com.norrara.sdk.firebase.models.AnalyticsSettings;
import com.google.common.base.Optional;

import javax.inject.Provider;

public final class AnalyticsSettingsProvider_ProvidesAnalyticsSettingsFactory implements Factory<Optional<AnalyticsSettings>> {
  private final AnalyticsSettingsProvider module;
  private final Provider<Firebase> firebaseProvider;

  public AnalyticsSettingsProvider_ProvidesAnalyticsSettingsFactory(AnalyticsSettingsProvider module, Provider<Firebase> firebaseProvider) {  
    assert module != null;
    this.module = module;
    assert firebaseProvider != null;
    this.firebaseProvider = firebaseProvider;
  }

  @Override
  public Optional<AnalyticsSettings> get() {  
    // checkNotNull guards only against a null Optional; an absent one passes through.
    return Preconditions.checkNotNull(
        module.fetchAnalyticsSettings(firebaseProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Optional<AnalyticsSettings>> create(AnalyticsSettingsProvider module, Provider<Firebase> firebaseProvider) {  
    return new AnalyticsSettingsProvider_ProvidesAnalyticsSettingsFactory(module, firebaseProvider);
  }
}
