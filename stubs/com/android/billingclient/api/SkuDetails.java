// Stand-in for Play Billing's SkuDetails and its SkuDetailsResult. Not the real library.
package com.android.billingclient.api;

import java.util.List;

/**
 * The store listing of one SKU, as read from the stand-in's catalogue file (see
 * {@link BillingClient}). Accessors: {@link #getDescription()} title and description,
 * {@link #getPrice()} price, {@link #getSku()} SKU id, {@link #getType()} type ("subs" or
 * "inapp").
 */
public class SkuDetails {
    private final String sku;
    private final String type;
    private final String price;
    private final String title;
    private final String description;

    SkuDetails(String sku, String type, String price, String title, String description) {
        this.sku = sku;
        this.type = type;
        this.price = price;
        this.title = title;
        this.description = description;
    }

    /**
     * The stand-in's listing text: title and description as "title: description"; just the title
     * when there is no description.
     */
    public String getDescription() {
        // The library's getDescription returns only the description; this stub joins the title in
        // front.
        if (description == null || description.isEmpty()) {
            return title;
        }
        return title + ": " + description;
    }

    /** The formatted price, for example "$4.99". */
    public String getPrice() {
        return price;
    }

    /** The SKU id, for example "norrara.subscription.test". */
    public String getSku() {
        return sku;
    }

    /** The SKU type: "subs" or "inapp". */
    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        // The library's toString gives "SkuDetails: " plus the listing JSON; this stub gives the
        // id, type and price.
        return sku + " (" + type + ", " + price + ")";
    }

    /** The answer to a details query: a response code and, when it is 0, the SKUs found. */
    public static class SkuDetailsResult {
        private final List<SkuDetails> skuDetails;
        private final int responseCode;

        SkuDetailsResult(List<SkuDetails> skuDetails, int responseCode) {
            this.skuDetails = skuDetails;
            this.responseCode = responseCode;
        }

        /** The SKUs found, in the order asked; null unless the response code is 0. */
        public List<SkuDetails> getSkuDetailsList() {
            return skuDetails;
        }

        /** 0 OK, -1 service disconnected, 5 developer error, 6 error. */
        public int getResponseCode() {
            return responseCode;
        }
    }
}
