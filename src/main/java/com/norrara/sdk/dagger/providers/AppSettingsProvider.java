/*
 * Loads app settings by combining a shared defaults node and a per-app node from the Firebase
 * realtime database, then sets an attribution id when one is available. fetchAppSettings builds a
 * new settings object from the cached field and registers both listeners. It then runs a pool task
 * that waits for the listeners and applies the app snapshot before releasing a latch. The calling
 * thread waits on that latch without limit when nothing is cached, otherwise for at most five
 * seconds. provideAppSettingsAsync gives Util.fetchOptional a callback that stores into the cached
 * field.
 */
package com.norrara.sdk.dagger.providers;

import dagger.Lazy;

import com.norrara.sdk.SDK;
import com.norrara.sdk.affiliate.AttributionManager;
import com.norrara.sdk.concurrent.ListenableFuturePool;
import com.norrara.sdk.config.TempCache;
import com.norrara.sdk.firebase.Firebase;
import com.norrara.sdk.firebase.listeners.AppSettingsSingleEventListener;
import com.norrara.sdk.firebase.listeners.DefaultSettingsSingleEventListener;
import com.norrara.sdk.firebase.models.AppSettings;
import com.norrara.sdk.log.LogF;
import com.norrara.sdk.utils.AppTag;
import com.google.common.base.Optional;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.database.DatabaseReference;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

public class AppSettingsProvider {
    private final static String TAG = AppTag.getTag();

    /**
     * Null until the fetchOptional callback stores a value; what each new object is built from,
     * and whether the wait is bounded, both depend on it.
     */
    private AppSettings settings;

    Optional<AppSettings> fetchAppSettings(
            ListenableFuture<SDK> sdkFuture,
            Firebase firebase,
            ListenableFuture<Optional<AttributionManager>> attributionManager
    ) {
        LogF.log(TAG, "Provides AppSettings");

        // Built from the cached value, which may be null; every non-absent return below hands back
        // this object.
        final AppSettings appSettings = new AppSettings(settings);
        SDK sdk;

        try {
            // The SDK is needed before any database path can be built, because the per-app path
            // contains its app id.
            sdk = sdkFuture.get();
        } catch (InterruptedException | ExecutionException | IllegalStateException e) {
            LogF.log(TAG, "Couldn't resolve necessary futures for AppSettings", e);
            // Returns the object built from the cache when a cached value exists, otherwise
            // absent.
            return settings != null ? Optional.of(appSettings) : Optional.<AppSettings>absent();
        }

        DatabaseReference defaultsRef = firebase.getDatabase().getReference(String.format("%s/%s", Firebase.ROOT_KEY, Firebase.APP_DEFAULT_CONFIG_ROOT_KEY));
        // An absent app id is formatted by %s as the text null, so the path then ends in the
        // segment null.
        DatabaseReference appsRef = firebase.getDatabase().getReference(String.format("%s/%s/%s", Firebase.ROOT_KEY, Firebase.APP_CONFIG_ROOT_KEY, sdk.getAppId().orNull()));

        boolean wait = this.settings == null;
        final DefaultSettingsSingleEventListener defaultSettingsSingleEventListener = new DefaultSettingsSingleEventListener(appSettings);
        final AppSettingsSingleEventListener appSettingsSingleEventListener = new AppSettingsSingleEventListener(appSettings);
        // Count of one: only the pool task counts it down, after both listener waits and
        // applySnapshot.
        final CountDownLatch latch = new CountDownLatch(1);

        // Both listeners are registered before the task starts waiting, so their responses can
        // release the await calls below.
        defaultsRef.addListenerForSingleValueEvent(defaultSettingsSingleEventListener);
        appsRef.addListenerForSingleValueEvent(appSettingsSingleEventListener);

        // Defaults are read first so the app specific values are applied on top of them
        ListenableFuturePool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // An interrupt is swallowed and the task moves on, so applySnapshot still runs
                    // and the latch is still released.
                    defaultSettingsSingleEventListener.await();
                } catch (InterruptedException ignored) {
                }
                try {
                    appSettingsSingleEventListener.await();
                } catch (InterruptedException ignored) {
                }

                // This task is not cancelled when the caller's bounded wait times out, so
                // applySnapshot can still run after fetchAppSettings has returned.
                appSettingsSingleEventListener.applySnapshot();
                latch.countDown();
            }
        });

        // Without cached settings wait for Firebase; otherwise give it at most 5 seconds
        if (wait) {
            try {
                latch.await();
            } catch (InterruptedException e) {
                LogF.log(TAG, "Waiting on Firebaseresponse got interrupted", e);
                // In wait mode the field was null when checked, so this returns absent unless a
                // value was stored in the meantime.
                return settings != null ? Optional.of(appSettings) : Optional.<AppSettings>absent();
            }
        } else {
            boolean firebaseResponseWaitSuccessful = false;
            try {
                // Returns false after 5 seconds without a countdown; an interrupt also leaves the
                // flag false and leads to the warning.
                firebaseResponseWaitSuccessful = latch.await(5L, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            if (!firebaseResponseWaitSuccessful) {
                // The log says empty when no uuid has been set on the object.
                LogF.warn(TAG, "Didn't wait for AppSettingsListeners, stick to default AppSettings (" + (appSettings.getUuid() == null ? "empty)" : "not empty)"));
            }
        }

        AttributionManager attrManager;
        try {
            // The attribution lookup happens after the settings wait and adds to the total time.
            // An absent manager or a failed future returns the settings without an aid.
            attrManager = attributionManager.get().get();
        } catch (InterruptedException | ExecutionException | IllegalStateException e) {
            return Optional.of(appSettings);
        }
        String attributionId = attrManager.getAttributionId();
        // A null attribution id leaves whatever aid the object already holds.
        if (attributionId != null) {
            appSettings.setAid(attributionId);
        }

        return Optional.of(appSettings);
    }

    /**
     * The callback writes into the same field fetchAppSettings reads, so a stored value changes
     * what later fetches build from and how long they wait.
     */
    ListenableFuture<Optional<AppSettings>> provideAppSettingsAsync(TempCache tempCache, Lazy<Optional<AppSettings>> provider) {
        LogF.log(TAG, "Provides AppSettingsAsync");
        return Util.fetchOptional(tempCache, provider, AppSettings.class, new Util.DefaultValueSetter<AppSettings>() {
            @Override
            public void set(AppSettings value) {
                settings = value;
            }
        });
    }

}
