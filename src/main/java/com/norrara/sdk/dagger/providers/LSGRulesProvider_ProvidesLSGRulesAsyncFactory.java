/*
 * Hands LSGRulesProvider.provideRulesAsync a memoizing Lazy over the rules provider and returns
 * the pool-backed future it produces, rejecting a null.
 */
package com.norrara.sdk.dagger.providers;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.norrara.sdk.firebase.models.LSGRules;
import com.google.common.util.concurrent.ListenableFuture;

import javax.inject.Provider;

public final class LSGRulesProvider_ProvidesLSGRulesAsyncFactory implements Factory<ListenableFuture<LSGRules>> {
  private final LSGRulesProvider provider;

  private final Provider<LSGRules> rules;

  public LSGRulesProvider_ProvidesLSGRulesAsyncFactory(
      LSGRulesProvider provider,
      Provider<LSGRules> rules) {
    // Asserts are checked only when assertions are enabled.
    assert provider != null;
    this.provider = provider;

    assert rules != null;
    this.rules = rules;
  }

  @Override
  public ListenableFuture<LSGRules> get() {
    return provideLSGRulesAsync();
  }

  public ListenableFuture<LSGRules> provideLSGRulesAsync() {
    return Preconditions.checkNotNull(
        provider.provideRulesAsync(DoubleCheck.lazy(rules)),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ListenableFuture<LSGRules>> create(
      LSGRulesProvider provider,
      Provider<LSGRules> rules) {
    return new LSGRulesProvider_ProvidesLSGRulesAsyncFactory(provider, rules);
  }
}
