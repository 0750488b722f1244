/*
 * Builds an AttributionManager once the SDK future resolves and has it fetch its attribution id.
 * Any failure is reported as Optional.absent() rather than thrown. providesAttributionManager
 * blocks its calling thread on both the SDK future and fetchAttributionId.
 * providesAttributionManagerAsync moves that work onto the shared ListenableFuturePool by
 * resolving a Lazy inside a pooled Callable.
 */
package com.norrara.sdk.dagger.providers;

import android.content.Context;

import dagger.Lazy;

import com.norrara.sdk.SDK;
import com.norrara.sdk.affiliate.AttributionManager;
import com.norrara.sdk.concurrent.ListenableFuturePool;
import com.norrara.sdk.log.LogF;
import com.norrara.sdk.utils.ApiClient;
import com.norrara.sdk.utils.AppTag;
import com.norrara.sdk.utils.CacheUtil;
import com.google.common.base.Optional;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public class AttributionProvider {

	private static final String TAG = AppTag.getTag();

	/**
	 * Blocks until the SDK future completes. An interruption or a failed future gives absent, so
	 * consumers must handle a missing manager.
	 */
	Optional<AttributionManager> providesAttributionManager(ListenableFuture<SDK> sdkFuture, Context context, ApiClient apiClient, CacheUtil cacheUtil) {
		SDK sdk;
		try {
			sdk = sdkFuture.get();
		} catch (InterruptedException | ExecutionException e) {
			return Optional.absent();
		}

		AttributionManager manager = new AttributionManager(sdk, context, apiClient, cacheUtil);
		try {
			// fetchAttributionId can block. If it is interrupted, the manager is dropped and
			// absent is returned, so an absent result never carries a partly set-up manager.
			manager.fetchAttributionId();
		} catch (InterruptedException e) {
			// Manager not initialized properly.
			return Optional.absent();
		}

		return Optional.of(manager);
	}

	ListenableFuture<Optional<AttributionManager>> providesAttributionManagerAsync
		(final Lazy<Optional<AttributionManager>> provider)
	{
		LogF.debug(TAG, "Provides AttributionManager");
		return ListenableFuturePool.getInstance().submit(
			new Callable<Optional<AttributionManager>>() {
				@Override
				public Optional<AttributionManager> call() throws Exception {
					// The Lazy is resolved here on the pool thread, so whatever blocking
					// construction sits behind it does not hold up the caller.
					return provider.get();
				}
			});
	}

}
