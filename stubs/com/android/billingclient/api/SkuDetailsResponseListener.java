// Stand-in for Play Billing's SkuDetailsResponseListener. Not the real library.
package com.android.billingclient.api;

/**
 * Receives the answer to
 * {@link BillingClient#querySkuDetailsAsync(String, java.util.List, SkuDetailsResponseListener)}.
 * The stand-in calls it on a background thread.
 */
public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(SkuDetails.SkuDetailsResult result);
}
