/*
 * Builds an OrientationEventManager from a Context and the AdManager, and offers an async variant.
 * The synchronous path blocks on the ad manager future; if it cannot get one, it logs a warning
 * and returns absent. The async path runs that same work on the shared pool.
 */
package com.norrara.sdk.dagger.providers;

import android.content.Context;

import dagger.Lazy;

import com.norrara.sdk.OrientationEventManager;
import com.norrara.sdk.ads.AdManager;
import com.norrara.sdk.concurrent.ListenableFuturePool;
import com.norrara.sdk.log.LogF;
import com.norrara.sdk.utils.AppTag;
import com.google.common.base.Optional;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public class OrientationEventManagerProvider {

    private static final String TAG = AppTag.getTag();

    Optional<OrientationEventManager> createOrientationEventManager(Context context, ListenableFuture<Optional<AdManager>> adFuture) {
        AdManager adManager;
        try {
            // Blocks until the ad future completes. An absent inner Optional makes Optional.get
            // throw IllegalStateException, so all three failure kinds lead to the same warning and
            // an absent result.
            adManager = adFuture.get().get();
        } catch (InterruptedException e) {
            LogF.warn(TAG, "Couldn't provide OrientationManager because of AdManager");
            return Optional.absent();
        } catch (ExecutionException e) {
            LogF.warn(TAG, "Couldn't provide OrientationManager because of AdManager");
            return Optional.absent();
        } catch (IllegalStateException e) {
            LogF.warn(TAG, "Couldn't provide OrientationManager because of AdManager");
            return Optional.absent();
        }

        // context is passed straight through; only the ad manager has to be present.
        return Optional.of(new OrientationEventManager(context, adManager));
    }

    ListenableFuture<Optional<OrientationEventManager>> provideOrientationEventManagerAsync(final Lazy<Optional<OrientationEventManager>> provider) {
        LogF.debug(TAG, "Provides OrientationEventManager");

        return ListenableFuturePool
                .getInstance()
                .submit(new Callable<Optional<OrientationEventManager>>() {
                    @Override
                    public Optional<OrientationEventManager> call() throws Exception {
                        // The Lazy is read on a pool thread, so the wait on the ad future does not
                        // happen on the caller's thread.
                        return provider.get();
                    }
                });
    }
}
