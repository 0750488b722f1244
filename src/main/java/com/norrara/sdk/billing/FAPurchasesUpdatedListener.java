package com.norrara.sdk.billing;

import com.android.billingclient.a.e;
import com.android.billingclient.a.f;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes each update to every registered listener, in the order they were added.
 */
public class FAPurchasesUpdatedListener implements f {
    private ArrayList<f> listeners = new ArrayList<>();

    public void addListener(f listener) {
        listeners.add(listener);
    }

    @Override
    public void a(int responseCode, List<e> purchases) {
        for (f listener: listeners) {
            listener.a(responseCode, purchases);
        }
    }
}
