/*
 * Drives the SDK's billing layer against the billing client stub under Robolectric. After the SDK
 * starts and an activity is set up, getBillingApi builds a BillingManager whose connection and SKU
 * query answer on other threads, so the tests poll the "BillingManager" log. Other tests call the
 * purchases-updated listener by hand, map response codes to names, and query twice through one
 * FABillingClient to see it built only once.
 */
package com.norrara.sdk.billing;

import static com.norrara.sdk.SdkHost.await;
import static com.norrara.sdk.SdkHost.awaitTrue;
import static com.norrara.sdk.SdkHost.startSdk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.norrara.sdk.LifeCycleManager;
import com.norrara.sdk.NorraraGameServices;
import com.norrara.sdk.SDK;
import com.norrara.sdk.billing.FABillingResponses.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * getBillingApi connects to billing, queries the subscription SKUs and logs their details;
 * purchase updates are logged with their response names.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    /**
     * Keeps only the message text of each entry, in logging order, so whole lists can be compared
     * with equals.
     */
    private static List<String> log(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static LifeCycleManager startSdkWithActivity() {
        startSdk();
        // setup() creates, starts and resumes the activity before the life cycle manager is taken
        // from the component.
        Robolectric.buildActivity(Activity.class).setup();
        return SDK.getComponent().getLifeCycleManager();
    }

    @Test
    public void getBillingApiConnectsAndLogsTheSubscriptionSkus() throws Exception {
        startSdkWithActivity();
        NorraraGameServices services = new NorraraGameServices();

        BillingApi api = services.getBillingApi();

        // A second call returns the same instance, so there is only one connection and one query.
        assertSame(api, services.getBillingApi());
        // The setup and SKU callbacks arrive from other threads; four entries means the details
        // line has been logged.
        awaitTrue(() -> log("BillingManager").size() >= 4);
        // Code 0 is OK for both setup and query. The last entry joins the SKU id, type and price
        // with newlines, then the title and description, all read from the billing catalogue JSON.
        assertEquals(Arrays.asList("CONSTRUCTOR", "onBillingSetupFinished: 0", "onSkuDetailsResponse: 0",
                "norrara.subscription.test\nsubs\n$4.99\n"
                        + "Norrara Test Subscription: Monthly test subscription for the Norrara SDK"),
                log("BillingManager"));
    }

    @Test
    public void responseCodesMapToNamesAndUnknownCodesToError() {
        assertEquals(Response.USER_CANCELED, Response.findResponseById(1));
        assertEquals("The user cancelled the flow", Response.findResponseById(1).getDescription());
        // 42 is not a known code, so the lookup falls back to ERROR rather than returning null.
        assertEquals(Response.ERROR, Response.findResponseById(42));
    }

    @Test
    public void aPurchasesUpdateReachesTheBillingManagerLog() {
        LifeCycleManager lifeCycleManager = startSdkWithActivity();
        FAPurchasesUpdatedListener listener = new FAPurchasesUpdatedListener();
        new BillingManager(lifeCycleManager,
                new FABillingClient(RuntimeEnvironment.getApplication(), lifeCycleManager, listener));
        String purchase = "{\"productId\":\"norrara.subscription.test\"}";

        // Code 1 is USER_CANCELED. The log is read right after with no wait, so the update is
        // expected to be logged on the calling thread.
        listener.onPurchasesUpdated(1, Collections.singletonList(new Purchase(purchase)));

        List<String> log = log("BillingManager");
        assertTrue(log.toString(), log.containsAll(Arrays.asList("onPurchasesUpdated:1",
                "USER_CANCELED The user cancelled the flow", "purchase: " + purchase)));
    }

    @Test
    public void aRequestInsideTheDisconnectWindowReusesTheClient() throws Exception {
        LifeCycleManager lifeCycleManager = startSdkWithActivity();
        FABillingClient client = new FABillingClient(RuntimeEnvironment.getApplication(), lifeCycleManager,
                new FAPurchasesUpdatedListener());
        List<Integer> codes = new CopyOnWriteArrayList<>();
        // The request's callbacks do nothing; only the query results are recorded.
        BillingRequest request = new BillingRequest() {
            @Override
            public void onSetupFinished(int billingResponseCode) {
            }

            @Override
            public void onServiceDisconnected() {
            }
        };
        List<String> skus = Collections.singletonList("norrara.subscription.test");

        // Each returned future is awaited before the next query, so the second query starts right
        // after the first has finished.
        await(client.querySkuDetailsAsync("subs", skus, result -> codes.add(result.getResponseCode()), request));
        await(client.querySkuDetailsAsync("subs", skus, result -> codes.add(result.getResponseCode()), request));

        // The result callbacks run on worker threads, so the list is polled.
        awaitTrue(() -> codes.size() == 2);
        assertEquals(Arrays.asList(0, 0), codes);
        // A single "create new billingClient" message means the second query reused the client.
        assertEquals(1, Collections.frequency(log("FABillingClient"), "create new billingClient"));
    }
}
