// Stand-in for Play Billing's (obfuscated) SkuDetails and its result holder, named g and g.a_2 as in the release build our code uses. Not the real library.
package com.android.billingclient.a;

import java.util.List;

/**
 * The store listing of one SKU, as read from the stand-in's catalogue file (see {@link b_2}).
 * Accessors: {@link #a()} title and description, {@link #b()} price, {@link #c()} SKU id,
 * {@link #d()} type ("subs" or "inapp").
 */
public class g {
    private final String sku;
    private final String type;
    private final String price;
    private final String title;
    private final String description;

    g(String sku, String type, String price, String title, String description) {
        this.sku = sku;
        this.type = type;
        this.price = price;
        this.title = title;
        this.description = description;
    }

    /** Title and description as "title: description"; just the title when there is no description. */
    public String a() {
        if (description == null || description.isEmpty()) {
            return title;
        }
        return title + ": " + description;
    }

    /** The formatted price, for example "$4.99". */
    public String b() {
        return price;
    }

    /** The SKU id, for example "norrara.subscription.test". */
    public String c() {
        return sku;
    }

    /** The SKU type: "subs" or "inapp". */
    public String d() {
        return type;
    }

    @Override
    public String toString() {
        return sku + " (" + type + ", " + price + ")";
    }

    /** The answer to a details query: a response code and, when it is 0, the SKUs found. */
    public static class a_2 {
        private final List<g> skuDetails;
        private final int responseCode;

        a_2(List<g> skuDetails, int responseCode) {
            this.skuDetails = skuDetails;
            this.responseCode = responseCode;
        }

        /** The SKUs found, in the order asked; null unless the response code is 0. */
        public List<g> a() {
            return skuDetails;
        }

        /** 0 OK, -1 service disconnected, 5 developer error, 6 error. */
        public int b() {
            return responseCode;
        }
    }
}
