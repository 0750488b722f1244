/*
 * Fetches a BillingManager from its provider on every get and returns it typed as BillingApi. The
 * game and the SDK therefore hold the same manager whenever that provider yields a single
 * instance.
 */
package com.norrara.sdk.dagger.providers.billing;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.norrara.sdk.billing.BillingApi;
import com.norrara.sdk.billing.BillingManager;

import javax.inject.Provider;

/**
 * Factory for the BillingApi, backed by the BillingManager.
 */
public final class BillingApiProvider_ProvidesBillingApiFactory implements Factory<BillingApi> {
  private final BillingApiProvider module;
  private final Provider<BillingManager> billingManagerProvider;

  public BillingApiProvider_ProvidesBillingApiFactory(BillingApiProvider module, Provider<BillingManager> billingManagerProvider) {  
    assert module != null;
    this.module = module;
    assert billingManagerProvider != null;
    this.billingManagerProvider = billingManagerProvider;
  }

  @Override
  public BillingApi get() {  
    // A null BillingManager throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.providesBillingApi(billingManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BillingApi> create(BillingApiProvider module, Provider<BillingManager> billingManagerProvider) {  
    return new BillingApiProvider_ProvidesBillingApiFactory(module, billingManagerProvider);
  }
}
