/*
 * Exercises TempCache, which keeps a settings object in CacheUtil under its class name, with its
 * save time under "last_saved_millis" plus that name. The first test starts the SDK three times. A
 * normal start fills the cache, a start with the database file missing is served wholly from the
 * cache, and a start with the stamp backdated past 30 minutes reads fresh values that are merged
 * over the stale copy. The other tests call getOptional directly to pin down the expiry boundary
 * and the ignore-expiration flag.
 */
package com.norrara.sdk.config;

import static com.norrara.sdk.SdkHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.gamevendor.api.StubApiServer;
import com.google.common.base.Optional;
import com.google.firebase.database.FirebaseDatabase;
import com.norrara.sdk.SDK;
import com.norrara.sdk.SdkHost;
import com.norrara.sdk.dagger.components.SDKComponent;
import com.norrara.sdk.firebase.models.AppSettings;
import com.norrara.sdk.utils.CacheUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Settings are kept 30 minutes; past that the stale copy is the default under a fresh read.
 */
@RunWith(RobolectricTestRunner.class)
public class TempCacheTest {
    private static final long DURATION = TimeUnit.MINUTES.toMillis(30);
    /**
     * The key of the AppSettings save time; writing it is how a test sets the age of the entry.
     */
    private static final String STAMP = "last_saved_millis" + AppSettings.class.getName();

    private final CacheUtil cacheUtil = new CacheUtil(RuntimeEnvironment.getApplication());
    private StubApiServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        // The property names the database file for the next start, and clearing it restores the
        // default file for the next test.
        System.clearProperty(FirebaseDatabase.FILE_PROPERTY);
    }

    private static SDKComponent startAndInit() {
        SdkHost.startSdk().initialize("com.example.game", false);
        return SDK.getComponent();
    }

    @Test
    public void secondStartServesTheCacheAndRefreshesItAfter30Minutes() throws Exception {
        server = SdkHost.startApiServer();
        SDKComponent first = startAndInit();
        // Awaiting all three futures ensures the first start has written its values before the
        // second start.
        await(first.getAppSettingsFuture());
        await(first.getAnalyticsSettingsFuture());
        await(first.getGeoApiFuture());

        // Within 30 minutes nothing is read: the database is gone, yet every value comes back.
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, "missing.json");
        SDKComponent second = startAndInit();
        AppSettings cached = await(second.getAppSettingsFuture()).get();
        assertTrue(cached.isLoadedFromCache());
        assertEquals("3f1c2a9e-game-0001", cached.getUuid());
        assertEquals("UA-22222-1", await(second.getAnalyticsSettingsFuture()).get().getGlobalTracker());
        assertTrue(await(second.getLsgSettingsFuture()).isLoadedFromCache());
        assertTrue(await(second.getGeoApiFuture()).isLoadedFromCache());

        // Past 30 minutes a fresh read (here only a new uuid) is laid over the stale copy and cached.
        cacheUtil.put(STAMP, System.currentTimeMillis() - DURATION - 1);
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, "src/test/resources/app-uuid-only.json");
        AppSettings fresh = await(startAndInit().getAppSettingsFuture()).get();
        assertFalse(fresh.isLoadedFromCache());
        assertEquals("uuid-from-fresh-read", fresh.getUuid());
        // The fresh file holds only a uuid, so the tracking id still comes from the stale copy
        // underneath.
        assertEquals("UA-11111-1", fresh.getTrackingId());
        assertEquals("uuid-from-fresh-read", cacheUtil.get(AppSettings.class.getName(), AppSettings.class).getUuid());
        // Storing the fresh value also renewed the stamp.
        assertTrue(System.currentTimeMillis() - cacheUtil.get(STAMP, Long.class) < DURATION);
    }

    /** Whether a value saved exactly ageMillis ago is fetched anew (retried until no ms passed). */
    private boolean fetchesAtAge(long ageMillis) {
        TempCache cache = new TempCache(30, TimeUnit.MINUTES, cacheUtil);
        cacheUtil.put(AppSettings.class.getName(), new AppSettings().setUuid("cached"));
        // A one-element array, so the lambda can set the flag.
        boolean[] fetched = new boolean[1];
        long now;
        do {
            now = System.currentTimeMillis();
            // The stamp is written relative to now. The loop repeats if the clock ticked before
            // getOptional returned, because the real age would then be ageMillis + 1.
            cacheUtil.put(STAMP, now - ageMillis);
            fetched[0] = false;
            cache.getOptional(AppSettings.class, () -> {
                fetched[0] = true;
                // Absent means no fresh value; the test only needs to know whether the fetch ran.
                return Optional.absent();
            }, null, false);
        } while (System.currentTimeMillis() != now);
        return fetched[0];
    }

    @Test
    public void anAgeOfExactlyTheDurationCountsAsExpired() {
        assertFalse(fetchesAtAge(DURATION - 1));
        // An age equal to the duration expires while one millisecond less does not, so expiry is
        // age >= duration.
        assertTrue(fetchesAtAge(DURATION));
    }

    @Test
    public void ignoringExpirationServesAnyCachedCopyElseFetchesAndStores() {
        TempCache cache = new TempCache(30, TimeUnit.MINUTES, cacheUtil);
        List<AppSettings> applied = new ArrayList<>();
        AppSettings fetched = new AppSettings().setUuid("fetched");

        // Nothing cached: the fresh value is fetched and stored.
        assertSame(fetched, cache.getOptional(AppSettings.class, () -> Optional.of(fetched), applied::add, true).get());
        assertEquals("fetched", cacheUtil.get(AppSettings.class.getName(), AppSettings.class).getUuid());
        assertTrue(applied.isEmpty());

        // A day-old copy is served and handed to applyValueFn; nothing is fetched.
        cacheUtil.put(STAMP, System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1));
        AppSettings stale = cache.getOptional(AppSettings.class, () -> {
            // The fetch throws, so the test fails if getOptional calls it.
            throw new AssertionError("fetched");
        }, applied::add, true).get();
        assertTrue(stale.isLoadedFromCache());
        assertEquals("fetched", stale.getUuid());
        // applyValueFn receives exactly the cached object that was served.
        assertEquals(Collections.singletonList(stale), applied);
    }
}
