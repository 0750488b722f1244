// Stand-in for Google Analytics' Tracker: merges its own fields into each hit and logs the hit, sends nothing. Not the real library.
package com.google.android.gms.analytics;

import android.util.Log;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * A tracker for one Google Analytics property, created by {@link GoogleAnalytics#newTracker}.
 *
 * <p>{@link #send(Map)} logs, under the tag "GAv4", one line per hit:
 * {@code send <trackingId> {<key>=<value>, ...}} with the keys sorted, for example
 * {@code send UA-1 {&cd1=2.4.0, &ea=Install, &ec=Game, &ni=0, &t=event, &tid=UA-1}}.
 * The hit holds &tid, every field given through {@link #set} and {@link #setScreenName} (&cd),
 * &sf when the sample rate is below 100, and then the hit's own parameters, which win over the
 * tracker's fields on a clash. Nothing is sent and no hit is dropped by sampling.
 *
 * <p>All methods are synchronized on the tracker, so it may be used from several threads.
 */
public class Tracker {
    private static final String TAG = GoogleAnalytics.TAG;

    private final String trackingId;

    /** Fields added to every hit. Guarded by this. */
    private final Map<String, String> fields = new HashMap<String, String>();

    /** Percentage of clients whose hits are kept, 0 to 100. Guarded by this. */
    private double sampleRate = 100.0;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    /**
     * Sets the percentage of clients whose hits are kept. Values outside 0 to 100 are clamped.
     * Below 100 the hits carry &sf; the stand-in still logs every hit.
     */
    public void setSampleRate(double sampleRate) {
        double clamped = Double.isNaN(sampleRate) ? 100.0 : Math.max(0.0, Math.min(100.0, sampleRate));
        if (clamped != sampleRate) {
            Log.w(TAG, "setSampleRate " + sampleRate + " is outside 0..100, using " + formatRate(clamped));
        }
        synchronized (this) {
            this.sampleRate = clamped;
        }
        Log.d(TAG, trackingId + " setSampleRate " + formatRate(clamped));
    }

    /**
     * The stand-in does not follow the app's lifecycle, so the timeout is only logged; sessions
     * start only through {@link HitBuilders.HitBuilder#setNewSession()}.
     */
    public void setSessionTimeout(long sessionTimeout) {
        Log.d(TAG, trackingId + " setSessionTimeout " + sessionTimeout + "s");
    }

    /**
     * The stand-in installs no handler for uncaught exceptions, so the setting is only logged.
     */
    public void enableExceptionReporting(boolean enable) {
        Log.d(TAG, trackingId + " enableExceptionReporting " + enable);
    }

    /**
     * Sets a field sent with every later hit of this tracker, for example "&cn" for the campaign
     * name. A null value removes the field; a null key is ignored.
     */
    public void set(String key, String value) {
        if (key == null) {
            Log.w(TAG, "set ignored: null key (value " + value + ")");
            return;
        }
        synchronized (this) {
            if (value == null) {
                fields.remove(key);
            } else {
                fields.put(key, value);
            }
        }
    }

    /** The screen name (&cd) sent with every later hit; null removes it. */
    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    /**
     * Merges this tracker's fields into a copy of {@code params} and logs the result on one line
     * (see the class comment). The map passed in is not changed. Entries with a null key or value
     * are left out; a null map is logged and ignored.
     */
    public void send(Map<String, String> params) {
        if (params == null) {
            Log.w(TAG, "send ignored: null hit");
            return;
        }
        TreeMap<String, String> hit = new TreeMap<String, String>();
        synchronized (this) {
            if (trackingId != null && !trackingId.isEmpty()) {
                hit.put("&tid", trackingId);
            }
            hit.putAll(fields);
            if (sampleRate < 100.0) {
                hit.put("&sf", formatRate(sampleRate));
            }
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    hit.put(entry.getKey(), entry.getValue());
                }
            }
            if (!hit.containsKey("&t")) {
                Log.w(TAG, "send: hit has no type (&t)");
            }
            // Nothing leaves the process here. The library would also add fields of its own, such
            // as the client id (&cid) and app name (&an), then queue the hit and send it to Google
            // Analytics. The logged map carries only the fields listed in the class comment.
            Log.i(TAG, "send " + trackingId + " " + hit);
        }
    }

    /** 100 as "100", 12.5 as "12.5". */
    private static String formatRate(double rate) {
        return new BigDecimal(Double.toString(rate)).stripTrailingZeros().toPlainString();
    }
}
