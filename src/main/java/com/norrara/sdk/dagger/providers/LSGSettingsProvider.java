/*
 * Supplies LSGSettings from the Firebase database, with a temporary cache in front. fetchSettings
 * does a one-time read into a single shared settings object. provideSettingsAsync calls TempCache
 * with two callbacks: a pool-backed fetch for fresh data, and a callback that copies a cached
 * value into the same shared object.
 */
package com.norrara.sdk.dagger.providers;

import dagger.Lazy;

import com.norrara.sdk.concurrent.ListenableFuturePool;
import com.norrara.sdk.config.ApplyToCachedValue;
import com.norrara.sdk.config.GetFreshValueAsFuture;
import com.norrara.sdk.config.TempCache;
import com.norrara.sdk.firebase.Firebase;
import com.norrara.sdk.firebase.ValueSetter;
import com.norrara.sdk.firebase.listeners.LSGSettingsSingleEventListener;
import com.norrara.sdk.firebase.models.LSGSettings;
import com.norrara.sdk.log.LogF;
import com.norrara.sdk.utils.AppTag;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.database.DatabaseReference;

import java.util.concurrent.Callable;

public class LSGSettingsProvider {

    private static final String TAG = AppTag.getTag();

    /**
     * Shared object filled by both the fresh-read path and the cached path. fetchSettings returns
     * this same reference rather than a new object.
     */
    private LSGSettings settings = new LSGSettings();

    /**
     * Reads fgs_android/lsg_settings once and waits with no timeout. This call blocks until the
     * single value event fires or the read is cancelled.
     */
    LSGSettings fetchSettings(Firebase firebase) {
        DatabaseReference lsgSettingsRef = firebase.getDatabase().getReference(
                String.format("%s/%s", Firebase.ROOT_KEY, Firebase.LSG_SETTINGS_ROOT_KEY)
        );
        LSGSettingsSingleEventListener listener = new LSGSettingsSingleEventListener(new ValueSetter<LSGSettings>() {
            @Override
            public void set(LSGSettings value) {
                settings.copyFrom(value);
                settings.setLoaded(true);
                // Only the fresh-read path clears the loaded-from-cache flag; the cached-value
                // callback below leaves that flag as it was.
                settings.setLoadedFromCache(false);
            }
        });
        lsgSettingsRef.addListenerForSingleValueEvent(listener);
        try {
            listener.await();
        } catch (InterruptedException e) {
            // The interrupt flag is restored, and settings is returned even though the listener
            // may not have filled it yet.
            Thread.currentThread().interrupt();
        }
        return settings;
    }

    ListenableFuture<LSGSettings> provideSettingsAsync(TempCache tempCache,
            final Lazy<LSGSettings> provider) {
        LogF.debug(TAG, "Provides LSGSettings");
        // Passes LSGSettings.class and two callbacks; TempCache decides whether the fresh fetch or
        // the cached-value callback is used.
        return tempCache.getAsync(
                LSGSettings.class,
                new GetFreshValueAsFuture<LSGSettings>() {
                    @Override
                    public ListenableFuture<LSGSettings> fetch() {
                        return ListenableFuturePool
                                .getInstance()
                                .submit(new Callable<LSGSettings>() {
                                    @Override
                                    public LSGSettings call() throws Exception {
                                        // Reading the Lazy inside the pool task keeps any blocking
                                        // behind it off the caller's thread.
                                        return provider.get();
                                    }
                                });
                    }
                },
                new ApplyToCachedValue<LSGSettings>() {
                    @Override
                    public void apply(LSGSettings value) {
                        // Copies into the shared object instead of replacing it, so references
                        // handed out earlier also see the cached values.
                        settings.copyFrom(value);
                        settings.setLoaded(true);
                    }
                });
    }
}
