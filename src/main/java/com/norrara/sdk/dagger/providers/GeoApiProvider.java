/*
 * Creates a GeoApi and, when the LSG settings yield an endpoint, waits up to 5 seconds for a
 * country code fetch from that endpoint. The async variant goes through Util.fetchValue with the
 * TempCache. Its setter copies the country code of the resolved GeoApi into GeoApi's static
 * default.
 */
package com.norrara.sdk.dagger.providers;

import dagger.Lazy;

import com.norrara.sdk.concurrent.ListenableFuturePool;
import com.norrara.sdk.config.TempCache;
import com.norrara.sdk.firebase.models.LSGSettings;
import com.norrara.sdk.geo.GeoApi;
import com.norrara.sdk.log.LogF;
import com.norrara.sdk.utils.ApiClient;
import com.norrara.sdk.utils.AppTag;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

public class GeoApiProvider {

	private static final String TAG = AppTag.getTag();

	GeoApi providesGeoApi(ListenableFuture<LSGSettings> lsgSettingsFuture, ApiClient apiClient) {
		// Created first so every exit path returns an instance, even when there is no endpoint to
		// fetch from.
		final GeoApi geoApi = new GeoApi(apiClient);

		// return if GeoEndpoint doesn't exists
		String geoEndpoint;
		try {
			// If the settings future fails or reading the endpoint throws IllegalStateException,
			// the GeoApi is returned without a country code fetch.
			geoEndpoint = lsgSettingsFuture.get().getEndpoint().get();
		} catch (InterruptedException | ExecutionException | IllegalStateException e) {
			return geoApi;
		}

		try {
			// Waits at most 5 seconds on the fetch. If the wait is interrupted, the GeoApi is
			// still returned, possibly before its country code is set.
			ListenableFuturePool
				.awaitFuture(geoApi.fetchCountryCode(geoEndpoint), 5, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			/* GeoAPI didn't finish it's inner task */
			LogF.warn(TAG, "Didn't wait for GeoApi to be fully initialized");
		}

		return geoApi;
	}

	ListenableFuture<GeoApi> providesGeoApiAsync(
		TempCache tempCache,
		Lazy<GeoApi> provider,
		ApiClient apiClient)
	{
		LogF.debug(TAG, "Provides GeoApi");
		// tempCache and provider are handed to fetchValue. The apiClient parameter is not used in
		// this method.
		return Util.fetchValue(tempCache, provider, GeoApi.class,
			new Util.DefaultValueSetter<GeoApi>() {
				@Override
				public void set(GeoApi value) {
					// Copies the resolved GeoApi's country code into the static default held by
					// GeoApi.
					GeoApi.setDefaultCountryCode(value.getCountryCode());
				}
			});
	}
}
