/*
 * Module method that pairs the lifecycle manager with a billing client taken from a freshly built
 * subcomponent.
 */
package com.norrara.sdk.dagger.providers.billing;

import com.norrara.sdk.LifeCycleManager;
import com.norrara.sdk.billing.BillingManager;
import com.norrara.sdk.dagger.components.BillingComponent;
import com.norrara.sdk.log.LogF;
import com.norrara.sdk.utils.AppTag;

public class BillingManagerProvider {

    private static final String TAG = AppTag.getTag();

    /**
     * Builds a billing subcomponent and hands its client to the new BillingManager.
     */
    BillingManager providesBillingManager(LifeCycleManager lifeCycleManager, BillingComponent.Builder builder) {
        LogF.debug(TAG, "Provides BillingManager");
        // Only the client is kept; the built component itself is not stored.
        return new BillingManager(lifeCycleManager, builder.build().getBillingClient());
    }
}
