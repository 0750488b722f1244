/*
 * Plays one game session against the SDK and a StubApiServer under Robolectric. It starts the SDK
 * and an activity, inits twice, plays a minute, shows and forces ads, tracks a view and an event,
 * and opens billing. Where Android would show the SDK's loading screen, the test launches it
 * itself and idles the main looper. Each SDKCallback prints its result and records the call's
 * name, and each step waits on that list, on server counts or on logs before going on.
 */
package com.norrara.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;

import com.gamevendor.api.StubApiServer;
import com.norrara.sdk.NorraraGameServices;
import com.norrara.sdk.SDKCallback;
import com.norrara.sdk.SdkHost;
import com.norrara.sdk.ads.AdEvents;
import com.norrara.sdk.ads.LoadingScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A game's use of the SDK, run under Robolectric as its Android host. Android's part: start the
 * SDK provider, create and resume the game's activity. The game's part: init, then show ads.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    /**
     * Names of the calls whose callback has fired; the steps below poll this list.
     */
    private final List<String> results = new ArrayList<>();

    private SDKCallback print(final String call) {
        return new SDKCallback() {
            @Override
            public void onResult(String errorMessage) {
                System.out.println("GAME: " + call + " -> \"" + errorMessage + "\"");
                results.add(call);
            }
        };
    }

    private final AdEvents adEvents = new AdEvents() {
        @Override public void onAdClosed() { System.out.println("GAME: AdEvents.onAdClosed"); }
        @Override public void onAdFailedToLoad(int errorCode) { System.out.println("GAME: AdEvents.onAdFailedToLoad " + errorCode); }
        @Override public void onAdLeftApplication() { System.out.println("GAME: AdEvents.onAdLeftApplication"); }
        @Override public void onAdOpened() { System.out.println("GAME: AdEvents.onAdOpened"); }
        @Override public void onAdLoaded() { System.out.println("GAME: AdEvents.onAdLoaded"); }
    };

    /**
     * Runs the game's call, then does Android's part. It starts the LoadingScreenActivity that the
     * game activity launched for a result, runs the main looper for one second, and waits for the
     * call's callback.
     */
    private void showAndPlayAndroidsPart(Runnable call, Activity game, String name) throws Exception {
        call.run();
        SdkHost.launchStartedForResult(game, LoadingScreenActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SdkHost.awaitTrue(() -> results.contains(name));
    }

    @Test
    public void run() throws Exception {
        // Sends the SDK's logs to standard output, interleaved with the GAME lines.
        ShadowLog.stream = System.out;
        StubApiServer server = SdkHost.startApiServer();
        SdkHost.startSdk();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Gives the device an ANDROID_ID for the SDK to read.
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "example-device-id");

        // Test mode is off unless the JVM runs with -Dexample.testMode=true.
        boolean testMode = Boolean.getBoolean("example.testMode");
        NorraraGameServices services = new NorraraGameServices();
        services.init("com.example.game", testMode, print("init"), adEvents);
        // Init is done once its callback has fired and the server has counted one gameplay hit.
        SdkHost.awaitTrue(() -> results.contains("init") && server.getGameplayHits() == 1);
        if (testMode) {
            System.out.println("GAME: toast: " + ShadowToast.getTextOfLatestToast());
        }

        // A second init with the same id only hands over the AdEvents.
        services.init("com.example.game", testMode, print("init again"), adEvents);
        SdkHost.awaitTrue(() -> results.contains("init again"));
        // Pauses so that any extra gameplay hit from the second init is included in the count
        // printed below.
        Thread.sleep(500);
        SdkHost.awaitTrue(() -> true);
        System.out.println("GAME: gameplay hits counted by the server: " + server.getGameplayHits());

        // The game plays for a minute, then shows an ad; Android launches the loading screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        showAndPlayAndroidsPart(() -> services.showAd(false, print("showAd"), game), game, "showAd");
        // No loading screen is launched for this call, so the test waits only for its callback.
        services.showAd(false, print("showAd again"), game);
        SdkHost.awaitTrue(() -> results.contains("showAd again"));
        showAndPlayAndroidsPart(() -> services.forceAd(print("forceAd"), game), game, "forceAd");

        services.trackView("Menu");
        services.trackEvent("Game", "Start", "Level 1", 3L);
        // The view and the event are the two hits sent to UA-11111.
        SdkHost.awaitTrue(() -> ShadowLog.getLogsForTag("GAv4").stream()
                .filter(item -> item.msg.startsWith("send UA-11111")).count() == 2);

        services.getBillingApi();
        // Billing is up once the client stub has logged and the manager has logged its four lines.
        SdkHost.awaitTrue(() -> !ShadowLog.getLogsForTag("Billing").isEmpty()
                && ShadowLog.getLogsForTag("BillingManager").size() >= 4);
        server.stop();
    }
}
