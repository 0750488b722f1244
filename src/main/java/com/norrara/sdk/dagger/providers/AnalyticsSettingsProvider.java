/*
 * Loads analytics settings from the Firebase realtime database and exposes them both directly and
 * as a future. fetchAnalyticsSettings builds a new settings object from the cached field and
 * registers a single value listener on the analytics settings path. Whether a cached value exists
 * decides if it waits without limit or for at most five seconds. provideAnalyticsSettingsAsync
 * delegates to Util.fetchOptional with a callback that, when called, stores a value into that same
 * field, turning later fetches into bounded waits.
 */
package com.norrara.sdk.dagger.providers;

import dagger.Lazy;

import com.norrara.sdk.config.TempCache;
import com.norrara.sdk.firebase.Firebase;
import com.norrara.sdk.firebase.listeners.AnalyticsSettingsSingleEventListener;
import com.norrara.sdk.firebase.models.AnalyticsSettings;
import com.norrara.sdk.log.LogF;
import com.norrara.sdk.utils.AppTag;
import com.google.common.base.Optional;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.database.DatabaseReference;

import java.util.concurrent.TimeUnit;

public class AnalyticsSettingsProvider {
    private final static String TAG = AppTag.getTag();

    /**
     * Null means no value has been stored yet, which makes fetchAnalyticsSettings wait without a
     * time limit.
     */
    private AnalyticsSettings settings;

    Optional<AnalyticsSettings> fetchAnalyticsSettings(com.norrara.sdk.firebase.Firebase firebase) {
        // The path is ROOT_KEY and ANALYTICS_SETTINGS_KEY joined with a slash.
        DatabaseReference analyticsRef = firebase.getDatabase()
                .getReference(String.format("%s/%s", Firebase.ROOT_KEY, Firebase.ANALYTICS_SETTINGS_KEY));

        // A new object built from the cached value, possibly null, is handed to the listener; the
        // field itself is not reassigned here.
        AnalyticsSettings analyticsSettings = new AnalyticsSettings(settings);
        boolean wait = this.settings == null;
        AnalyticsSettingsSingleEventListener analyticsSettingsSingleEventListener = new AnalyticsSettingsSingleEventListener(analyticsSettings);

        // Registered before waiting, so the listener's response can release the await calls below.
        analyticsRef.addListenerForSingleValueEvent(analyticsSettingsSingleEventListener);

        // Without cached settings wait for Firebase; otherwise give it at most 5 seconds
        if (wait) {
            try {
                analyticsSettingsSingleEventListener.await();
            } catch (InterruptedException e) {
                // With no cached value, an interrupted wait gives absent.
                return Optional.absent();
            }
        } else {
            boolean firebaseResponseWaitSuccessful = false;
            try {
                firebaseResponseWaitSuccessful = analyticsSettingsSingleEventListener.awaitWithTimeout(5L, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // With a cached value, an interrupt still returns the object built from it rather
                // than absent.
                return Optional.of(analyticsSettings);
            }
            if (!firebaseResponseWaitSuccessful) {
                // On a timeout the object is returned as it stands; the log says empty when its
                // global tracker is null.
                LogF.warn(TAG, "Didn't wait for AnalyticsSettingsListener, stick to empty/default AppSettings (" + (analyticsSettings.getGlobalTracker() == null ? "empty)" : "not empty)"));
            }
        }

        return Optional.of(analyticsSettings);
    }

    /**
     * The Lazy from the factory is passed through to Util.fetchOptional together with the temp
     * cache and the class token.
     */
    ListenableFuture<Optional<AnalyticsSettings>> provideAnalyticsSettingsAsync(TempCache tempCache, Lazy<Optional<AnalyticsSettings>> provider) {
        LogF.log(TAG, "Provides AnalyticsManager");
        return Util.fetchOptional(tempCache, provider, AnalyticsSettings.class, new Util.DefaultValueSetter<AnalyticsSettings>() {
            @Override
            public void set(AnalyticsSettings value) {
                settings = value;
            }

        });
    }

}
