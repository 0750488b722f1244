/*
 * Wraps the android.util.Log levels and forwards error-level lines to analytics. The
 * AnalyticsManager sits in a static field that the constructor sets, so building any LogF turns
 * reporting on for every static call, and a later construction replaces the manager. debug, log
 * and warn only write to the log, while error and logException also report.
 */
package com.norrara.sdk.log;

import android.util.Log;

import com.norrara.sdk.analytics.AnalyticsManager;

/**
 * Static logging to android.util.Log. Once a LogF is built with an AnalyticsManager, errors and
 * logged exceptions are also sent to the debug tracker as non-fatal exceptions.
 */
public class LogF {

    /**
     * volatile makes a manager set on one thread visible to logging calls on other threads.
     */
    private static volatile AnalyticsManager analyticsManager;

    public LogF(AnalyticsManager analyticsManager) {
        LogF.analyticsManager = analyticsManager;
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void debug(String tag, String message, Throwable throwable) {
        Log.d(tag, message, throwable);
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void log(String tag, String message, Throwable throwable) {
        Log.i(tag, message, throwable);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void warn(String tag, String message, Throwable throwable) {
        Log.w(tag, message, throwable);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
        report(tag + ": " + message);
    }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
        // The throwable is added through its toString, so the report holds its class and message
        // but no stack trace; tag "Ads" and message "load" give "Ads: load: " followed by that
        // text.
        report(tag + ": " + message + ": " + throwable);
    }

    public static void logException(String tag, String message, Throwable throwable) {
        // Delegates to error with a throwable, so this call reports too.
        error(tag, message, throwable);
    }

    private static void report(String description) {
        // Reading the field once into a local means a concurrent change can't swap the manager
        // between the null check and the call.
        AnalyticsManager manager = analyticsManager;
        if (manager != null) {
            // Until a LogF is constructed the field is null and reports are dropped, leaving only
            // the Log line.
            manager.trackException(AnalyticsManager.Trackers.GLOBAL_TRACKER_DEBUG, description, false);
        }
    }
}
