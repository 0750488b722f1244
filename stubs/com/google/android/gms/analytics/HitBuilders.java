// Stand-in for Google Analytics' HitBuilders: builds Measurement Protocol parameter maps for event, exception and screen-view hits. Not the real library.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builders for the hits passed to {@link Tracker#send(Map)}. Each builder collects Measurement
 * Protocol parameters ("&t", "&ec", ...) and {@link HitBuilder#build()} returns a copy of them.
 * Builder methods are synchronized on the builder, so one builder may be filled from several
 * threads.
 */
public class HitBuilders {

    private HitBuilders() {
    }

    /**
     * Common base of the hit builders. Every setter returns the builder itself, typed as the
     * concrete builder T.
     */
    public static class HitBuilder<T extends HitBuilder<T>> {
        /** Parameters in the order they were set. Guarded by this. */
        private final Map<String, String> params = new LinkedHashMap<String, String>();

        /**
         * The library's HitBuilder also has a public set(String, String) for any parameter (here
         * only the protected put), custom metrics and campaign setters, and HitBuilders also
         * offers builders such as TimingBuilder, SocialBuilder, TransactionBuilder and
         * ItemBuilder; only event, exception and screen-view builders exist here.
         */
        protected HitBuilder() {
        }

        /** Sets a parameter; a null value removes it. */
        protected final synchronized void put(String key, String value) {
            if (value == null) {
                params.remove(key);
            } else {
                params.put(key, value);
            }
        }

        @SuppressWarnings("unchecked")
        protected final T self() {
            return (T) this;
        }

        /** Marks the hit as the start of a new session (&sc=start). */
        public T setNewSession() {
            put("&sc", "start");
            return self();
        }

        /**
         * Sets custom dimension {@code index} (&cdN). Indexes start at 1; a smaller index is logged
         * and ignored. A null value removes the dimension.
         */
        public T setCustomDimension(int index, String value) {
            if (index < 1) {
                Log.w(GoogleAnalytics.TAG, "setCustomDimension ignored: index " + index + " is below 1");
                return self();
            }
            put("&cd" + index, value);
            return self();
        }

        /** A new, modifiable copy of the parameters set so far, in the order they were set. */
        public synchronized Map<String, String> build() {
            return new LinkedHashMap<String, String>(params);
        }
    }

    /** An event hit: &t=event with category, action, label, value and non-interaction flag. */
    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            put("&t", "event");
        }

        /** &ec; null removes it. */
        public EventBuilder setCategory(String category) {
            put("&ec", category);
            return this;
        }

        /** &ea; null removes it. */
        public EventBuilder setAction(String action) {
            put("&ea", action);
            return this;
        }

        /** &el; null removes it. */
        public EventBuilder setLabel(String label) {
            put("&el", label);
            return this;
        }

        /** &ev, written in decimal. */
        public EventBuilder setValue(long value) {
            put("&ev", Long.toString(value));
            return this;
        }

        /** &ni=1 for a non-interaction hit, &ni=0 otherwise. */
        public EventBuilder setNonInteraction(boolean nonInteraction) {
            put("&ni", nonInteraction ? "1" : "0");
            return this;
        }
    }

    /** An exception hit: &t=exception with description and fatal flag. */
    public static class ExceptionBuilder extends HitBuilder<ExceptionBuilder> {
        public ExceptionBuilder() {
            put("&t", "exception");
        }

        /** &exd; null removes it. */
        public ExceptionBuilder setDescription(String description) {
            put("&exd", description);
            return this;
        }

        /** &exf=1 for a fatal exception, &exf=0 otherwise. */
        public ExceptionBuilder setFatal(boolean fatal) {
            put("&exf", fatal ? "1" : "0");
            return this;
        }
    }

    /**
     * A screen-view hit: &t=screenview. The screen name is not part of the builder; the tracker
     * adds it (&cd) from {@link Tracker#setScreenName(String)}.
     */
    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            put("&t", "screenview");
        }
    }
}
