/*
 * Builds an ad manager from six future dependencies plus a context and device info, and offers an
 * asynchronous variant. provideAdManager waits on each future and passes the results to the
 * AdManager constructor. provideAdManagerAsync submits a lazily supplied result to the shared
 * future pool, so whoever asks for it does not block.
 */
package com.norrara.sdk.dagger.providers;

import android.content.Context;

import dagger.Lazy;

import com.norrara.sdk.SDK;
import com.norrara.sdk.ads.AdManager;
import com.norrara.sdk.analytics.AnalyticsManager;
import com.norrara.sdk.concurrent.ListenableFuturePool;
import com.norrara.sdk.firebase.models.AppSettings;
import com.norrara.sdk.firebase.models.LSG;
import com.norrara.sdk.firebase.models.LSGRules;
import com.norrara.sdk.firebase.models.LSGSettings;
import com.norrara.sdk.log.LogF;
import com.norrara.sdk.utils.AppTag;
import com.norrara.sdk.utils.DeviceInfo;
import com.google.common.base.Optional;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public class AdManagerProvider {
    /**
     * Log tag used by every message from this provider.
     */
    private final static String TAG = AppTag.getTag();

    /**
     * Blocks the calling thread on each future in turn. An interrupted wait, a failed dependency or
     * an absent analytics manager returns absent instead of throwing.
     */
    Optional<AdManager> provideAdManager(
            ListenableFuture<SDK> sdkFuture,
            Context context,
            ListenableFuture<Optional<AppSettings>> appSettingsFuture,
            DeviceInfo deviceInfo,
            ListenableFuture<Optional<AnalyticsManager>> analyticsManagerFuture,
            ListenableFuture<LSG> lsgFuture,
            ListenableFuture<LSGSettings> lsgSettingsFuture,
            ListenableFuture<LSGRules> lsgRulesFuture
    ) {
        LogF.log(TAG, "Provides AdManager");
        SDK sdk;
        AnalyticsManager analyticsManager;
        AppSettings appSettings;
        LSG lsg;
        LSGSettings lsgSettings;
        LSGRules lsgRules;
        try {
            sdk = sdkFuture.get();
            // The outer get waits on the future. The inner get is Guava's Optional.get, so an
            // absent manager surfaces as IllegalStateException and lands in the catch below.
            analyticsManager = analyticsManagerFuture.get().get();
            Optional<AppSettings> appSettingsOptional = appSettingsFuture.get();
            // Missing app settings do not fail the build the way a missing analytics manager does;
            // AppSettings.createDefault is used instead.
            appSettings = appSettingsOptional.isPresent() ? appSettingsOptional.get() : AppSettings.createDefault();
            // Futures are awaited in this fixed order, so a slow earlier future delays reading all
            // later ones, and a failure in an earlier one skips the rest.
            lsg = lsgFuture.get();
            lsgSettings = lsgSettingsFuture.get();
            lsgRules = lsgRulesFuture.get();
        } catch (InterruptedException | ExecutionException | IllegalStateException e) {
            LogF.log(TAG, "Couldn't provide AdManager because on of the dependencies didn't load", e);
            return Optional.absent();
        }
        // Reached only when every wait above succeeded; the context and device info are passed
        // through as received.
        return Optional.of(new AdManager(sdk, context, appSettings, deviceInfo, analyticsManager, lsg, lsgSettings, lsgRules));
    }

    /**
     * Returns at once with a future from the shared pool; the blocking waits in provideAdManager
     * happen only when a pool thread calls provider.get.
     */
    ListenableFuture<Optional<AdManager>> provideAdManagerAsync(final Lazy<Optional<AdManager>> provider) {
        LogF.log(TAG, "Provides AdManagerAsync");
        return ListenableFuturePool.getInstance().submit(new Callable<Optional<AdManager>>() {
            @Override
            public Optional<AdManager> call() throws Exception {
                // Whether the ad manager is built once or again per call is up to the Lazy; this
                // callable keeps nothing between calls.
                return provider.get();
            }
        });
    }

}
