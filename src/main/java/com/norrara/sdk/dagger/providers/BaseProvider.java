/*
 * Supplies the base objects other providers build on. These are the Context taken from an SDK, an
 * SDK future that completes only after the SDK's init latch opens, a CacheUtil built from a
 * Context, and a TempCache over that CacheUtil. The SDK given to the constructor is kept only for
 * getSdk.
 */
package com.norrara.sdk.dagger.providers;

import android.content.Context;

import dagger.Lazy;

import com.norrara.sdk.SDK;
import com.norrara.sdk.concurrent.ListenableFuturePool;
import com.norrara.sdk.config.TempCache;
import com.norrara.sdk.log.LogF;
import com.norrara.sdk.utils.AppTag;
import com.norrara.sdk.utils.CacheUtil;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class BaseProvider {

    private static final String TAG = AppTag.getTag();

    /**
     * Read only by getSdk. provideContext uses its own parameter, not this field.
     */
    private SDK sdk;

    public BaseProvider(SDK sdk) {
        this.sdk = sdk;
    }

    Context provideContext(SDK sdk) {
        LogF.debug(TAG, "Provides Context");
        return sdk.getContext();
    }

    SDK getSdk() {
        return sdk;
    }

    /**
     * The future completes only after the SDK's init latch has opened, so anything waiting on it
     * is held until initialization finishes. The await has no timeout.
     */
    ListenableFuture<SDK> providesSDKWithAppIDAsync(final Lazy<SDK> provider) {
        LogF.debug(TAG, "Provides SDK");
		return ListenableFuturePool.getInstance().submit(
				  new Callable<SDK>() {
						@Override
						public SDK call() throws Exception {
							SDK sdk = provider.get();
							// This wait runs on the pool thread, so the caller of
							// providesSDKWithAppIDAsync is not blocked.
							sdk.getInitLatch().await();
							return sdk;
						}
					});
    }

    TempCache provideTempCache(CacheUtil cacheUtil) {
        LogF.debug(TAG, "Provides TempCache");
        // Passes a duration of 30 minutes, together with the CacheUtil, to TempCache.
        return new TempCache(30, TimeUnit.MINUTES, cacheUtil);
    }

    CacheUtil provideCacheUtil(Context context) {
        LogF.debug(TAG, "Provides CacheUtil");
        return new CacheUtil(context);
    }
}
