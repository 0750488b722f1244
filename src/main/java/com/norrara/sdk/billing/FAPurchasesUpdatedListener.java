/*
 * Fans each purchase update out to every receiver added, in the order added. FABillingClient
 * registers itself here and also sets this hub as the platform client's listener.
 */
package com.norrara.sdk.billing;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.ArrayList;
import java.util.List;

public class FAPurchasesUpdatedListener implements PurchasesUpdatedListener {
    private ArrayList<PurchasesUpdatedListener> listeners = new ArrayList<>();

    public void addListener(PurchasesUpdatedListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        for (PurchasesUpdatedListener listener: listeners) {
            listener.onPurchasesUpdated(responseCode, purchases);
        }
    }
}
