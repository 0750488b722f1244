/*
 * Passes a Context from its provider to provideLifeCycleManager on every get. Every get calls the
 * module again, so whether callers share one manager depends on how this factory is scoped.
 */
package com.norrara.sdk.dagger.providers;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.norrara.sdk.LifeCycleManager;

import javax.inject.Provider;

/**
 * Factory for the LifeCycleManager, which registers its callbacks when built.
 */
public final class LifeCycleManagerProvider_ProvidesLifeCycleManagerFactory implements Factory<LifeCycleManager> {
  private final LifeCycleManagerProvider module;
  private final Provider<Context> contextProvider;

  public LifeCycleManagerProvider_ProvidesLifeCycleManagerFactory(LifeCycleManagerProvider module, Provider<Context> contextProvider) {  
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public LifeCycleManager get() {  
    // A null manager throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideLifeCycleManager(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LifeCycleManager> create(LifeCycleManagerProvider module, Provider<Context> contextProvider) {  
    return new LifeCycleManagerProvider_ProvidesLifeCycleManagerFactory(module, contextProvider);
  }
}
