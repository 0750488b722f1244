/*
 * Builds FAFirebaseAnalytics from a Context plus the app settings and SDK futures. If either
 * future fails, null is passed in its place. The async variant submits the lazy construction to
 * ListenableFuturePool, so both blocking waits happen on a pool thread.
 */
package com.norrara.sdk.dagger.providers;

import android.content.Context;

import dagger.Lazy;

import com.norrara.sdk.SDK;
import com.norrara.sdk.concurrent.ListenableFuturePool;
import com.norrara.sdk.firebase.FAFirebaseAnalytics;
import com.norrara.sdk.firebase.models.AppSettings;
import com.norrara.sdk.log.LogF;
import com.norrara.sdk.utils.AppTag;
import com.google.common.base.Optional;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public class FirebaseAnalyticsProvider {

    private static final String TAG = AppTag.getTag();

    FAFirebaseAnalytics providesFirebaseAnalytics(Context context, ListenableFuture<SDK> sdkFuture, ListenableFuture<Optional<AppSettings>> appSettingsFuture) {
        // Both start as null and stay null if their wait fails, so FAFirebaseAnalytics receives
        // null settings or a null SDK in those cases.
        AppSettings settings = null;
        SDK sdk = null;

        try {
            // The outer get waits on the future. The inner Optional.get throws
            // IllegalStateException when no settings are present; that is caught, logged as a
            // warning, and settings stay null.
            settings = appSettingsFuture.get().get();
        } catch (InterruptedException | ExecutionException | IllegalStateException e) {
            LogF.warn(TAG, "No AppSettings are provided");
        }

        try {
            // A failed or interrupted SDK future is ignored without logging, and sdk stays null.
            sdk = sdkFuture.get();
        } catch (InterruptedException | ExecutionException ignored) {
        }

        return new FAFirebaseAnalytics(context, sdk, settings);
    }

    ListenableFuture<FAFirebaseAnalytics> providesFirebaseAnalyticsAsync
            (final Lazy<FAFirebaseAnalytics> provider)
    {
        return ListenableFuturePool.getInstance().submit(
                new Callable<FAFirebaseAnalytics>() {
                    @Override
                    public FAFirebaseAnalytics call() throws Exception {
                        // Resolved on the pool thread, so the two waits in
                        // providesFirebaseAnalytics do not block the caller.
                        return provider.get();
                    }
                });
    }
}
