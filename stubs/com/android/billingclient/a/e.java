// Stand-in for Play Billing's (obfuscated) Purchase, named e as in the release build our code uses. Not the real library.
package com.android.billingclient.a;

/**
 * One purchase, described by the JSON the store returned for it. The stand-in client never
 * reports purchases; the public constructor is there so tests can make one and hand it to an
 * {@link f}.
 */
public class e {
    private final String originalJson;

    /** The purchase's JSON, for example {"productId":"norrara.subscription.test",...}; not null. */
    public e(String originalJson) {
        if (originalJson == null) {
            throw new IllegalArgumentException("purchase JSON must not be null");
        }
        this.originalJson = originalJson;
    }

    /** The purchase's JSON, as given to the constructor. */
    public String a() {
        return originalJson;
    }
}
