/*
 * Adapts the exception hit builder to FaBuilder, letting applyBuilder flag a new session and add
 * custom dimensions through one interface.
 */
package com.norrara.sdk.analytics;

import com.google.android.gms.analytics.HitBuilders;

class FAExceptionBuilder extends HitBuilders.ExceptionBuilder implements FaBuilder {
    @Override public Object beginNewSession() { return super.setNewSession();}

    @Override public Object addCustomDimension(int index, String value) {
        return super.setCustomDimension(index, value);
    }
}
