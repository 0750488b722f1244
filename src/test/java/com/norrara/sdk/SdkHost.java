/*
 * Test host that replaces Android's process setup: it starts the stub API server and points
 * ApiClient at it through a system property. It also starts the SDK as a content provider, as
 * Android would at app start. Waiting helpers repeatedly idle the paused main looper and sleep
 * briefly, so that posted work and background threads can both progress. Log helpers read
 * Robolectric's ShadowLog to let tests assert on what the SDK logged.
 */
package com.norrara.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.gamevendor.api.StubApiServer;
import com.norrara.sdk.utils.ApiClient;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * Plays Android's part for tests and the example: starts the SDK provider and the stub API
 * server, and idles the main looper while waiting, as Android's main thread would run it.
 */
public final class SdkHost {
    /**
     * Same authority as SdkStartTest uses when it creates the provider.
     */
    public static final String AUTHORITY = "com.norrara.sdk.provider";
    private static final long TIMEOUT_MS = 20000;

    private SdkHost() {
    }

    public static StubApiServer startApiServer() {
        StubApiServer server = new StubApiServer();
        server.start(0);
        // Every test here sets this before startSdk, so the SDK sends its API calls to the stub
        // server.
        System.setProperty(ApiClient.API_BASE_PROPERTY, server.getBaseUrl());
        return server;
    }

    public static SDK startSdk() {
        // Robolectric creates the provider and calls its onCreate, which builds the SDK graph.
        return Robolectric.setupContentProvider(SDK.class, AUTHORITY);
    }

    /**
     * Launches the activity that the caller started for a result, with the caller as its calling
     * activity.
     */
    public static <T extends Activity> T launchStartedForResult(Activity caller, Class<T> type) throws Exception {
        // The activity is started asynchronously, so the helper first waits for its intent.
        awaitTrue(() -> shadowOf(caller).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // The calling activity must be set before setup; otherwise the loading screen finishes
        // itself on create.
        shadowOf(controller.get()).setCallingActivity(caller.getComponentName());
        return controller.setup().get();
    }

    /**
     * The messages logged under the tag that start with the prefix, in order.
     */
    public static List<String> logs(String tag, String prefix) {
        // Keeps ShadowLog's order, so get(0) is the first matching message.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg)
                .filter(msg -> msg.startsWith(prefix)).collect(Collectors.toList());
    }

    public static <T> T await(Future<T> future) throws Exception {
        // Polling isDone while the looper runs means the following get never blocks.
        awaitTrue(future::isDone);
        return future.get();
    }

    /**
     * Runs the main looper until the condition holds; fails after 20 s.
     */
    public static void awaitTrue(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time, not Robolectric's clock, which only moves with idleFor
        // or advanceBy.
        long deadline = System.currentTimeMillis() + TIMEOUT_MS;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("Timed out waiting");
            }
            // Each round runs what is due on the main looper and then sleeps 10 ms, so that pool
            // threads can post more work.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle after the condition holds runs work posted together with the state that
        // satisfied it.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
