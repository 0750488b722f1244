// Stand-in for Play Billing's (obfuscated) SkuDetailsResponseListener, named h as in the release build our code uses. Not the real library.
package com.android.billingclient.a;

/**
 * Receives the answer to {@link b_2#a(String, java.util.List, h)}. The stand-in calls it on a
 * background thread.
 */
public interface h {
    void a(g.a_2 result);
}
