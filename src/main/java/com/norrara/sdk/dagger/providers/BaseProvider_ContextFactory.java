/*
 * Adapts BaseProvider's context method to a Factory. Each get asks the SDK provider for the SDK
 * and hands it to provideContext, so the SDK is fetched again on every call.
 */
package com.norrara.sdk.dagger.providers;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.norrara.sdk.SDK;

import javax.inject.Provider;

/**
 * Factory for the Context, read from the SDK provider on each get().
 */
public final class BaseProvider_ContextFactory implements Factory<Context> {
  private final BaseProvider module;
  private final Provider<SDK> sdkProvider;

  public BaseProvider_ContextFactory(BaseProvider module, Provider<SDK> sdkProvider) {  
    assert module != null;
    this.module = module;
    assert sdkProvider != null;
    this.sdkProvider = sdkProvider;
  }

  @Override
  public Context get() {  
    // A null context throws NullPointerException with the message before it can reach injected
    // code.
    return Preconditions.checkNotNull(
        module.provideContext(sdkProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Context> create(BaseProvider module, Provider<SDK> sdkProvider) {  
    return new BaseProvider_ContextFactory(module, sdkProvider);
  }
}
