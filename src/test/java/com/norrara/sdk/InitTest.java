/*
 * Robolectric tests of NorraraGameServices.init against the stub API server. Each test starts the
 * server and the SDK provider, calls init, and then waits through SdkHost.awaitTrue, which runs
 * the main looper. The tests then check the logged ad request, the analytics hits and the cached
 * attribution id. The fields collect what the SDK callback and the AdEvents listeners report, so a
 * condition can wait on them. Tests that set the database file property rely on stopServer to
 * clear it again.
 */
package com.norrara.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import com.gamevendor.api.StubApiServer;
import com.google.firebase.database.FirebaseDatabase;
import com.norrara.sdk.ads.AdEvents;
import com.norrara.sdk.firebase.models.LSGSettings;
import com.norrara.sdk.utils.CacheUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * init reads the settings, sets up ads and tracks the gameplay.
 */
@RunWith(RobolectricTestRunner.class)
public class InitTest {

    private StubApiServer server;
    /**
     * Holds each message passed to the SDK callback; an empty string is a successful call.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * Entries are prefixed with the listener's name, so a second init can be told apart from the
     * first.
     */
    private final List<String> adEventsHeard = new ArrayList<>();

    @Before
    public void startServer() {
        server = SdkHost.startApiServer();
    }

    @After
    public void stopServer() {
        server.stop();
        // Tests that point the database at another file would otherwise leak that setting into
        // later tests.
        System.clearProperty(FirebaseDatabase.FILE_PROPERTY);
    }

    private SDKCallback callback() {
        return results::add;
    }

    private AdEvents adEvents(final String name) {
        return new AdEvents() {
            @Override public void onAdClosed() { }
            @Override public void onAdFailedToLoad(int errorCode) { adEventsHeard.add(name + " failed " + errorCode); }
            @Override public void onAdLeftApplication() { }
            @Override public void onAdOpened() { }
            @Override public void onAdLoaded() { adEventsHeard.add(name + " loaded"); }
        };
    }

    private static int views() {
        // Counts the screen views sent on the global tracker UA-22222-1, so a later call can prove
        // that no extra view went out.
        return (int) SdkHost.logs("GAv4", "send UA-22222-1").stream().filter(hit -> hit.contains("&t=screenview")).count();
    }

    private void initAndWait(String appId, boolean testMode) throws Exception {
        new NorraraGameServices().init(appId, testMode, callback(), adEvents("first"));
        // Init is done only when all four things have happened: the callback reported success, the
        // first ad loaded, the server saw one gameplay hit, and the global tracker sent a hit.
        SdkHost.awaitTrue(() -> results.contains("") && adEventsHeard.contains("first loaded")
                && server.getGameplayHits() == 1 && !SdkHost.logs("GAv4", "send UA-22222-1 {").isEmpty());
    }

    @Test
    public void initSetsUpAdsAndTracksGameplayOnce() throws Exception {
        SDK sdk = SdkHost.startSdk();
        initAndWait("com.example.game", false);

        // The app's node wins over the defaults; the aid is the app's, or the attribution id when
        // the lookup was answered before the settings were read.
        String request = SdkHost.logs("Ads", "loadAd").get(0);
        // The backreference \1 forces the targeting key a= to equal the id at the end of the ad
        // unit path, whichever of the two ids it is.
        assertTrue(request, request.matches("loadAd /6499/ExampleGame//(A-EXAMPLE-GAME|A-ATTRIB-0042) targeting=\\{a=\\1, "
                + "uuid=3f1c2a9e-game-0001, game=com.example.game, gametype=android-app, pr=de_phone_puzzle, adcount=00, dc=phone\\} "
                + "contentUrl=https://api.adsdk.example/sda/description/com.example.game testDevices=\\[\\]"));
        CacheUtil cache = new CacheUtil(sdk.getContext());
        // The attribution lookup may finish after init, so the cache is polled rather than read
        // once.
        SdkHost.awaitTrue(() -> "A-ATTRIB-0042".equals(cache.get("attributionId", String.class)));
        String view = SdkHost.logs("GAv4", "send UA-22222-1").get(0);
        assertTrue(view, view.contains("&cd=com.example.game") && view.contains("&t=screenview"));
        // Snapshot of the screen views so far, used to show that the second init sends none.
        int views = views();

        // A second init with the same id only hands over the new AdEvents.
        results.clear();
        new NorraraGameServices().init("com.example.game", false, callback(), adEvents("second"));
        SdkHost.awaitTrue(() -> results.contains(""));
        // A reload is forced here so that the newly handed-over listener can hear a load.
        SDK.getComponent().getAdManagerFuture().get().get().initAds();
        SdkHost.awaitTrue(() -> adEventsHeard.contains("second loaded"));
        // The second init sends no new gameplay hit and no new view, and only the forced reload
        // adds a second ad request.
        assertEquals(1, server.getGameplayHits());
        assertEquals(2, SdkHost.logs("Ads", "loadAd").size());
        assertEquals(views, views());
    }

    @Test
    public void testModeUsesTestAdUnitTrackingIdAndDevice() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Test mode puts a hash of this id into testDevices; without an id there would be nothing
        // to hash.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "example-device-id");
        SdkHost.startSdk();
        initAndWait("com.example.game", true);

        String request = SdkHost.logs("Ads", "loadAd").get(0);
        assertTrue(request, request.startsWith("loadAd /6499/example/interstitial "));
        assertTrue(request, request.endsWith("testDevices=[56F71F5F2AF3679EC1DA4CD0FF3B359E]"));
        // Test mode creates its app tracker with UA-11111-9 rather than the normal id.
        assertEquals(1, SdkHost.logs("GAv4", "newTracker UA-11111-9").size());
        assertEquals("Norrara SDK is running in test mode", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storedAttributionIdReplacesTheAid() throws Exception {
        // Written before the provider starts, so the SDK finds the id already cached.
        new CacheUtil(RuntimeEnvironment.getApplication()).put("attributionId", "A-STORED-7");
        SdkHost.startSdk();
        initAndWait("com.example.game", false);

        assertTrue(SdkHost.logs("Ads", "loadAd").get(0).startsWith("loadAd /6499/ExampleGame//A-STORED-7 targeting={a=A-STORED-7, "));
        // With an id already stored, no tracking-url lookup is logged.
        assertTrue(SdkHost.logs("AttributionManager", "tracking url").isEmpty());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void emptyAttributionIsStoredAsNoneAndNotLookedUpAgain() throws Exception {
        SDK sdk = SdkHost.startSdk();
        initAndWait("com.example.game", false);
        CacheUtil cache = new CacheUtil(sdk.getContext());
        // The empty answer from the attribution lookup is cached as the literal "NONE".
        SdkHost.awaitTrue(() -> "NONE".equals(cache.get("attributionId", String.class)));

        SDK restarted = SdkHost.startSdk();
        // A second provider start with the same cache: the id reads as null and the total count of
        // lookups stays at one.
        restarted.initialize("com.example.game", false);
        assertNull(SdkHost.await(SDK.getComponent().getAttributionManagerFuture()).get().getAttributionId());
        assertEquals(1, SdkHost.logs("AttributionManager", "tracking url").size());
    }

    @Test
    public void anUnreadableDatabaseStillCompletesInitWithoutAnAdUnit() throws Exception {
        // A database file that does not exist makes the settings unreadable.
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, "missing.json");
        SdkHost.startSdk();

        new NorraraGameServices().init("com.example.game", false, callback(), adEvents("first"));
        // Init still reports success, but the ad fails with error code 1.
        SdkHost.awaitTrue(() -> results.contains("") && adEventsHeard.contains("first failed 1"));
        // Without settings the ad unit and the pr targeting value are both null.
        assertTrue(SdkHost.logs("Ads", "loadAd null ").get(0).contains("pr=null"));
    }

    @Test
    public void settingsWithoutOptionalKeysKeepWhatTheyHad() throws Exception {
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, "src/test/resources/settings-without-optional-keys.json");
        SdkHost.startSdk().initialize("com.example.game", false);

        // The app's ad settings lack min_s_between, so the defaults' 90 stays.
        assertEquals(Integer.valueOf(90), SdkHost.await(SDK.getComponent().getAppSettingsFuture()).get().getMinSBetween());
        LSGSettings lsgSettings = SdkHost.await(SDK.getComponent().getLsgSettingsFuture());
        // The endpoint is still present, while the random-all rules are absent.
        assertEquals("https://geoip.gamevendor.example/geo", lsgSettings.getEndpoint().get());
        assertFalse(lsgSettings.getRandomAllRules().isPresent());
    }
}
