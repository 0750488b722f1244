/*
 * Builds the analytics manager from the SDK, a context, an API client and both settings objects,
 * with an asynchronous variant that runs the build on the shared future pool. An interrupted or
 * failed wait, or an absent settings value, yields an absent manager instead of an exception.
 */
package com.norrara.sdk.dagger.providers;

import android.content.Context;

import dagger.Lazy;

import com.norrara.sdk.SDK;
import com.norrara.sdk.analytics.AnalyticsManager;
import com.norrara.sdk.concurrent.ListenableFuturePool;
import com.norrara.sdk.firebase.models.AnalyticsSettings;
import com.norrara.sdk.firebase.models.AppSettings;
import com.norrara.sdk.log.LogF;
import com.norrara.sdk.utils.ApiClient;
import com.norrara.sdk.utils.AppTag;
import com.google.common.base.Optional;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public class AnalyticsManagerProvider {
    private final static String TAG = AppTag.getTag();

    /**
     * Waits on the calling thread in the order sdk, analytics settings, app settings. Unlike
     * provideAdManager, missing app settings get no default: Optional.get throws
     * IllegalStateException when absent, and the catch returns absent.
     */
    public Optional<AnalyticsManager> provideAnalyticsManager(
            ListenableFuture<SDK> sdkFuture,
            Context context,
            ApiClient apiClient,
            ListenableFuture<Optional<AnalyticsSettings>> analyticsSettingsFuture,
            ListenableFuture<Optional<AppSettings>> appSettingsFuture
    ) {
        SDK sdk;
        AnalyticsSettings analyticsSettings;
        AppSettings appSettings;
        try {
            sdk = sdkFuture.get();
            analyticsSettings = analyticsSettingsFuture.get().get();
            appSettings = appSettingsFuture.get().get();
        } catch (InterruptedException | ExecutionException | IllegalStateException e) {
            return Optional.absent();
        }
        return Optional.of(new AnalyticsManager(sdk, context, apiClient, analyticsSettings, appSettings));
    }

    /**
     * Returns immediately; provider.get runs on a pool thread, so the blocking waits in
     * provideAnalyticsManager do not hold up the caller.
     */
    public ListenableFuture<Optional<AnalyticsManager>> provideAnalyticsManagerAsync(final Lazy<Optional<AnalyticsManager>> provider) {
        LogF.log(TAG, "Provides AnalyticsManager");
        return ListenableFuturePool.getInstance().submit(new Callable<Optional<AnalyticsManager>>() {
            @Override
            public Optional<AnalyticsManager> call() throws Exception {
                return provider.get();
            }
        });
    }

}
