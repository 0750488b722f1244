/*
 * Builds an LSG by passing the current Firebase, GeoApi future and DeviceInfo values to
 * LSGProvider.registerListeners, and rejects a null result. Each get call reads all three
 * providers again and calls registerListeners again, so any reuse of one LSG has to come from the
 * component that holds this factory.
 */
package com.norrara.sdk.dagger.providers;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.norrara.sdk.firebase.Firebase;
import com.norrara.sdk.firebase.models.LSG;
import com.norrara.sdk.geo.GeoApi;
import com.norrara.sdk.utils.DeviceInfo;
import com.google.common.util.concurrent.ListenableFuture;

import javax.inject.Provider;

public final class LSGProvider_ProvidesLSGFactory implements Factory<LSG> {
  private final LSGProvider provider;

  private final Provider<Firebase> firebase;

  private final Provider<ListenableFuture<GeoApi>> geoApiFuture;

  private final Provider<DeviceInfo> deviceInfo;

  public LSGProvider_ProvidesLSGFactory(
      LSGProvider provider,
      Provider<Firebase> firebase,
      Provider<ListenableFuture<GeoApi>> geoApiFuture,
      Provider<DeviceInfo> deviceInfo) {
    // These asserts run only when the JVM has assertions enabled. Otherwise a null argument is
    // stored and only fails on first use.
    assert provider != null;
    this.provider = provider;

    assert firebase != null;
    this.firebase = firebase;

    assert geoApiFuture != null;
    this.geoApiFuture = geoApiFuture;

    assert deviceInfo != null;
    this.deviceInfo = deviceInfo;
  }

  @Override
  public LSG get() {
    return provideLSG();
  }

  public LSG provideLSG() {
    // geoApiFuture.get() hands over the future itself and does not wait for it. A null from
    // registerListeners becomes a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        provider.registerListeners(firebase.get(), geoApiFuture.get(), deviceInfo.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LSG> create(
      LSGProvider provider,
      Provider<Firebase> firebase,
      Provider<ListenableFuture<GeoApi>> geoApiFuture,
      Provider<DeviceInfo> deviceInfo) {
    return new LSGProvider_ProvidesLSGFactory(provider, firebase, geoApiFuture, deviceInfo);
  }
}
