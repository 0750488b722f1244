package com.norrara.sdk.dagger.providers;

import b.a.b_2;
import b.a.c;

import com.norrara.sdk.firebase.models.LSGRules;
import com.google.common.util.concurrent.ListenableFuture;

import javax.a.a_2;

/**
 * Factory for the LSGRules future. Each request submits a new pool task.
 */
public final class LSGRulesProvider_ProvidesLSGRulesAsyncFactory implements b_2<ListenableFuture<LSGRules>> {
  private final LSGRulesProvider provider;

  private final a_2<LSGRules> rules;

  public LSGRulesProvider_ProvidesLSGRulesAsyncFactory(
      LSGRulesProvider provider,
      a_2<LSGRules> rules) {
    // Checked only when assertions are enabled.
    assert provider != null;
    this.provider = provider;

    assert rules != null;
    this.rules = rules;
  }

  @Override
  public ListenableFuture<LSGRules> b() {
    return provideLSGRulesAsync();
  }

  public ListenableFuture<LSGRules> provideLSGRulesAsync() {
    // rules is never invoked in this method; it is only handed on to provideRulesAsync.
    return c.a(
        provider.provideRulesAsync(b.a.a_2.b(rules)),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static b_2<ListenableFuture<LSGRules>> create(
      LSGRulesProvider provider,
      a_2<LSGRules> rules) {
    return new LSGRulesProvider_ProvidesLSGRulesAsyncFactory(provider, rules);
  }
}
