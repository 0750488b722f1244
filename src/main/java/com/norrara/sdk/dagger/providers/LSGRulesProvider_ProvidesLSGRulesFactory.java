/*
 * Passes a Firebase from its provider to the module's fetchRules on every get. The Firebase is
 * obtained before the rules are read, and the blocking happens on whichever thread calls get.
 */
package com.norrara.sdk.dagger.providers;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.norrara.sdk.firebase.Firebase;
import com.norrara.sdk.firebase.models.LSGRules;

import javax.inject.Provider;

/**
 * Factory for LSGRules. get() blocks for at most 5 seconds on the first snapshot.
 */
public final class LSGRulesProvider_ProvidesLSGRulesFactory implements Factory<LSGRules> {
  private final LSGRulesProvider module;
  private final Provider<Firebase> firebaseProvider;

  public LSGRulesProvider_ProvidesLSGRulesFactory(LSGRulesProvider module, Provider<Firebase> firebaseProvider) {  
    assert module != null;
    this.module = module;
    assert firebaseProvider != null;
    this.firebaseProvider = firebaseProvider;
  }

  @Override
  public LSGRules get() {  
    // A null from fetchRules throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.fetchRules(firebaseProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LSGRules> create(LSGRulesProvider module, Provider<Firebase> firebaseProvider) {  
    return new LSGRulesProvider_ProvidesLSGRulesFactory(module, firebaseProvider);
  }
}
