/*
 * Adapts ApiClientProvider to Dagger's Factory. Each get fetches the Context from its provider and
 * passes it to the module, so every get builds another ApiClient, together with its own queue.
 */
package com.norrara.sdk.dagger.providers;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.norrara.sdk.utils.ApiClient;

import javax.inject.Provider;

/**
 * Factory for the ApiClient.
 */
public final class ApiClientProvider_ProvidesApiClientFactory implements Factory<ApiClient> {
  private final ApiClientProvider module;
  private final Provider<Context> contextProvider;

  public ApiClientProvider_ProvidesApiClientFactory(ApiClientProvider module, Provider<Context> contextProvider) {  
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public ApiClient get() {  
    // A null from the module throws NullPointerException with this message instead of returning
    // null.
    return Preconditions.checkNotNull(
        module.providesApiClient(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ApiClient> create(ApiClientProvider module, Provider<Context> contextProvider) {  
    return new ApiClientProvider_ProvidesApiClientFactory(module, contextProvider);
  }
}
