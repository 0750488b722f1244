/*
 * Holds four analytics tracker settings (two tracker strings and two integer sampling values) as
 * Gson-exposed fields, and takes part in caching through Cachable. Values arrive either through
 * the copy constructor or through applyMap, which reads a raw HashMap and passes each entry
 * through the chainable setters. The string setters ignore null and empty input, so a later map
 * can only replace a tracker with a non-empty one, while the sampling setters always overwrite. An
 * instance asks to be cached only once a global tracker is set.
 */
package com.norrara.sdk.firebase.models;

import com.norrara.sdk.config.Cachable;
import com.norrara.sdk.utils.AppTag;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class AnalyticsSettings implements Cachable {
    private static final String TAG = AppTag.getTag();
    private boolean loadedFromCache = false;

    @Expose
    @SerializedName("global_tracker")
    private String global_tracker;

    @Expose
    @SerializedName("global_tracker_sampling")
    private int global_tracker_sampling;

    @Expose
    @SerializedName("global_tracker_debug")
    private String global_tracker_debug;

    @Expose
    @SerializedName("global_tracker_debug_sampling")
    private int global_tracker_debug_sampling;

    public AnalyticsSettings() {
    }

    /**
     * Copies through the getters. A null source leaves every field at its default: null trackers
     * and 0 sampling.
     */
    public AnalyticsSettings(AnalyticsSettings copyAnalyticsSettings) {
        if (copyAnalyticsSettings != null) {
            this.global_tracker = copyAnalyticsSettings.getGlobalTracker();
            this.global_tracker_sampling = copyAnalyticsSettings.getGlobalTrackerSampling();

            this.global_tracker_debug = copyAnalyticsSettings.getGlobalTrackerDebug();
            this.global_tracker_debug_sampling = copyAnalyticsSettings.getGlobalTrackerDebugSampling();
        }
    }

    /**
     * Overlays map values onto analyticsSettings. A missing or empty tracker string keeps the
     * current one, but a missing sampling key resets that sampling to 0.
     */
    public static void applyMap(AnalyticsSettings analyticsSettings, final HashMap currentValues) {
        analyticsSettings.setGlobalTracker((String) currentValues.get("global_tracker"))
                .setGlobalTrackerSampling(toInt(currentValues.get("global_tracker_sampling")))
                .setGlobalTrackerDebug((String) currentValues.get("global_tracker_debug"))
                .setGlobalTrackerDebugSampling(toInt(currentValues.get("global_tracker_debug_sampling")));
    }

    /**
     * Map numbers are expected as Long, so a missing key gives 0 and any other non-null type
     * throws ClassCastException. For example, Long 250 becomes 250, and values outside the int
     * range are narrowed by intValue.
     */
    private static <V> int toInt(V object) {
        return object == null ? 0 : ((Long) object).intValue();
    }

    public String getGlobalTracker() {
        return global_tracker;
    }

    /**
     * Returns this so that calls chain as in applyMap. Null or "" leaves the stored tracker
     * unchanged, so once a tracker is set it cannot be cleared through this setter.
     */
    public AnalyticsSettings setGlobalTracker(String global_tracker) {
        if (global_tracker != null && !"".equals(global_tracker))
            this.global_tracker = global_tracker;
        return this;
    }

    public int getGlobalTrackerSampling() {
        return global_tracker_sampling;
    }

    public AnalyticsSettings setGlobalTrackerSampling(int global_tracker_sampling) {
        this.global_tracker_sampling = global_tracker_sampling;
        return this;
    }

    public String getGlobalTrackerDebug() {
        return global_tracker_debug;
    }

    public AnalyticsSettings setGlobalTrackerDebug(String global_tracker_debug) {
        if (global_tracker_debug != null && !"".equals(global_tracker_debug))
            this.global_tracker_debug = global_tracker_debug;
        return this;
    }

    public int getGlobalTrackerDebugSampling() {
        return global_tracker_debug_sampling;
    }

    public AnalyticsSettings setGlobalTrackerDebugSampling(int global_tracker_debug_sampling) {
        this.global_tracker_debug_sampling = global_tracker_debug_sampling;
        return this;
    }

    @Override
    public boolean shouldCache() {
        // Sampling values alone do not qualify for caching; only a non-null global tracker does.
        return global_tracker != null;
    }

    @Override
    public boolean isLoadedFromCache() {
        return loadedFromCache;
    }

    @Override
    public void setLoadedFromCache(boolean loadedFromCache) {
        this.loadedFromCache = loadedFromCache;
    }

    @Override
    public String toString() {
        // Prints the four values one per line, and an unset tracker prints as "null".
        return String.format("%s\n%s\n%s\n%s", getGlobalTracker(), getGlobalTrackerSampling(), getGlobalTrackerDebug(), getGlobalTrackerDebugSampling());
    }

}
