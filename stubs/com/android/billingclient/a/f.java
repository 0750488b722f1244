// Stand-in for Play Billing's (obfuscated) PurchasesUpdatedListener, named f as in the release build our code uses. Not the real library.
package com.android.billingclient.a;

import java.util.List;

/**
 * Hears about new or changed purchases. Given to the client builder {@link b_2.a_2#a(f)}. The
 * stand-in has no purchases and never calls it.
 */
public interface f {
    /** responseCode 0 means OK; purchases may be null. */
    void a(int responseCode, List<e> purchases);
}
