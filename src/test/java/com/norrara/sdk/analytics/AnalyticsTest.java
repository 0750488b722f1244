/*
 * Robolectric tests of trackView, trackEvent and LogF reporting. Each test reads the "send" lines
 * logged under the GAv4 tag. initGame starts the stub server and the SDK, runs init with no-op ad
 * events, and waits for init's screen view on the global tracker, so the hits a test checks come
 * after it. The last test swaps the static SDK component for a proxy without an analytics manager,
 * to show that tracking then only logs an error.
 */
package com.norrara.sdk.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.gamevendor.api.StubApiServer;
import com.norrara.sdk.NorraraGameServices;
import com.norrara.sdk.SDK;
import com.norrara.sdk.SdkHost;
import com.norrara.sdk.ads.AdEvents;
import com.norrara.sdk.dagger.components.SDKComponent;
import com.norrara.sdk.log.LogF;
import com.google.common.base.Optional;
import com.google.common.util.concurrent.Futures;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * trackView, trackEvent and the rules under them, read from the hits the GAv4
 * stand-in logs. The global tracker's hits are checked in CampaignTest, where the install goes out.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private static final AdEvents NO_AD_EVENTS = new AdEvents() {
        @Override public void onAdClosed() { }
        @Override public void onAdFailedToLoad(int errorCode) { }
        @Override public void onAdLeftApplication() { }
        @Override public void onAdOpened() { }
        @Override public void onAdLoaded() { }
    };

    /**
     * Static because initGame is static; a test that skips initGame must start the server itself,
     * since stopServer always stops it.
     */
    static StubApiServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the SDK and inits the example game; waits for the global view that init sends. */
    static NorraraGameServices initGame(boolean testMode) throws Exception {
        server = SdkHost.startApiServer();
        SdkHost.startSdk();
        NorraraGameServices services = new NorraraGameServices();
        services.init("com.example.game", testMode, result -> { }, NO_AD_EVENTS);
        awaitHit("send UA-22222-1 {", "&t=screenview");
        return services;
    }

    static List<String> hits(String... parts) {
        // Only lines that start with "send " and contain every given part match, so "newTracker"
        // lines are ignored.
        return ShadowLog.getLogsForTag("GAv4").stream().map(item -> item.msg)
                .filter(msg -> msg.startsWith("send ") && Arrays.stream(parts).allMatch(msg::contains))
                .collect(Collectors.toList());
    }

    static String awaitHit(String... parts) throws Exception {
        SdkHost.awaitTrue(() -> !hits(parts).isEmpty());
        // Returns the first match, so an earlier hit with the same parts would be returned
        // instead.
        return hits(parts).get(0);
    }

    @Test
    public void trackViewSendsAScreenViewOnTheAppTracker() throws Exception {
        initGame(false).trackView("Menu");

        // The app's own tracker is UA-11111-1, separate from the global UA-22222-1 used by init.
        assertEquals("send UA-11111-1 {&cd=Menu, &sc=start, &t=screenview, &tid=UA-11111-1}",
                awaitHit("&cd=Menu"));
    }

    @Test
    public void testModeUsesTheTestTrackingId() throws Exception {
        // Test mode puts a hash of the device id in the ad request; Robolectric's device has none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
        initGame(true).trackView("Menu");

        awaitHit("send UA-11111-9 {", "&cd=Menu", "&tid=UA-11111-9");
    }

    @Test
    public void trackEventSendsTheEventOnTheAppTrackerLeavingNullsOut() throws Exception {
        NorraraGameServices services = initGame(false);

        services.trackEvent("Game", "Start", "Level 1", 3L);
        // Label and value are present here, so &el and &ev appear; the first hit after init also
        // carries &sc=start.
        assertEquals("send UA-11111-1 {&ea=Start, &ec=Game, &el=Level 1, &ev=3, &ni=0, &sc=start, &t=event, &tid=UA-11111-1}",
                awaitHit("&ea=Start"));

        // Only the first hit after init starts the session.
        services.trackEvent("Game", "Quit", null, null);
        // Null label and value leave &el and &ev out entirely.
        assertEquals("send UA-11111-1 {&ea=Quit, &ec=Game, &ni=0, &t=event, &tid=UA-11111-1}",
                awaitHit("&ea=Quit"));
    }

    @Test
    public void logFReportsErrorsAsNonFatalExceptionsToTheDebugTracker() throws Exception {
        initGame(false);
        // LogF sends only after its future has resolved to a present value.
        assertTrue(SdkHost.await(SDK.getComponent().getLogFFuture()).isPresent());

        // The debug tracker carries the campaign fields (CampaignTest) but no custom dimension.
        LogF.error("Game", "boom");
        String error = awaitHit("send UA-22222-2 {", "&exd=Game: boom");
        // &exf=0 marks the error as non-fatal.
        assertTrue(error, error.endsWith(" &exd=Game: boom, &exf=0, &sc=start, &t=exception, &tid=UA-22222-2}"));

        LogF.logException("Game", "failed", new IllegalStateException("bad"));
        String hit = awaitHit("&exd=Game: failed: java.lang.IllegalStateException: bad");
        // This is the second hit on the debug tracker, so it carries no session start.
        assertTrue(hit, hit.contains("&exf=0") && !hit.contains("&sc="));
    }

    @Test
    public void withoutAnAnalyticsManagerTrackingLogsItsErrorAndSendsNothing() throws Exception {
        server = SdkHost.startApiServer();
        SdkHost.startSdk();
        SDKComponent real = SDK.getComponent();
        Field component = SDK.class.getDeclaredField("component");
        component.setAccessible(true);
        // The static component field is replaced with a proxy: only getAnalyticsManagerFuture is
        // answered with an absent value, and every other method is passed to the real component.
        component.set(null, Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {SDKComponent.class},
                (proxy, method, args) -> method.getName().equals("getAnalyticsManagerFuture")
                        ? Futures.immediateFuture(Optional.absent()) : method.invoke(real, args)));

        new NorraraGameServices().trackView("Menu");
        new NorraraGameServices().trackEvent("Game", "Start", null, null);

        // Each of the two calls logs one failure line under NorraraGameServices.
        SdkHost.awaitTrue(() -> ShadowLog.getLogsForTag("NorraraGameServices").stream()
                .filter(item -> item.msg.endsWith("failed, Norrara SDK is not yet initialized")).count() == 2);
        // No hit reaches the app tracker when the manager is absent.
        assertEquals(Arrays.asList(), hits("UA-11111-1"));
    }
}
