// Stand-in for Play Billing's (obfuscated) BillingClientStateListener, named d as in the release build our code uses. Not the real library.
package com.android.billingclient.a;

/**
 * Hears how a connection started with {@link b_2#a(d)} turns out. The stand-in calls these on the
 * main looper.
 */
public interface d {
    /** Setup finished; 0 means OK. */
    void a(int responseCode);

    /** The billing service went away. The stand-in has no service to lose and never calls this. */
    void a();
}
