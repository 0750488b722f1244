/*
 * Calls providesDeviceInfo with a Context fetched from its provider on every get. Because the
 * module builds a new DeviceInfo on each call, every get returns a new instance unless the
 * component caches it.
 */
package com.norrara.sdk.dagger.providers;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.norrara.sdk.utils.DeviceInfo;

import javax.inject.Provider;

/**
 * Factory for DeviceInfo.
 */
public final class DeviceInfoProvider_ProvidesDeviceInfoFactory implements Factory<DeviceInfo> {
  private final DeviceInfoProvider module;
  private final Provider<Context> contextProvider;

  public DeviceInfoProvider_ProvidesDeviceInfoFactory(DeviceInfoProvider module, Provider<Context> contextProvider) {  
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public DeviceInfo get() {  
    // A null result throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.providesDeviceInfo(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DeviceInfo> create(DeviceInfoProvider module, Provider<Context> contextProvider) {  
    return new DeviceInfoProvider_ProvidesDeviceInfoFactory(module, contextProvider);
  }
}
