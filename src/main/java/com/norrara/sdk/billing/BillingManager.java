package com.norrara.sdk.billing;

import com.android.billingclient.a.e;
import com.android.billingclient.a.f;
import com.android.billingclient.a.g;
import com.android.billingclient.a.h;
import com.norrara.sdk.LifeCycleManager;
import com.norrara.sdk.log.LogF;
import com.norrara.sdk.utils.AppTag;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself with the client in the constructor, so every update the client forwards reaches
 * a(int, List) below.
 */
public class BillingManager implements f, BillingApi {
    private static final String TAG = AppTag.getTag();

    private FABillingClient billingClient;
    private LifeCycleManager lifeCycleManager;

    public BillingManager(LifeCycleManager lifeCycleManager, FABillingClient billingClient) {
        LogF.debug(TAG, "CONSTRUCTOR");
        this.lifeCycleManager = lifeCycleManager;
        this.billingClient = billingClient;

        billingClient.addListener(this);

        List<String> skuList = new ArrayList<String>();
        skuList.add("norrara.subscription.test");
        skuList.add("blahblahblah");
        // The query runs asynchronously, so the constructor returns before any connection is set
        // up or any details arrive.
        billingClient.querySkuDetailsAsync("subs",  skuList, new h() {
            @Override
            public void a(g.a_2 skuDetailsResult) {
                LogF.debug(TAG, "onSkuDetailsResponse: " + skuDetailsResult.b());
                // A nonzero response code or a null list ends the callback without logging any
                // entries.
                if (skuDetailsResult.b() != 0 || skuDetailsResult.a() == null) {
                    return;
                } else {
                    for (g skuDetails: skuDetailsResult.a()) {
                        LogF.debug(TAG, String.format("%s\n%s\n%s\n%s", skuDetails.c(), skuDetails.d(), skuDetails.b(), skuDetails.a()));
                    }
                    return;
                }
            }
        }, new BillingRequest() {
            @Override
            public void onSetupFinished(int billingResponseCode) {
                LogF.debug(TAG, "onBillingSetupFinished: " + billingResponseCode);
            }

            @Override
            public void onServiceDisconnected() {
                LogF.debug(TAG, "onBillingServiceDisconnected");
            }
        });
    }

    @Override
    public void a(int responseCode, List<e> purchases) {
        LogF.debug(TAG, "onPurchasesUpdated:" + responseCode);
        FABillingResponses.Response response = FABillingResponses.Response.findResponseById(responseCode);
        LogF.debug(TAG, response.getName() + " " + response.getDescription());
        if (purchases != null) {
            for(e purchase: purchases) {
                LogF.debug(TAG, "purchase: " + purchase.a());
            }
        }
    }
}
