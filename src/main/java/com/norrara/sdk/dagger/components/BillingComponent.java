/*
 * Obtained through its Builder; BillingManagerProvider keeps only the client from each component
 * it builds.
 */
package com.norrara.sdk.dagger.components;

import com.norrara.sdk.billing.FABillingClient;

/**
 * Subcomponent that owns one FABillingClient.
 */
public interface BillingComponent {
    FABillingClient getBillingClient();

    interface Builder {
        BillingComponent build();
    }
}
