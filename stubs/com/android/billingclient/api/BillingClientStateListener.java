// Stand-in for Play Billing's BillingClientStateListener. Not the real library.
package com.android.billingclient.api;

/**
 * Hears how a connection started with
 * {@link BillingClient#startConnection(BillingClientStateListener)} turns out. The stand-in calls
 * these on the main looper.
 */
public interface BillingClientStateListener {
    /** Setup finished; 0 means OK. */
    void onBillingSetupFinished(int responseCode);

    /** The billing service went away. The stand-in has no service to lose and never calls this. */
    void onBillingServiceDisconnected();
}
