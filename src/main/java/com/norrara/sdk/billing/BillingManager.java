/*
 * Registers as a purchase-update listener on the billing client and, when constructed, asks for
 * details of two subscription ids. Setup results, disconnects, SKU details and purchase updates
 * are only logged; nothing is stored or returned. The client runs the query on a pool thread, so
 * the constructor returns before any of these callbacks fire.
 */
package com.norrara.sdk.billing;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.norrara.sdk.LifeCycleManager;
import com.norrara.sdk.log.LogF;
import com.norrara.sdk.utils.AppTag;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself with the client in the constructor, so every update the client forwards reaches
 * onPurchasesUpdated below.
 */
public class BillingManager implements PurchasesUpdatedListener, BillingApi {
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
        // The returned future is discarded, so results arrive only through the listener below,
        // which runs on a pool thread. The BillingRequest gets the setup or disconnect callback
        // before the query starts.
        billingClient.querySkuDetailsAsync("subs",  skuList, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(SkuDetails.SkuDetailsResult skuDetailsResult) {
                LogF.debug(TAG, "onSkuDetailsResponse: " + skuDetailsResult.getResponseCode());
                // Only a response code of 0 with a non-null list goes on to logging; any other
                // code or a null list returns at once, and an empty list logs nothing.
                if (skuDetailsResult.getResponseCode() != 0 || skuDetailsResult.getSkuDetailsList() == null) {
                    return;
                } else {
                    for (SkuDetails skuDetails: skuDetailsResult.getSkuDetailsList()) {
                        // Each SKU is logged as four newline-separated fields: id, type, price and
                        // description.
                        LogF.debug(TAG, String.format("%s\n%s\n%s\n%s", skuDetails.getSku(), skuDetails.getType(), skuDetails.getPrice(), skuDetails.getDescription()));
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
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        LogF.debug(TAG, "onPurchasesUpdated:" + responseCode);
        // getName is called on the lookup result directly, so the lookup has to yield a response
        // for every code that arrives here.
        FABillingResponses.Response response = FABillingResponses.Response.findResponseById(responseCode);
        LogF.debug(TAG, response.getName() + " " + response.getDescription());
        // A null purchase list is skipped; otherwise the raw JSON of each purchase is logged in
        // list order.
        if (purchases != null) {
            for(Purchase purchase: purchases) {
                LogF.debug(TAG, "purchase: " + purchase.getOriginalJson());
            }
        }
    }
}
