/*
 * onSetupFinished gets a raw int code that FABillingResponses.findResponseById can turn into a
 * named constant.
 */
package com.norrara.sdk.billing;

/**
 * Outcome of the connection that a billing request waits for.
 */
public interface BillingRequest {
    void onSetupFinished(int billingResponseCode);

    void onServiceDisconnected();
}
