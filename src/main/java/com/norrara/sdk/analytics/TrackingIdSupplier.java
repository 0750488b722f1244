/*
 * Supplies a tracking id string each time get is called.
 */
package com.norrara.sdk.analytics;

interface TrackingIdSupplier {
    String get();
}
