/*
 * Robolectric tests of showAd, forceAd, levelUp, gameOver and submitHighscore. Each test inits the
 * SDK, then has each call open the loading screen, which shows the interstitial after 1 s. The
 * recorded events combine the AdEvents callbacks with SDKCallback results, each tagged by the call
 * that made it, so one list shows the exact order. callAndAwaitPosted and ShadowSystemClock let a
 * test queue the game's check behind, or ahead of, work on the main looper without running it.
 * This shows the refusal messages for the SDK still starting, the ad still loading or already up,
 * the cooldown, and a closed activity.
 */
package com.norrara.sdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.gamevendor.api.StubApiServer;
import com.norrara.sdk.NorraraGameServices;
import com.norrara.sdk.SDKCallback;
import com.norrara.sdk.SdkHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * showAd and its variants show the interstitial through the loading screen, or tell the
 * callback why not.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowAdTest {

    /**
     * Thread-safe list because the init callback arrives from a pool thread while the test thread
     * reads the list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final NorraraGameServices services = new NorraraGameServices();
    private StubApiServer server;
    private Activity game;

    private final AdEvents adEvents = new AdEvents() {
        @Override public void onAdClosed() { events.add("closed"); }
        @Override public void onAdFailedToLoad(int errorCode) { events.add("failed " + errorCode); }
        @Override public void onAdLeftApplication() { events.add("left"); }
        @Override public void onAdOpened() { events.add("opened"); }
        @Override public void onAdLoaded() { events.add("loaded"); }
    };

    private SDKCallback record(final String call) {
        // Entries read like: showAd "" for success, or the call name with the error text.
        return errorMessage -> events.add(call + " \"" + errorMessage + "\"");
    }

    @Before
    public void setUp() {
        server = SdkHost.startApiServer();
        SdkHost.startSdk();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void init() throws Exception {
        services.init("com.example.game", false, record("init"), adEvents);
        SdkHost.awaitTrue(() -> events.contains("init \"\"") && events.contains("loaded"));
        // Clearing here leaves only the events of the call under test.
        events.clear();
    }

    private Activity launchLoadingScreen() throws Exception {
        return SdkHost.launchStartedForResult(game, LoadingScreenActivity.class);
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Makes the game's call; waits, without running the main looper, till it posts its check. */
    private static void callAndAwaitPosted(Runnable call) throws InterruptedException {
        ShadowPausedMessageQueue queue =
                (ShadowPausedMessageQueue) shadowOf(Looper.getMainLooper().getQueue());
        // The posted check is noticed by the queue growing; the looper is not run, so the check
        // stays queued behind what is already there.
        int queued = queue.internalGetSize();
        call.run();
        // Gives up after about 2000 sleeps of 1 ms without failing; the later assertions would
        // then fail instead.
        for (int i = 0; i < 2000 && queue.internalGetSize() == queued; i++) {
            Thread.sleep(1);
        }
    }

    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }

    @Test
    public void showAdShowsTheInterstitialThroughTheLoadingScreen() throws Exception {
        init();
        // Before any close the 60 s cooldown counts from boot, at 0 on Robolectric's clock.
        idleFor(61);
        services.showAd(false, record("showAd"), game);
        Activity loading = launchLoadingScreen();
        // The loading screen shows the ad after 1 s, and here the ad closes within that same
        // second.
        idleFor(1);

        assertTrue(loading.isFinishing());
        // The close reaches AdEvents first, then showAd's callback, then the reload's "loaded".
        assertEquals(List.of("opened", "closed", "showAd \"\"", "loaded"), events);
        // The reload counts the one ad just shown.
        assertTrue(logged("Ads", "adcount=01"));
        SdkHost.awaitTrue(() -> logged("GAv4", "&ea=Show"));
        // 62 s since the app started: 61 s idled, then the loading screen's 1 s.
        assertTrue(logged("GAv4",
                "&ea=Show, &ec=AdEvent, &el=Interstitial 00, &ev=62, &ni=0, &t=event, "
                        + "&tid=UA-22222-1}"));
    }

    @Test
    public void refusesWhileTheSdkOrTheAdIsStillLoading() throws Exception {
        services.showAd(false, record("showAd"), game);
        // Before init the call is refused at once, on the calling thread.
        assertEquals(List.of("showAd \"ShowAd failed, Norrara SDK is still intitializing\""),
                events);

        // The init callback comes from the pool; the main looper has not yet run the ad's load.
        services.init("com.example.game", false, record("init"), adEvents);
        // Waits on the callback alone, without idling the looper, so the ad's load is still
        // queued.
        for (int i = 0; i < 2000 && !events.contains("init \"\""); i++) {
            Thread.sleep(10);
        }
        callAndAwaitPosted(() -> services.submitHighscore(100, 1, record("submitHighscore"), game));
        SdkHost.awaitTrue(() -> events.contains("loaded"));
        // The check was queued before the load ran, so it found the ad still loading.
        assertTrue(events.contains("submitHighscore \"Interstitial ad is still being loaded\""));
    }

    @Test
    public void cooldownRefusesShowAdButNotForceAdAndOneAdShowsAtATime() throws Exception {
        init();
        services.forceAd(record("first"), game);
        launchLoadingScreen();
        // The first ad closes 1 s after the loading screen appears, so 58 s later the 60 s
        // cooldown has not passed.
        idleFor(59); // the first ad closes after 1 s: 58 s since the close
        events.clear();

        services.levelUp(record("levelUp"), game);
        // The cooldown refusal is reported through the callback, not thrown.
        SdkHost.awaitTrue(() -> !events.isEmpty());
        services.forceAd(record("forceAd"), game);
        launchLoadingScreen();
        // The second loading screen is up, so this call is refused, yet it becomes the one that
        // hears the close.
        services.forceAd(record("again"), game);
        SdkHost.awaitTrue(() -> events.size() == 2);
        idleFor(1);

        // Each call replaces the pending close callback, so the latest caller hears the close.
        assertEquals(List.of("levelUp \"Interstitial cooldown\"",
                "again \"Already showing interstitial.\"",
                "opened", "closed", "again \"\"", "loaded"), events);
    }

    @Test
    public void showAdWhileTheAdIsUpIsRefusedAsNotLoaded() throws Exception {
        init();
        services.forceAd(record("forceAd"), game);
        launchLoadingScreen();
        // The loading screen's show is due; the game asks again before the ad closes.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        callAndAwaitPosted(() -> services.gameOver(record("gameOver"), game));
        SdkHost.awaitTrue(() -> events.contains("loaded"));

        // The refusal says "not loaded" while the ad is up, and the close still goes to gameOver,
        // the latest caller.
        assertEquals(List.of("gameOver \"Interstitial ad not loaded\"",
                "opened", "closed", "gameOver \"\"", "loaded"), events);
    }

    @Test
    public void showAdOnAClosedActivityTellsTheCallback() throws Exception {
        init();
        Activity closed = Robolectric.buildActivity(Activity.class).setup().get();
        // A finished activity is refused before any loading screen is started.
        closed.finish();

        services.forceAd(record("forceAd"), closed);
        SdkHost.awaitTrue(() -> !events.isEmpty());

        assertEquals(List.of("forceAd \"Provided Activity on which an ad would have been shown has been closed.\""),
                events);
    }

    @Test
    public void loadingScreenClosesItselfWithoutACallerOrFromASavedState() {
        // Without a calling activity the loading screen finishes during setup.
        assertTrue(Robolectric.buildActivity(LoadingScreenActivity.class).setup().get()
                .isFinishing());

        ActivityController<LoadingScreenActivity> restored =
                Robolectric.buildActivity(LoadingScreenActivity.class);
        shadowOf(restored.get()).setCallingActivity(game.getComponentName());
        // A non-null saved state makes it finish even when it has a caller.
        assertTrue(restored.setup(new Bundle()).get().isFinishing());
    }
}
