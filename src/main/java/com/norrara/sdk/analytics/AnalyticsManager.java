/*
 * Sends Google Analytics hits through three trackers held in the Trackers enum, plus a gameplay
 * hit over HTTP. The constructor creates each tracker from the settings, sets session timeouts and
 * custom dimensions, and stamps the two global trackers with the cached campaign values. Each
 * track method submits a task to the shared pool. The task builds a hit through applyBuilder,
 * which adds a pending new-session flag and the tracker's custom dimensions, then sends it under a
 * static lock. Tracker state lives in the enum constants, so the whole process shares it and a
 * later AnalyticsManager overwrites it.
 */
package com.norrara.sdk.analytics;

import android.content.Context;

import com.norrara.sdk.SDK;
import com.norrara.sdk.affiliate.Campaign;
import com.norrara.sdk.concurrent.ListenableFuturePool;
import com.norrara.sdk.firebase.models.AnalyticsSettings;
import com.norrara.sdk.firebase.models.AppSettings;
import com.norrara.sdk.log.LogF;
import com.norrara.sdk.utils.ApiClient;
import com.norrara.sdk.utils.AppTag;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

public class AnalyticsManager {
    private static final String TAG = AppTag.getTag();

    /**
     * One static lock serializes every send, and the screen-name change in trackView, across all
     * trackers. A screen name set by one task therefore cannot be replaced by another task before
     * its hit is sent.
     */
    private static final Object trackingLock = new Object();

    private SDK sdk;
    private Context context;
    private ApiClient apiClient;

    private AnalyticsSettings analyticsSettings;
    private AppSettings appSettings;

    private GoogleAnalytics googleAnalytics;

    public AnalyticsManager(SDK sdk, Context context, ApiClient apiClient, AnalyticsSettings analyticsSettings, AppSettings appSettings) {
        this.sdk = sdk;
        this.context = context;
        this.apiClient = apiClient;
        this.analyticsSettings = analyticsSettings;
        this.appSettings = appSettings;

        googleAnalytics = GoogleAnalytics.getInstance(context);
        // Hits stored locally are dispatched every 60 seconds.
        googleAnalytics.setLocalDispatchPeriod(60);

        setupTracker(Trackers.APP_TRACKER, new TrackingIdSupplier() {
            @Override public String get() {
                String trackingId;
                // In test mode the app tracker reports to the test tracking id from AppSettings.
                // Its sampling is fixed at 100 percent, so every app hit is kept.
                if (sdk.isTestMode()) {
                    LogF.debug(TAG, "TESTMODE: User Test TrackingID");
                    trackingId = appSettings.getTestTrackingId();
                } else {
                    trackingId = appSettings.getTrackingId();
                }
                return trackingId;
            }
        }, new SamplingRateSupplier() {
            @Override public int get() {
                return 100;
            }
        });

        setupTracker(Trackers.GLOBAL_TRACKER, new TrackingIdSupplier() {
            @Override public String get() { return analyticsSettings.getGlobalTracker(); }
        }, new SamplingRateSupplier() {
            @Override public int get() { return analyticsSettings.getGlobalTrackerSampling(); }
        });

        setupTracker(Trackers.GLOBAL_TRACKER_DEBUG, new TrackingIdSupplier() {
            @Override public String get() { return analyticsSettings.getGlobalTrackerDebug(); }
        }, new SamplingRateSupplier() {
            @Override public int get() { return analyticsSettings.getGlobalTrackerDebugSampling(); }
        });

        if (Trackers.APP_TRACKER.getTracker() != null) {
            // The session timeout is in seconds, so a session ends after 3000 seconds (50 minutes)
            // without hits.
            Trackers.APP_TRACKER.getTracker().setSessionTimeout(3000);
        }

        if (Trackers.GLOBAL_TRACKER.getTracker() != null) {
            Trackers.GLOBAL_TRACKER.getTracker().setSessionTimeout(3000);
            Trackers.GLOBAL_TRACKER.getTracker().enableExceptionReporting(true);

            // Every GLOBAL_TRACKER hit built through applyBuilder carries custom dimension 1 with
            // the SDK version.
            ArrayList<CustomDimension> dimensions = new ArrayList<>();
            dimensions.add(new CustomDimension(1, SDK.VERSION));
            Trackers.GLOBAL_TRACKER.setCustomDimensions(dimensions);
        }

        if (Trackers.GLOBAL_TRACKER_DEBUG.getTracker() != null) {
            Trackers.GLOBAL_TRACKER_DEBUG.getTracker().setSessionTimeout(3000);

            ArrayList<CustomDimension> dimensions = new ArrayList<>();
            // An empty list means applyCustomDimension adds nothing for the debug tracker.
            // APP_TRACKER gets the same result because its list stays null.
            Trackers.GLOBAL_TRACKER_DEBUG.setCustomDimensions(dimensions);
        }

        // Only the global trackers carry the campaign values. Campaign.getInstance loads the
        // cached campaign or creates one with every value set to "undefined".
        applyCampaignParams(Trackers.GLOBAL_TRACKER.getTracker());
        applyCampaignParams(Trackers.GLOBAL_TRACKER_DEBUG.getTracker());
    }

    public void startNewSessions() {
        // Each flag is used once: the next hit applyBuilder builds for that tracker starts a new
        // session and clears the flag.
        Trackers.APP_TRACKER.startNewSession = true;
        Trackers.GLOBAL_TRACKER.startNewSession = true;
        Trackers.GLOBAL_TRACKER_DEBUG.startNewSession = true;
    }

    private void setupTracker(Trackers trackerId, TrackingIdSupplier trackingIdSupplier, SamplingRateSupplier samplingRateSupplier) {
        // Without AnalyticsSettings no tracker is created and the enum keeps its previous tracker,
        // which is null at first, so track calls for it send nothing.
        if (analyticsSettings != null) {
            // A missing AppSettings makes the id null. A null or empty id is only logged, and the
            // tracker is still created with it.
            String trackingId = (appSettings == null) ? null : trackingIdSupplier.get();
            if (trackingId == null || trackingId.isEmpty()) {
                LogF.debug(TAG, trackerId.getName() + ": trackingId is missing");
            }

            Tracker tracker = googleAnalytics.newTracker(trackingId);

            // The supplier's value goes straight to setSampleRate as a percentage; for example, 10
            // keeps about one hit in ten.
            int sampleRate = samplingRateSupplier.get();
            tracker.setSampleRate(sampleRate);

            trackerId.setTracker(tracker);

            LogF.debug(TAG, String.format("%s set: %s (%s)", trackerId.getName(), trackingId, sampleRate));
        }
    }

    public void trackGameplay() {
        ListenableFuturePool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // The checks run in order, and the first missing value ends the task with only an
                // error log, so no partial URL is requested.
                if (appSettings == null) {
                    LogF.error(TAG, "AppSettings are null, can't track gameplay");
                    return;
                }
                String uuid = appSettings.getUuid();
                if (uuid == null || uuid.isEmpty()) {
                    LogF.error(TAG, "Uuid is missing, can't track gameplay");
                    return;
                }
                String affiliateId = appSettings.getAid();
                if (affiliateId == null || affiliateId.isEmpty()) {
                    LogF.error(TAG, "AffiliateId is missing, can't track gameplay");
                    return;
                }
                // With uuid u1 and affiliate id a7, the request path ends in /play/hit/u1/a7.
                String trackingUrl = "https://play.gamevendor.example/play/hit/" + uuid + "/" + affiliateId;
                LogF.debug(TAG, "tracking url: " + trackingUrl);
                apiClient.get(trackingUrl);
            }
        });

        // This task is separate from the gameplay hit, so a missing uuid or affiliate id does not
        // stop the screen view or the install event.
        ListenableFuturePool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // The app id serves as the screen name; if it is null or empty, trackView sends
                // nothing.
                trackView(Trackers.GLOBAL_TRACKER, sdk.getAppId().orNull());
                trackCampaignInstall();
            }
        });
    }

    public void trackView(final Trackers trackers, final String screenName) {
        ListenableFuturePool.getInstance().submit(new Runnable() {
            @Override public void run() {
                Tracker tracker = trackers.getTracker();
                if (tracker != null && screenName != null && !screenName.isEmpty()) {
                    synchronized (trackingLock) {
                        // The screen name stays set on the tracker after the send, so it also
                        // applies to later hits from this tracker that set no screen name of their
                        // own.
                        tracker.setScreenName(screenName);

                        LogF.debug(TAG, "trackView: " + screenName);

                        tracker.send(createScreenViewBuilder(trackers).build());
                    }
                }
            }
        });
    }

    public void trackEvent(final Trackers trackers, final String category, final String action, final String label, final Long value) {
        trackEventWithOptions(trackers, category, action, label, value, false);
    }

    public void trackEventWithOptions(final Trackers trackers, final String category, final String action, final String label,  final Long value, final boolean nonInteraction) {
        ListenableFuturePool.getInstance().submit(new Runnable() {
            @Override public void run() {
                Tracker tracker = trackers.getTracker();
                if (tracker != null) {
                    // The builder is prepared outside the lock, with its session flag and custom
                    // dimensions; only the send holds the lock.
                    HitBuilders.EventBuilder builder = createEventBuilder(trackers);
                    if (category != null) builder.setCategory(category);
                    if (action != null) builder.setAction(action);
                    if (label != null) builder.setLabel(label);
                    if (value != null) builder.setValue(value);
                    builder.setNonInteraction(nonInteraction);

                    LogF.debug(TAG, "trackEvent:" + category + "/" + action + "/" + label + "/" + String.valueOf(value));

                    synchronized (trackingLock) {
                        tracker.send(builder.build());
                    }
                }
            }
        });

    }

    public void trackException(final Trackers trackers, final String description, final boolean fatal) {
        ListenableFuturePool.getInstance().submit(new Runnable() {
            @Override public void run() {
                if (trackers.getTracker() != null) {
                    HitBuilders.ExceptionBuilder builder = createExceptionBuilder(trackers);
                    // The description is set even when it is null, and fatal marks whether the
                    // exception ended the app.
                    builder.setDescription(description);
                    builder.setFatal(fatal);

                    LogF.debug(TAG, "trackException: " + description);

                    synchronized (trackingLock) {
                        trackers.getTracker().send(builder.build());
                    }
                }
            }
        });
    }

    private HitBuilders.ExceptionBuilder createExceptionBuilder(Trackers trackers) {
        return applyBuilder(trackers, new FAExceptionBuilder());
    }

    private HitBuilders.ScreenViewBuilder createScreenViewBuilder(Trackers trackers) {
        return applyBuilder(trackers, new FAScreenViewBuilder());
    }

    private FAEventBuilder createEventBuilder(Trackers trackers) {
        return applyBuilder(trackers, new FAEventBuilder());
    }

    /**
     * Checking and clearing startNewSession under one lock lets only one hit claim each new
     * session. The lock object is the constant's own name string, so each tracker has its own
     * lock. The cast holds because applyCustomDimension returns the builder it was given.
     */
    private <T extends FaBuilder> T applyBuilder(Trackers trackers, T builder) {
        synchronized (trackers.getName()) {
            if (trackers.startNewSession) {
                LogF.debug(TAG, "Starting new Tracker Session: " + trackers.getName());
                trackers.startNewSession = false;
                builder.beginNewSession();
            }
        }
        return (T)trackers.applyCustomDimension(builder);
    }

    private void applyCampaignParams(Tracker tracker) {
        if (tracker != null) {
            Campaign campaign = Campaign.getInstance(context);
            // These set the measurement protocol campaign fields: ci is the id, cn the name, cc
            // the content, cm the medium, cs the source and ck the keyword, which here holds the
            // UTM term.
            tracker.set("&ci", campaign.getUtmId());
            tracker.set("&cn", campaign.getUtmCampaign());
            tracker.set("&cc", campaign.getUtmContent());
            tracker.set("&cm", campaign.getUtmMedium());
            tracker.set("&cs", campaign.getUtmSource());
            tracker.set("&ck", campaign.getUtmTerm());
        }
    }

    private void trackCampaignInstall() {
        // The campaign is marked before the event is queued, so a later call finds the flag set
        // and skips the event even if this hit is never delivered.
        Campaign campaign = Campaign.getInstance(context);
        if (campaign.isInstallTracked()) {
            LogF.debug(TAG, "Campaign install event was already tracked");
        }
        else {
            LogF.debug(TAG, "Tracking Campaign install event");
            campaign.markInstallTracked(context);
            trackEvent(Trackers.GLOBAL_TRACKER, "Game", "Install", sdk.getAppId().orNull(), null);
        }
    }

    /**
     * Each constant keeps its tracker, pending new-session flag and custom dimensions as
     * process-wide state. The constructor and startNewSessions write that state, and every track
     * call reads it.
     */
    public enum Trackers {
        APP_TRACKER("APP_TRACKER"),
        GLOBAL_TRACKER("GLOBAL_TRACKER"),
        GLOBAL_TRACKER_DEBUG("GLOBAL_TRACKER_DEBUG");

        String name;
        Tracker tracker;
        /**
         * Set by startNewSessions and cleared by applyBuilder when the next hit for this tracker
         * is built.
         */
        boolean startNewSession = false;
        ArrayList<CustomDimension> customDimensions;

        Trackers(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public Tracker getTracker() {
            return tracker;
        }

        private void setTracker(Tracker tracker) {
            this.tracker = tracker;
        }

        public void setCustomDimensions(ArrayList<CustomDimension> customDimensions) {
            this.customDimensions = customDimensions;
        }

        /**
         * Adds each stored dimension to the builder and returns that same builder; with a null
         * list the builder is returned unchanged.
         */
        public FaBuilder applyCustomDimension(FaBuilder builder) {
            if (customDimensions != null) {
                for (CustomDimension d : customDimensions) {
                    builder.addCustomDimension(d.index, d.value);
                }
            }
            return builder;
        }
    }

    /**
     * The index is the Analytics custom dimension slot; the global tracker uses slot 1 for
     * SDK.VERSION.
     */
    public static class CustomDimension {
        public int index;
        public String value;

        CustomDimension(int index, String value) {
            this.index = index;
            this.value = value;
        }
    }
}
