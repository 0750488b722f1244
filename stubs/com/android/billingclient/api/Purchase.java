// Stand-in for Play Billing's Purchase. Not the real library.
package com.android.billingclient.api;

/**
 * One purchase, described by the JSON the store returned for it. The stand-in client never
 * reports purchases; the public constructor is there so tests can make one and hand it to an
 * {@link PurchasesUpdatedListener}.
 */
public class Purchase {
    private final String originalJson;

    /** The purchase's JSON, for example {"productId":"norrara.subscription.test",...}; not null. */
    public Purchase(String originalJson) {
        // The library also needs a signature and parses the JSON; here only null fails.
        if (originalJson == null) {
            throw new IllegalArgumentException("purchase JSON must not be null");
        }
        this.originalJson = originalJson;
    }

    /** The purchase's JSON, as given to the constructor. */
    public String getOriginalJson() {
        return originalJson;
    }
}
