/*
 * Builds the subcomponent's client. Each get fetches a Context and then a LifeCycleManager from
 * their providers and passes them to providesFABillingClient. That method builds a new client with
 * a fresh listener every time, so separate calls to get never return the same client unless the
 * subcomponent caches it.
 */
package com.norrara.sdk.dagger.providers.billing;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.norrara.sdk.LifeCycleManager;
import com.norrara.sdk.billing.FABillingClient;

import javax.inject.Provider;

/**
 * Factory for the FABillingClient of the billing subcomponent.
 */
public final class FABillingClientProvider_ProvidesFABillingClientFactory implements Factory<FABillingClient> {
  private final FABillingClientProvider module;
  private final Provider<Context> contextProvider;
  private final Provider<LifeCycleManager> lifeCycleManagerProvider;

  public FABillingClientProvider_ProvidesFABillingClientFactory(FABillingClientProvider module, Provider<Context> contextProvider, Provider<LifeCycleManager> lifeCycleManagerProvider) {  
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert lifeCycleManagerProvider != null;
    this.lifeCycleManagerProvider = lifeCycleManagerProvider;
  }

  @Override
  public FABillingClient get() {  
    // The Context is fetched first because arguments are evaluated left to right; a null client
    // throws NullPointerException with the message.
    return Preconditions.checkNotNull(
        module.providesFABillingClient(contextProvider.get(), lifeCycleManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FABillingClient> create(FABillingClientProvider module, Provider<Context> contextProvider, Provider<LifeCycleManager> lifeCycleManagerProvider) {  
    return new FABillingClientProvider_ProvidesFABillingClientFactory(module, contextProvider, lifeCycleManagerProvider);
  }
}
