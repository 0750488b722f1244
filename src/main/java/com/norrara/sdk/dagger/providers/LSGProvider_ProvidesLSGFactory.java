package com.norrara.sdk.dagger.providers;

import b.a.b_2;
import b.a.c;

import com.norrara.sdk.firebase.Firebase;
import com.norrara.sdk.firebase.models.LSG;
import com.norrara.sdk.geo.GeoApi;
import com.norrara.sdk.utils.DeviceInfo;
import com.google.common.util.concurrent.ListenableFuture;

import javax.a.a_2;

/**
 * Factory for LSG. The Firebase, geo future and device info are read each time provideLSG runs,
 * not when the factory is built.
 */
public final class LSGProvider_ProvidesLSGFactory implements b_2<LSG> {
  private final LSGProvider provider;

  private final a_2<Firebase> firebase;

  private final a_2<ListenableFuture<GeoApi>> geoApiFuture;

  private final a_2<DeviceInfo> deviceInfo;

  public LSGProvider_ProvidesLSGFactory(
      LSGProvider provider,
      a_2<Firebase> firebase,
      a_2<ListenableFuture<GeoApi>> geoApiFuture,
      a_2<DeviceInfo> deviceInfo) {
    // These checks run only when the JVM has assertions enabled; otherwise a null argument is
    // stored as is.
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
  public LSG b() {
    return provideLSG();
  }

  public LSG provideLSG() {
    // registerListeners is called afresh on every request; this factory keeps no result between
    // calls.
    return c.a(
        provider.registerListeners(firebase.b(), geoApiFuture.b(), deviceInfo.b()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static b_2<LSG> create(
      LSGProvider provider,
      a_2<Firebase> firebase,
      a_2<ListenableFuture<GeoApi>> geoApiFuture,
      a_2<DeviceInfo> deviceInfo) {
    return new LSGProvider_ProvidesLSGFactory(provider, firebase, geoApiFuture, deviceInfo);
  }
}
