/*
 * Keeps one LSG object in step with a Firebase database node chosen by the current country code
 * and the device key. registerListeners waits for the GeoApi future and attaches a value listener
 * at ROOT_KEY/LSG_ROOT_KEY/<country>/<device>/. Whenever the GeoApi reports a different country
 * code, it moves that listener to the new node. It then waits up to 5 seconds for a first value
 * and returns the shared lsg whether or not data arrived, so holders may see it filled later.
 * providesLSGAsync runs that wait on the ListenableFuturePool.
 */
package com.norrara.sdk.dagger.providers;

import dagger.Lazy;

import com.norrara.sdk.concurrent.ListenableFuturePool;
import com.norrara.sdk.firebase.Firebase;
import com.norrara.sdk.firebase.ValueSetter;
import com.norrara.sdk.firebase.listeners.LSGEventListener;
import com.norrara.sdk.firebase.models.LSG;
import com.norrara.sdk.geo.GeoApi;
import com.norrara.sdk.geo.GeoLocationChangeListener;
import com.norrara.sdk.log.LogF;
import com.norrara.sdk.utils.AppTag;
import com.norrara.sdk.utils.DeviceInfo;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.database.DatabaseReference;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

public class LSGProvider {

	private static final String TAG = AppTag.getTag();
	/**
	 * Every return path of registerListeners gives back this same instance. The listener updates
	 * it in place, so holders of the reference see later data.
	 */
	private LSG lsg = new LSG();
	/**
	 * Country code the listener is currently attached under. It is compared with GeoApi's code to
	 * detect a change.
	 */
	private String currentGeoKey;
	private DatabaseReference rootReference;
	/**
	 * Node currently observed. It is replaced whenever the country code changes.
	 */
	private DatabaseReference geoReference;
	private LSGEventListener eventListener;

	/**
	 * Appends "<geoKey>/<deviceKey>/" under root. For example, geoKey "DE" and deviceKey "abc"
	 * give the child path "DE/abc/".
	 */
	private static DatabaseReference buildReference(DatabaseReference root, String geoKey, String deviceKey) {
		return root.child(String.format("%s/%s/", geoKey, deviceKey));
	}

	LSG registerListeners (
		Firebase firebase,
		ListenableFuture<GeoApi> geoApiFuture,
		final DeviceInfo deviceInfo
	) {
		final GeoApi geoApi;
		try {
			geoApi = geoApiFuture.get();
		} catch (InterruptedException | ExecutionException e) {
			LogF.warn(TAG, "THIS HERE SHOULD NEVER HAPPEN");
			// When the GeoApi future fails, no listener is registered and the unloaded lsg is
			// returned.
			return lsg;
		}

		this.currentGeoKey = geoApi.getCountryCode();

		String lsgRef = String.format("%s/%s/", Firebase.ROOT_KEY, Firebase.LSG_ROOT_KEY);
		rootReference = firebase.getDatabase().getReference(lsgRef);
		geoReference = buildReference(rootReference, geoApi.getCountryCode(), deviceInfo.getDeviceKey());

		// The same listener object is reused after each country change, so its setter always
		// writes into the one lsg instance.
		eventListener = new LSGEventListener(new ValueSetter<LSG>() {
			@Override
			public void set(LSG value) {
				lsg.copyFrom(value);
				// Marked loaded only after the copy, so a reader that sees loaded also sees the
				// copied data from that update.
				lsg.setLoaded(true);
			}
		});

		geoReference.addValueEventListener(eventListener);

		// Listen to changes in country code
		LogF.debug(TAG, "register GEOAPI listener");
		geoApi.addLocationChangeListener(new GeoLocationChangeListener() {
			@Override
			public void onGeoLocationChanged() {
				// Only a changed code moves the listener. The removal comes first so the old node
				// stops updating lsg before the new node is observed.
				if (!currentGeoKey.equals(geoApi.getCountryCode())) {
					currentGeoKey = geoApi.getCountryCode();

					geoReference.removeEventListener(eventListener);
					geoReference =
						buildReference(rootReference, geoApi.getCountryCode(), deviceInfo.getDeviceKey());
					geoReference.addValueEventListener(eventListener);
				}
			}
		});


		boolean ok = false;
		try {
			// awaitWithTimeout gives false if no value arrived within 5 seconds. lsg is returned
			// in either case, still possibly unloaded.
			ok = eventListener.awaitWithTimeout(5, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			LogF.logException(TAG, "LSG Firebaselistener got interrupted", e);
			return lsg;
		}
		if (!ok) {
			LogF.warn(TAG, "Didn't wait for LSG");
		}

		return lsg;
	}

	ListenableFuture<LSG> providesLSGAsync(final Lazy<LSG> provider) {
		LogF.debug(TAG, "Provides LSG");
		return ListenableFuturePool.getInstance().submit(
			new Callable<LSG>() {
				@Override
				public LSG call() throws Exception {
					// Resolved on the pool thread, so the waits in registerListeners do not block
					// the caller.
					return provider.get();
				}
			});
	}
}
