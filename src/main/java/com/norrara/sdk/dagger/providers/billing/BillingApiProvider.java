/*
 * Exposes the BillingManager as BillingApi by returning the same object, with no wrapper.
 */
package com.norrara.sdk.dagger.providers.billing;

import com.norrara.sdk.billing.BillingApi;
import com.norrara.sdk.billing.BillingManager;

public class BillingApiProvider {

    BillingApi providesBillingApi(BillingManager billingManager) {
        return billingManager;
    }
}
