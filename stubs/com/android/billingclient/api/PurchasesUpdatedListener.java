// Stand-in for Play Billing's PurchasesUpdatedListener. Not the real library.
package com.android.billingclient.api;

import java.util.List;

/**
 * Hears about new or changed purchases. Given to the client builder {@link BillingClient.Builder#setListener(PurchasesUpdatedListener)}. The
 * stand-in has no purchases and never calls it.
 */
public interface PurchasesUpdatedListener {
    /** responseCode 0 means OK; purchases may be null. */
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
