/*
 * Both methods return Object, so callers that need the builder back must cast.
 */
package com.norrara.sdk.analytics;

/**
 * The parts of a hit builder that AnalyticsManager.applyBuilder sets on every hit.
 */
interface FaBuilder {
    Object beginNewSession();

    Object addCustomDimension(int index, String value);
}
