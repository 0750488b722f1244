/*
 * Creates an analytics-backed LogF once the analytics manager future completes, wrapped in
 * Optional so a failure yields absent. provideLogFAsync runs that blocking creation on the shared
 * pool and returns its future.
 */
package com.norrara.sdk.dagger.providers;

import dagger.Lazy;

import com.norrara.sdk.analytics.AnalyticsManager;
import com.norrara.sdk.concurrent.ListenableFuturePool;
import com.norrara.sdk.log.LogF;
import com.norrara.sdk.utils.AppTag;
import com.google.common.base.Optional;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public class LoggerWithAnalyticsProvider {

    private static final String TAG = AppTag.getTag();

    Optional<LogF> createLogF(ListenableFuture<Optional<AnalyticsManager>> analyticsFuture) {
        AnalyticsManager analyticsManager;

        try {
            // Blocks on the future, then unwraps the Optional. An absent manager makes
            // Optional.get throw IllegalStateException, which is caught below and turned into
            // absent rather than a LogF with no manager.
            analyticsManager = analyticsFuture.get().get();
        } catch (InterruptedException e) {
            return Optional.absent();
        } catch (ExecutionException e) {
            return Optional.absent();
        } catch (IllegalStateException e) {
            return Optional.absent();
        }

        return Optional.of(new LogF(analyticsManager));
    }

    ListenableFuture<Optional<LogF>> provideLogFAsync(final Lazy<Optional<LogF>> provider) {
        LogF.debug(TAG, "Provides LogF");

        return ListenableFuturePool
                .getInstance()
                .submit(new Callable<Optional<LogF>>() {
                    @Override
                    public Optional<LogF> call() throws Exception {
                        // Reading the Lazy here moves the wait on the analytics future onto a pool
                        // thread.
                        return provider.get();
                    }
                });
    }
}
