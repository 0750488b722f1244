/*
 * Carries no arguments, so listeners must look up the new location themselves.
 */
package com.norrara.sdk.geo;

/**
 * Told each time the geo endpoint answers with a country code.
 */
public interface GeoLocationChangeListener {
    void onGeoLocationChanged();
}
