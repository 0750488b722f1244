/*
 * Supplies an int sampling rate each time get is called.
 */
package com.norrara.sdk.analytics;

interface SamplingRateSupplier {
    int get();
}
