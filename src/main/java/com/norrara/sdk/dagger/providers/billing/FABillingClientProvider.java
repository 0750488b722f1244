/*
 * Module method that builds an FABillingClient from the context and the lifecycle manager.
 */
package com.norrara.sdk.dagger.providers.billing;

import android.content.Context;

import com.norrara.sdk.LifeCycleManager;
import com.norrara.sdk.billing.FABillingClient;
import com.norrara.sdk.billing.FAPurchasesUpdatedListener;
import com.norrara.sdk.log.LogF;
import com.norrara.sdk.utils.AppTag;

public class FABillingClientProvider {

    private static final String TAG = AppTag.getTag();

    FABillingClient providesFABillingClient(Context context, LifeCycleManager lifeCycleManager) {
        LogF.debug(TAG, "Provides FABillingClient");
        // Each client gets its own new FAPurchasesUpdatedListener, so no listener instance is
        // shared between clients.
        return new FABillingClient(context, lifeCycleManager, new FAPurchasesUpdatedListener());
    }
}
