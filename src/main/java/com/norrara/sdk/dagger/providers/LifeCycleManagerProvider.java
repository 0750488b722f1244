/*
 * Creates lifecycle objects: a LifeCycleManager bound to a Context, and an optional gameplay
 * tracker that needs both an AnalyticsManager and an AdManager. The tracker is built by blocking
 * on both manager futures. provideNewGameplayTrackerAsync moves that blocking build onto the
 * shared pool so the caller gets a future immediately.
 */
package com.norrara.sdk.dagger.providers;

import android.content.Context;

import dagger.Lazy;

import com.norrara.sdk.LifeCycleManager;
import com.norrara.sdk.ads.AdManager;
import com.norrara.sdk.analytics.AnalyticsManager;
import com.norrara.sdk.concurrent.ListenableFuturePool;
import com.norrara.sdk.log.LogF;
import com.norrara.sdk.utils.AppTag;
import com.google.common.base.Optional;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public class LifeCycleManagerProvider {

    private static final String TAG = AppTag.getTag();

    LifeCycleManager provideLifeCycleManager(Context context) {
        LogF.debug(TAG, "Provides LifeCycleManager");

        return new LifeCycleManager(context);
    }

    /**
     * Whenever either manager is unavailable this returns absent instead of throwing, so consumers
     * must check isPresent.
     */
    Optional<LifeCycleManager.LifeCycleNewGameplayTracker> createNewGameplayTracker(ListenableFuture<Optional<AnalyticsManager>> analyticsFuture,
            ListenableFuture<Optional<AdManager>> adFuture) {
        AnalyticsManager analyticsManager;
        AdManager adManager;

        try {
            // Analytics is awaited first, then ads. Optional.get throws IllegalStateException when
            // the inner Optional is absent, and the last catch turns that into absent. For
            // example, analytics present with ads absent gives absent, and no tracker is built.
            analyticsManager = analyticsFuture.get().get();
            adManager = adFuture.get().get();
        } catch (InterruptedException e) {
            return Optional.absent();
        } catch (ExecutionException e) {
            return Optional.absent();
        } catch (IllegalStateException e) {
            return Optional.absent();
        }

        return Optional.of(new LifeCycleManager.LifeCycleNewGameplayTracker(analyticsManager, adManager));
    }

    ListenableFuture<Optional<LifeCycleManager.LifeCycleNewGameplayTracker>> provideNewGameplayTrackerAsync(final Lazy<Optional<LifeCycleManager.LifeCycleNewGameplayTracker>> provider) {
        LogF.debug(TAG, "Provides LifeCycleNewGameplayTracker");

        return ListenableFuturePool
                .getInstance()
                .submit(new Callable<Optional<LifeCycleManager.LifeCycleNewGameplayTracker>>() {
                    @Override
                    public Optional<LifeCycleManager.LifeCycleNewGameplayTracker> call() throws Exception {
                        // The Lazy is read inside the task, so the blocking waits in
                        // createNewGameplayTracker run on a pool thread.
                        return provider.get();
                    }
                });
    }
}
