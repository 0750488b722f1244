/*
 * Checks how the SDK picks the pr value of its ad request. The country comes from the geo endpoint
 * of the StubApiServer, and the LSG rule is chosen for that country and a phone. A random rule
 * from RULES is used when sampling is 100 or the country has no entry. Each test sets system
 * properties for the database file, server data or API base, starts the SDK, inits, and reads pr
 * from the first "loadAd" log line.
 */
package com.norrara.sdk.geo;

import static com.norrara.sdk.SdkHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gamevendor.api.StubApiServer;
import com.google.firebase.database.FirebaseDatabase;
import com.norrara.sdk.NorraraGameServices;
import com.norrara.sdk.SDK;
import com.norrara.sdk.SdkHost;
import com.norrara.sdk.firebase.models.LSG;
import com.norrara.sdk.utils.ApiClient;
import com.norrara.sdk.utils.CacheUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The country comes from the geo endpoint ("RoW" while it is unreachable), and the ad request's
 * pr from the LSG entry for country and device, unless sampled or missing.
 */
@RunWith(RobolectricTestRunner.class)
public class GeoLsgTest {
    /**
     * The rules a random pick can return with this test data.
     */
    private static final List<String> RULES = Arrays.asList("rule_casual", "rule_puzzle");

    private StubApiServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        System.clearProperty(FirebaseDatabase.FILE_PROPERTY);
        // Both properties name test data for the next start; clearing them restores the defaults.
        System.clearProperty(StubApiServer.DATA_PROPERTY);
    }

    /** Starts the SDK, inits the game and returns pr from its first ad request. */
    private static String initAndGetPr() throws Exception {
        SdkHost.startSdk();
        new NorraraGameServices().init("com.example.game", false, result -> { }, null);
        // The ad loads on other threads after init, so the log is polled until the first loadAd
        // line appears.
        SdkHost.awaitTrue(() -> loadAd() != null);
        // Captures pr up to the next comma or the end of the line, so "loadAd pr=de_phone_puzzle,
        // ..." gives de_phone_puzzle.
        Matcher pr = Pattern.compile("pr=([^,]*)").matcher(loadAd());
        assertTrue(pr.find());
        return pr.group(1);
    }

    private static String loadAd() {
        return ShadowLog.getLogsForTag("Ads").stream().map(log -> log.msg)
                .filter(msg -> msg.startsWith("loadAd")).findFirst().orElse(null);
    }

    @Test
    public void countryFromTheGeoEndpointPicksItsLsgEntry() throws Exception {
        server = SdkHost.startApiServer();
        // DE from the endpoint plus a phone device gives the de_phone_puzzle rule.
        assertEquals("de_phone_puzzle", initAndGetPr());
        assertEquals("DE", await(SDK.getComponent().getGeoApiFuture()).getCountryCode());
    }

    @Test
    public void unreachableEndpointGivesRoWAndALaterCountryMovesTheLsg() throws Exception {
        // Nothing listens on port 1, so every API call fails.
        System.setProperty(ApiClient.API_BASE_PROPERTY, "http://127.0.0.1:1");
        assertEquals("row_phone_casual", initAndGetPr());
        GeoApi geoApi = await(SDK.getComponent().getGeoApiFuture());
        assertEquals("RoW", geoApi.getCountryCode());
        // The RoW fallback is not cached, so the next start asks the endpoint again.
        assertNull(new CacheUtil(RuntimeEnvironment.getApplication()).get(GeoApi.class.getName(), GeoApi.class));
        assertTrue(ShadowLog.getLogsForTag("GeoApi").stream()
                .anyMatch(log -> log.msg.equals("Retrying to access GeoApi in 1 minute")));

        // What the retry does once the endpoint answers: DE moves the LSG listener to DE/phone.
        server = SdkHost.startApiServer();
        String endpoint = await(SDK.getComponent().getLsgSettingsFuture()).getEndpoint().get();
        await(geoApi.fetchCountryCode(endpoint));
        LSG lsg = await(SDK.getComponent().getLsgFuture());
        // The LSG listener moves asynchronously, so the picked rule is polled until it is the DE
        // one.
        SdkHost.awaitTrue(() -> lsg.pickRandomRule().or("").equals("de_phone_puzzle"));
    }

    @Test
    public void samplingAt100AlwaysPicksARandomRule() throws Exception {
        server = SdkHost.startApiServer();
        // With sampling at 100 the rule is always random, even for DE.
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, "src/test/resources/lsg-sampling-100.json");
        assertTrue(RULES.contains(initAndGetPr()));
    }

    @Test
    public void countryWithoutLsgEntryPicksARandomRule() throws Exception {
        // This server data answers FR, for which the LSG has no entry.
        System.setProperty(StubApiServer.DATA_PROPERTY, "src/test/resources/api-server-fr.json");
        server = SdkHost.startApiServer();
        assertTrue(RULES.contains(initAndGetPr()));
        assertEquals("FR", await(SDK.getComponent().getGeoApiFuture()).getCountryCode());
    }
}
