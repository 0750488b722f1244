// Stand-in for Google Analytics' GoogleAnalytics: hands out trackers and keeps the dispatch period, sends nothing. Not the real library.
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

/**
 * One process-wide instance that creates {@link Tracker}s. No hits are queued or dispatched: each
 * tracker logs the hit it would send under the tag "GAv4" instead.
 */
public class GoogleAnalytics {
    static final String TAG = "GAv4";

    private static GoogleAnalytics instance;

    /** Seconds between dispatches of queued hits. Guarded by this. */
    private int localDispatchPeriod = 1800;

    private GoogleAnalytics() {
    }

    /**
     * The shared instance. The context is only used to log the package name and is not kept; null
     * is accepted.
     */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
            String packageName = (context == null) ? null : context.getPackageName();
            Log.d(TAG, "GoogleAnalytics created for " + packageName);
        }
        return instance;
    }

    /**
     * Stores how often, in seconds, queued hits would be dispatched. The stand-in dispatches
     * nothing, so the value is only kept and logged. Zero or less means manual dispatch.
     */
    public void setLocalDispatchPeriod(int dispatchPeriodInSeconds) {
        synchronized (this) {
            // The period is stored but nothing reads it, since no hits are queued; in the library
            // it sets how often queued hits are sent, 1800 seconds by default.
            localDispatchPeriod = dispatchPeriodInSeconds;
        }
        if (dispatchPeriodInSeconds <= 0) {
            Log.d(TAG, "setLocalDispatchPeriod " + dispatchPeriodInSeconds + ": manual dispatch");
        } else {
            Log.d(TAG, "setLocalDispatchPeriod " + dispatchPeriodInSeconds + "s");
        }
    }

    /**
     * Creates a new tracker for the given property. Every call returns a new tracker; a null or
     * empty id is logged, and that tracker's hits then carry no &tid.
     */
    public Tracker newTracker(String trackingId) {
        if (trackingId == null || trackingId.isEmpty()) {
            Log.w(TAG, "newTracker: tracking id is missing; hits will have no &tid");
        } else {
            Log.d(TAG, "newTracker " + trackingId);
        }
        return new Tracker(trackingId);
    }
}
