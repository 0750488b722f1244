/*
 * Has no provider dependency, so get only reads the SDK held by the module.
 */
package com.norrara.sdk.dagger.providers;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.norrara.sdk.SDK;

/**
 * Factory for the SDK instance the base module was built with.
 */
public final class BaseProvider_ProvidesSDKFactory implements Factory<SDK> {
  private final BaseProvider module;

  public BaseProvider_ProvidesSDKFactory(BaseProvider module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public SDK get() {  
    // If the module holds no SDK, get throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.getSdk(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SDK> create(BaseProvider module) {  
    return new BaseProvider_ProvidesSDKFactory(module);
  }
}
