/*
 * Robolectric tests of the SDK's life-cycle handling. They drive activities through
 * ActivityController and advance the main looper's clock with idleFor. Fake accelerometer events
 * simulate turning the screen. Before the SDK starts, setup registers an accelerometer and starts
 * the stub server. It then opens one game activity, so every test begins in the foreground. The
 * tests count gameplay hits on the server, screen views on the global tracker, and the "Timelimit"
 * log lines that mark a new gameplay.
 */
package com.norrara.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.gamevendor.api.StubApiServer;
import com.norrara.sdk.ads.LoadingScreenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

/**
 * Back after more than 5 minutes in the background starts a new gameplay; the activities pause
 * and resume orientation tracking, and turning the screen reloads the interstitial.
 */
@RunWith(RobolectricTestRunner.class)
public class LifeCycleTest {

    private SensorManager sensors;
    private StubApiServer server;
    private ActivityController<Activity> game;

    @Before
    public void startSdk() {
        // OrientationEventListener looks the accelerometer up when it is built.
        sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        // Must come before startSdk, which builds the orientation listener that looks the sensor
        // up.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        server = SdkHost.startApiServer();
        SdkHost.startSdk();
        // setup runs create, start and resume, so the app is in the foreground before any test
        // step.
        game = Robolectric.buildActivity(Activity.class).setup();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void backAfterMoreThanFiveMinutesStartsANewGameplayAndTurningReloadsTheAd() throws Exception {
        AtomicReference<String> result = new AtomicReference<>();
        // A null AdEvents is passed on purpose: init must work without an ad listener.
        new NorraraGameServices().init("com.example.game", false, result::set, null);
        SdkHost.awaitTrue(() -> "".equals(result.get()) && server.getGameplayHits() == 1);
        showAnAd();
        int requests = SdkHost.logs("Ads", "loadAd").size();
        // After one shown ad the next request carries adcount=01.
        assertTrue(last(SdkHost.logs("Ads", "loadAd")).contains("adcount=01"));

        game.pause().stop();
        // Stopping the only activity unregisters the orientation listener.
        SdkHost.awaitTrue(() -> shadowOf(sensors).getListeners().isEmpty());
        turnToLandscape(); // paused: no reload
        // 301 s is one second past the limit; exactlyFiveMinutesInTheBackgroundKeepsTheSession
        // shows that 300 s is not enough.
        idleFor(301);
        game.restart().resume();

        SdkHost.awaitTrue(() -> server.getGameplayHits() == 2 && globalViews().size() == 2);
        // The new gameplay's screen view starts a new session.
        assertTrue(last(globalViews()).contains("&sc=start"));
        SdkHost.awaitTrue(() -> !shadowOf(sensors).getListeners().isEmpty());
        turnToLandscape();
        SdkHost.awaitTrue(() -> SdkHost.logs("Ads", "loadAd").size() > requests);
        // Exactly one reload after the turn, and it resets the ad count to 00.
        assertEquals(requests + 1, SdkHost.logs("Ads", "loadAd").size());
        assertTrue(last(SdkHost.logs("Ads", "loadAd")).contains("adcount=00"));
    }

    @Test
    public void exactlyFiveMinutesInTheBackgroundKeepsTheSession() {
        game.pause().stop();
        // The limit is strict: 300 s in the background does not expire the session.
        idleFor(300);
        game.restart().resume();

        assertEquals(0, expiries());
    }

    @Test
    public void aSwitchBetweenActivitiesKeepsTheSessionAndTheCount() {
        LifeCycleManager lifeCycle = SDK.getComponent().getLifeCycleManager();
        ActivityController<Activity> other = Robolectric.buildActivity(Activity.class);
        // The game is only paused, not stopped, before the other activity is created, so the app
        // never counts as being in the background during the 301 s.
        game.pause();
        idleFor(301);
        other.create();
        // The current activity switches as soon as the new activity is created, before it starts.
        assertSame(other.get(), lifeCycle.getCurrentActivity());
        other.start().resume();
        game.stop().destroy();
        assertSame(other.get(), lifeCycle.getCurrentActivity());
        assertEquals(0, expiries());

        // Both activities counted out again: the next return is from the background.
        other.pause().stop();
        // With every activity stopped there is no current activity, so the next resume counts as a
        // return from the background.
        assertNull(lifeCycle.getCurrentActivity());
        idleFor(301);
        other.restart().resume();
        assertEquals(1, expiries());
    }

    /** Shows one interstitial through the loading screen; the ad count goes to 01. */
    private void showAnAd() throws Exception {
        AtomicReference<String> closed = new AtomicReference<>();
        new NorraraGameServices().forceAd(closed::set, game.get());
        // forceAd starts the loading screen asynchronously, so the test waits until the intent has
        // been recorded.
        SdkHost.awaitTrue(() -> shadowOf(game.get()).peekNextStartedActivityForResult() != null);
        ActivityController<LoadingScreenActivity> loading = Robolectric.buildActivity(
                LoadingScreenActivity.class, shadowOf(game.get()).getNextStartedActivityForResult().intent);
        // Without a calling activity the loading screen finishes at once, as ShowAdTest shows.
        shadowOf(loading.get()).setCallingActivity(game.get().getComponentName());
        // This follows Android's order (caller paused, new activity set up, caller stopped), so at
        // least one activity always stays started.
        game.pause();
        loading.setup();
        game.stop();
        idleFor(1); // the loading screen shows the ad after 1 s
        SdkHost.awaitTrue(() -> "".equals(closed.get()));
        loading.pause();
        // The game resumes before the loading screen stops, so the app is never counted as in the
        // background.
        game.restart().resume();
        loading.stop().destroy();
    }

    private void turnToLandscape() {
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Gravity along the x axis means the device is lying on its side, which the orientation
        // listener reads as landscape.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {9.81f, 0, 0}).build());
    }

    private static void idleFor(int seconds) {
        // Advances Robolectric's clock and runs every main-looper task that falls due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The life-cycle manager logs this line when it runs trackNewGameplay. */
    private static long expiries() {
        return SdkHost.logs("LifeCycleManager", "Timelimit").size();
    }

    private static List<String> globalViews() {
        return SdkHost.logs("GAv4", "send UA-22222-1").stream()
                .filter(hit -> hit.contains("&t=screenview")).collect(Collectors.toList());
    }

    private static String last(List<String> list) {
        return list.get(list.size() - 1);
    }
}
