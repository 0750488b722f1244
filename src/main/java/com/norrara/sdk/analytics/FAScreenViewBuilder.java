/*
 * Adapts the screen-view hit builder to FaBuilder, letting applyBuilder flag a new session and add
 * custom dimensions through one interface.
 */
package com.norrara.sdk.analytics;

import com.google.android.gms.analytics.HitBuilders;

class FAScreenViewBuilder extends HitBuilders.ScreenViewBuilder implements FaBuilder {
    @Override public Object beginNewSession() { return super.setNewSession();}

    @Override public Object addCustomDimension(int index, String value) {
        return super.setCustomDimension(index, value);
    }
}
