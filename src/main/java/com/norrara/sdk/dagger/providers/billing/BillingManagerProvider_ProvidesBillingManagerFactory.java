/*
 * Builds a BillingManager from a LifeCycleManager and a BillingComponent.Builder, both fetched
 * from their providers on every get. providesBillingManager then builds the subcomponent and takes
 * its client. Because get calls the module each time, two calls produce two BillingManager
 * instances.
 */
package com.norrara.sdk.dagger.providers.billing;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.norrara.sdk.LifeCycleManager;
import com.norrara.sdk.billing.BillingManager;
import com.norrara.sdk.dagger.components.BillingComponent;

import javax.inject.Provider;

/**
 * Factory for the BillingManager. Each get() asks for a new billing subcomponent builder.
 */
public final class BillingManagerProvider_ProvidesBillingManagerFactory implements Factory<BillingManager> {
  private final BillingManagerProvider module;
  private final Provider<LifeCycleManager> lifeCycleManagerProvider;
  private final Provider<BillingComponent.Builder> billingComponentBuilderProvider;

  public BillingManagerProvider_ProvidesBillingManagerFactory(BillingManagerProvider module, Provider<LifeCycleManager> lifeCycleManagerProvider, Provider<BillingComponent.Builder> billingComponentBuilderProvider) {  
    assert module != null;
    this.module = module;
    assert lifeCycleManagerProvider != null;
    this.lifeCycleManagerProvider = lifeCycleManagerProvider;
    assert billingComponentBuilderProvider != null;
    this.billingComponentBuilderProvider = billingComponentBuilderProvider;
  }

  @Override
  public BillingManager get() {  
    // Java evaluates arguments left to right, so the LifeCycleManager is fetched before the
    // builder; a null manager throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.providesBillingManager(lifeCycleManagerProvider.get(), billingComponentBuilderProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BillingManager> create(BillingManagerProvider module, Provider<LifeCycleManager> lifeCycleManagerProvider, Provider<BillingComponent.Builder> billingComponentBuilderProvider) {  
    return new BillingManagerProvider_ProvidesBillingManagerFactory(module, lifeCycleManagerProvider, billingComponentBuilderProvider);
  }
}
