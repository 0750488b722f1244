/*
 * Checks how an install campaign reaches analytics: a Campaign built before the game inits adds
 * its parameters to the global tracker's view and install hits, and to the debug tracker's error
 * hits. Each test clears the Campaign singleton first and stops the server after, so it behaves as
 * a fresh process. The second test does that reset by hand between two launches. The helpers read
 * hits back as logged text of the form "send <tracker> {...}" and split out their "&key=value"
 * parameters.
 */
package com.norrara.sdk.analytics;

import static com.norrara.sdk.analytics.AnalyticsTest.awaitHit;
import static com.norrara.sdk.analytics.AnalyticsTest.hits;
import static com.norrara.sdk.analytics.AnalyticsTest.initGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.norrara.sdk.SDK;
import com.norrara.sdk.SdkHost;
import com.norrara.sdk.affiliate.Campaign;
import com.norrara.sdk.log.LogF;
import com.norrara.sdk.utils.CacheUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/**
 * An install campaign given before init travels on the global trackers, and the install
 * event goes out once. Also the rules of the global tracker's hits.
 */
@RunWith(RobolectricTestRunner.class)
public class CampaignTest {

    /**
     * These are the parameters the campaign built at the top of each test should yield, in the
     * order of its arguments. The empty second value comes out as "&cc=undefined" and the null
     * fourth one as "&ck=undefined".
     */
    private static final List<String> CAMPAIGN = Arrays.asList(
            "&ci=42", "&cc=undefined", "&cs=newsletter", "&ck=undefined", "&cn=spring", "&cm=email");

    private final Context context = RuntimeEnvironment.getApplication();

    /** Campaign keeps its copy for the life of the process; each test starts a fresh process. */
    @Before
    public void newProcess() throws Exception {
        // Clearing the static field makes the next new Campaign the first of the process again,
        // and the second test calls this mid-test to play a second launch.
        Field instance = Campaign.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void stopServer() {
        AnalyticsTest.server.stop();
    }

    private static List<String> params(String hit) {
        // Takes the text between the first '{' and the last character, which must be the closing
        // '}', and splits it on ", ". So "send UA-22222-1 {&ea=Install, &ec=Game}" gives
        // [&ea=Install, &ec=Game].
        return Arrays.asList(hit.substring(hit.indexOf('{') + 1, hit.length() - 1).split(", "));
    }

    private static boolean managerLogged(String text) {
        return ShadowLog.getLogsForTag("AnalyticsManager").stream().anyMatch(item -> item.msg.contains(text));
    }

    @Test
    public void campaignBeforeInitIsSentOnBothGlobalTrackers() throws Exception {
        new Campaign(context, "42", "", "newsletter", null, "spring", "email");
        initGame(false);

        // Waits for the install event; the test then expects exactly two global hits, the view and
        // the install.
        awaitHit("send UA-22222-1 {", "&ea=Install", "&ec=Game", "&el=com.example.game");
        List<String> global = hits("send UA-22222-1 {");
        assertEquals(2, global.size());
        for (String hit : global) {
            assertTrue(hit, params(hit).containsAll(CAMPAIGN));
            // Custom dimension 1 carries the SDK version on every global hit.
            assertTrue(hit, params(hit).contains("&cd1=" + SDK.VERSION));
        }
        // The view and the install are built on two threads; whichever comes first starts the session.
        assertEquals(1, hits("send UA-22222-1 {", "&sc=start").size());

        // The error is logged only once the LogF component is ready, so that it goes out on the
        // debug tracker UA-22222-2 with the same campaign.
        assertTrue(SdkHost.await(SDK.getComponent().getLogFFuture()).isPresent());
        LogF.error("Game", "boom");
        String debug = awaitHit("send UA-22222-2 {");
        assertTrue(debug, params(debug).containsAll(CAMPAIGN));
    }

    @Test
    public void aTrackedInstallIsNotSentAgainNorOverwrittenByALaterCampaign() throws Exception {
        new Campaign(context, "42", "", "newsletter", null, "spring", "email");
        initGame(false);
        awaitHit("&ea=Install");

        // The next launch, say of an update that passes another campaign.
        AnalyticsTest.server.stop();
        // Resetting the singleton plays a second launch, and clearing the log leaves only this
        // launch's hits and messages to assert on.
        newProcess();
        ShadowLog.clear();
        // Every value differs from the first campaign, so if this one were used it would show in
        // the hits.
        new Campaign(context, "99", "banner", "ads", "puzzle", "summer", "cpc");
        initGame(false);

        // Waits for whichever install-event message the manager logs, then requires it to be the
        // already-tracked one.
        SdkHost.awaitTrue(() -> managerLogged("Campaign install event"));
        assertTrue(managerLogged("Campaign install event was already tracked"));
        // This launch's global hit still carries the first campaign, with id 42 rather than 99.
        assertTrue(params(hits("send UA-22222-1 {").get(0)).containsAll(CAMPAIGN));
        assertEquals(Arrays.asList(), hits("&ea=Install"));
    }

    @Test
    public void aCampaignGivenAfterAnalyticsSetupIsTheOneMarkedTracked() throws Exception {
        // Here the analytics manager is ready before the campaign is given, the reverse of the
        // other tests.
        AnalyticsTest.server = SdkHost.startApiServer();
        SdkHost.startSdk().initialize("com.example.game", false);
        AnalyticsManager analyticsManager = SdkHost.await(SDK.getComponent().getAnalyticsManagerFuture()).get();
        new Campaign(context, "42", "", "newsletter", null, "spring", "email");

        // In this order it is trackGameplay that sends the install.
        analyticsManager.trackGameplay();
        awaitHit("&ea=Install");

        // The Campaign cached under its class name is the one given after setup, and its install
        // flag is set.
        Campaign saved = new CacheUtil(context).get(Campaign.class.getName(), Campaign.class);
        assertEquals("42", saved.getUtmId());
        assertTrue(saved.isInstallTracked());
    }
}
