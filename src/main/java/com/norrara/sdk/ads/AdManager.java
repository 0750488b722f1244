/*
 * Requests and shows interstitial ads through the Google Mobile Ads publisher API and reports
 * their lifecycle to an optional AdEvents listener, analytics and caller callbacks. initAds builds
 * the ad object on the main thread and starts the first load. showAd runs a chain of checks and,
 * if they pass, starts LoadingScreenActivity, which later calls back into showInterstitial to
 * display the ad. Each close or failure clears the shared isShowing flag. A close also records the
 * close time used for the cooldown, and the closed ad is replaced by a fresh request. Each request
 * carries custom targeting built from settings, a rule picked from the LSG data, and a formatted
 * count of ads opened so far.
 */
package com.norrara.sdk.ads;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import com.norrara.sdk.SDK;
import com.norrara.sdk.SDKCallback;
import com.norrara.sdk.analytics.AnalyticsManager;
import com.norrara.sdk.firebase.models.AppSettings;
import com.norrara.sdk.firebase.models.LSG;
import com.norrara.sdk.firebase.models.LSGRules;
import com.norrara.sdk.firebase.models.LSGSettings;
import com.norrara.sdk.log.LogF;
import com.norrara.sdk.utils.AppTag;
import com.norrara.sdk.utils.DeviceInfo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.hash.Hashing;

import java.nio.charset.Charset;
import java.util.Random;

/**
 * Loads and shows interstitial ads.
 */
public class AdManager {
    private static final String TAG = AppTag.getTag();

    private Context context;
    private AppSettings appSettings;
    private DeviceInfo deviceInfo;
    private AnalyticsManager analyticsManager;
    private LSG lsg;
    private LSGSettings lsgSettings;
    private LSGRules lsgRules;
    /**
     * Null until the runnable posted by initAds has run on the main thread, so every use checks
     * for null first.
     */
    private PublisherInterstitialAd interstitialAd;
    /**
     * Optional listener; every forwarding site logs instead of calling it while it is null.
     */
    private AdEvents adEvents;
    /**
     * Callback for the current display, set by showInterstitial. onAdClosed fires and clears it,
     * and the handle returned by showInterstitial also clears it.
     */
    private SDKCallback showCallback;

    /**
     * elapsedRealtime in milliseconds of the last close; 0 means no ad has closed since this
     * instance was built. Both the cooldown and the analytics duration read it.
     */
    private long lastAdClosedTime = 0;
    /**
     * True from the moment showAd launches the loading screen until a close, a load failure or a
     * failed show() clears it. While it is true, showAd refuses and requestNewInterstitial returns
     * early.
     */
    private boolean isShowing = false;
    /**
     * Number of ads opened, incremented in onAdOpened and cleared only by resetAdCount.
     */
    private long adCount = 0;
    /**
     * Reporting callback from the latest showAd call; it gets "" on a normal close or a reason
     * string when nothing is shown.
     */
    private SDKCallback closeCallback;

    private SDK sdk;

    /**
     * Only stores its arguments; no ad object exists until initAds is called, so an earlier showAd
     * reports "Interstitial ad not loaded".
     */
    public AdManager(SDK sdk, Context context, AppSettings appSettings, DeviceInfo deviceInfo,
            AnalyticsManager analyticsManager, LSG lsg, LSGSettings lsgSettings,
            LSGRules lsgRules) {
        LogF.debug(TAG, "CONSTRUCTOR");
        this.sdk = sdk;
        this.context = context;
        this.appSettings = appSettings;
        this.deviceInfo = deviceInfo;
        this.analyticsManager = analyticsManager;
        this.lsg = lsg;
        this.lsgSettings = lsgSettings;
        this.lsgRules = lsgRules;
    }

    /**
     * Each call posts a runnable that builds a new interstitial, replaces the field, attaches the
     * listener and issues the first request.
     */
    public void initAds() {
        LogF.debug(TAG, "init ads");
        // set up the interstitial on the main thread
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                interstitialAd = new PublisherInterstitialAd(context);

                String adUnitId;
				// Test mode swaps in a fixed test unit instead of the unit from AppSettings.
				if (sdk.isTestMode()) {
					adUnitId = "/6499/example/interstitial";
				}
				else{
					adUnitId = appSettings.getAdUnit();		
				}

                LogF.debug(TAG, "using ad unit id: " + adUnitId);
                interstitialAd.setAdUnitId(adUnitId);

                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        LogF.debug(TAG, "onAdClosed");
                        // showCallback is fired and cleared before closeCallback, so the loading
                        // screen is told to close before the caller hears of the close.
                        if (showCallback != null) {
                            showCallback.onResult("");
                        }
                        showCallback = null;

                        // Stamped before requesting again, so the next hasCooledDown call and the
                        // next onAdOpened duration both measure from this close.
                        lastAdClosedTime = SystemClock.elapsedRealtime();

                        if (adEvents == null) {
                            LogF.debug(TAG, "AdEvents not set");
                        } else {
                            adEvents.onAdClosed();
                        }

                        if (closeCallback != null) {
                            closeCallback.onResult("");
                        }
                        // Must be cleared before the call below, because requestNewInterstitial
                        // returns at once while isShowing is true.
                        isShowing = false;

                        requestNewInterstitial();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);

                        // The name is used only for the log line; the raw code is what adEvents
                        // receives, and any code outside 0 to 3 logs as UNKNOWN_ERROR.
                        String errorString;
                        switch (errorCode) {
                            case 0:
                                errorString = "ERROR_CODE_INTERNAL_ERROR";
                                break;
                            case 1:
                                errorString = "ERROR_CODE_INVALID_REQUEST";
                                break;
                            case 2:
                                errorString = "ERROR_CODE_NETWORK_ERROR";
                                break;
                            case 3:
                                errorString = "ERROR_CODE_NO_FILL";
                                break;
                            default:
                                errorString = "UNKNOWN_ERROR";
                        }

                        LogF.debug(TAG, "onAdFailedToLoad: errorCode: " + errorCode + " (" + errorString + ")");

                        if (adEvents == null) {
                            LogF.debug(TAG, "AdEvents not set");
                        } else {
                            adEvents.onAdFailedToLoad(errorCode);
                        }
                      
                        // No new request is made here; the next one comes from showAd's not-loaded
                        // branch or from a later close.
                        isShowing = false;
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                        LogF.debug(TAG, "onAdLeftApplication");
                        if (adEvents == null) {
                            LogF.debug(TAG, "AdEvents not set");
                        } else {
                            adEvents.onAdLeftApplication();
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        LogF.debug(TAG, "onAdOpened");

                        if (adEvents == null) {
                            LogF.debug(TAG, "AdEvents not set");
                        } else {
                            adEvents.onAdOpened();
                        }

                        // Start of the measured interval: the time the app was started
                        long startTime = sdk.getAppStartedTime();

                        // check if another previous ad was played before and if yes, set that as the beginning time
                        if (lastAdClosedTime != 0) {
                            startTime = lastAdClosedTime;
                        }

                        LogF.debug(TAG, String.valueOf(SystemClock.elapsedRealtime()));
                        LogF.debug(TAG, String.valueOf(startTime));

                        // Whole seconds, truncated: an ad closed at 60000 ms and the next opened
                        // at 150500 ms gives (150500 - 60000) / 1000 = 90.
                        long duration = (SystemClock.elapsedRealtime() - startTime) / 1000;

                        // The label uses the count before the increment below, so the first ad
                        // opened reports "Interstitial 00".
                        analyticsManager.trackEvent(AnalyticsManager.Trackers.GLOBAL_TRACKER, "AdEvent",
                                "Show", "Interstitial " + formatAdCount(adCount), duration);

                        adCount++;
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        LogF.debug(TAG, "onAdLoaded");

                        if (adEvents == null) {
                            LogF.debug(TAG, "AdEvents not set");
                        } else {
                            adEvents.onAdLoaded();
                        }
                    }
                });

                requestNewInterstitial();
            }
        });
    }

    public void setAdEvents(AdEvents adEvents) {
        this.adEvents = adEvents;
    }

    /**
     * The checks run in order on the main thread: no ad object, still loading, not loaded (which
     * also starts a new request), cooldown, already showing, then activity state. The first that
     * fails sends its message to the callback and stops.
     */
    public void showAd(final boolean forceShow, final SDKCallback callback, final Activity activity) {
        LogF.debug(TAG,"showAd");
        // Stored before posting, so a second call made before the runnable runs replaces the
        // callback the first call would have received.
        closeCallback = callback;

        // check if ad has finished loading
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd == null) {
                    LogF.debug(TAG, "Interstitial ad not loaded");
                    if (closeCallback != null) {
                        closeCallback.onResult("Interstitial ad not loaded");
                    }
                } else if (interstitialAd.isLoading()) {
                    LogF.debug(TAG, "Interstitial ad is still being loaded");
                    if (closeCallback != null) {
                        closeCallback.onResult("Interstitial ad is still being loaded");
                    }
                } else if (!interstitialAd.isLoaded()) {
                    LogF.debug(TAG, "Interstitial ad not loaded");
                    if (closeCallback != null) {
                        closeCallback.onResult("Interstitial ad not loaded");
                    }
                    requestNewInterstitial();
                } else if (!hasCooledDown() && !forceShow) {
                    LogF.debug(TAG, "Interstitial cooldown");
                    if (closeCallback != null) {
                        closeCallback.onResult("Interstitial cooldown");
                    }
                } else if (isShowing) {
                    LogF.debug(TAG, "Already showing interstitial.");
                    if (closeCallback != null) {
                        closeCallback.onResult("Already showing interstitial.");
                    }
                } else {
                    if (activity != null && !activity.isFinishing()
                            && !activity.isDestroyed()) {
                        // At this point a calling Activity has been provided
                        // on which an interstitial is about to be shown.
                        // A loading screen is started first; it shows the interstitial.
                        isShowing = true;

                        Intent intent = new Intent(context, LoadingScreenActivity.class);

                        // check if we can load animations properly
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            ActivityOptions options = ActivityOptions.makeCustomAnimation(context, android.R.anim.fade_in,
                                    android.R.anim.fade_out);
                            // The loading screen is launched for a result so it has a calling
                            // activity; LoadingScreenActivity closes itself at once when
                            // getCallingActivity() is null.
                            activity.startActivityForResult(intent, 0 /* requestCode */, options.toBundle());

                        } else { // show without animation
                            activity.startActivityForResult(intent, 0 /* requestCode */);
                        }
                    } else { // Provided Activity is null, finishing or destroyed
                        LogF.error(TAG, "Provided Activity on which an ad would have been shown has been closed.");
                        if (closeCallback != null) {
                            closeCallback.onResult("Provided Activity on which an ad would have been shown has been closed.");
                        }
                    }
                }
            }
        });
    }

    /**
     * Should only be called by the LoadingScreenActivity!
     */
    AlreadyGotClosed showInterstitial(SDKCallback callback) {
        // With no ad object, only isShowing is cleared and null comes back without notifying
        // closeCallback; the loading screen closes itself when it gets null.
        if (interstitialAd == null) {
            isShowing = false;
        } else {
            // Stored before show() so the onAdClosed listener can reach the loading screen when
            // the ad is dismissed.
            showCallback = callback;
            LogF.debug(TAG, "interstitialAd.show()");

            try {
                interstitialAd.show();
            } catch (Exception e) {
                LogF.error(TAG, "show() on interstitial threw internal error.",e);

                // A throwing show() unwinds the state set for this display and reports it to
                // adEvents as a load failure with code 0.
                isShowing = false;
                showCallback = null;
                if (closeCallback != null) {
                    closeCallback.onResult("show() on interstitial threw internal error.");
                }
                if (adEvents == null) {
                    LogF.debug(TAG, "AdEvents not set");
                } else {
                    adEvents.onAdFailedToLoad(0);
                }

                return null;
            }


            // LoadingScreenActivity keeps this and calls onClosed from onDestroy, clearing
            // showCallback so a later onAdClosed does not call into a finished screen.
            return new AlreadyGotClosed() {
                @Override
                public void onClosed() {
                    showCallback = null;
                }
            };
        }
        return null;
    }


    /**
     * Builds the targeting for one load and starts it. The "pr" value comes from the LSG entry
     * unless none is found or sampling applies, in which case a random rule key from LSGRules is
     * used, or null if no rules are loaded.
     */
    private void requestNewInterstitial() {
        // exit early if there is no ad or an ad is already showing
        if (interstitialAd == null || isShowing) {
            LogF.error(TAG, "Can't requestNewInterstitial, Ad is already showing");
            return;
        }

        LogF.debug(TAG, " -- Request Interstitial -- ");

        // An absent Optional leaves pr null, which forces the rule-table path below.
        Optional<String> lsgEntry = lsg.pickRandomRule();

        String pr = null;

        if (lsgEntry.isPresent()) {
            pr = lsgEntry.get();
        } else {
            LogF.error(TAG,"LSG isn't loaded for current AdRequest");
        }

        if (lsg != null) {
            if (pr == null) {
                LogF.debug(TAG, "No LSG entry found for Country/Device");
            }
        }

        // Stays true when LSGSettings are not ready or have no percentage, so the rule table is
        // then always used.
        boolean samplingCase = true;

        if (lsgSettings.isReady() && lsgSettings.getRandomAllRules().isPresent()) {
            Random randomGenerator = new Random();
            // nextInt(100) yields 0 to 99, so a setting of 25 samples for values 0 to 24 (about a
            // quarter of requests); 0 never samples and 100 always does.
            int randomValue = randomGenerator.nextInt(100);
            samplingCase = randomValue < lsgSettings.getRandomAllRules().get();
            LogF.debug(TAG, "Random Sampling Result: " + randomValue + " (randomValue) < " + lsgSettings.getRandomAllRules().get() + " (randomSetting) ?");
        } else {
            LogF.error(TAG, "LSGSettings aren't loaded for current AdRequest");
        }

        if(samplingCase){
            LogF.debug(TAG, "For this AdRequest Sampling is activated!!!");
        }

        if (pr == null || samplingCase) {
            LogF.debug(TAG, "Picking Random Rule");
            // pickRandomRule needs at least one rule; rules not read in time are empty.
            if (lsgRules != null && !lsgRules.getRules().isEmpty()) {
                pr = lsgRules.pickRandomRule().getKey();
            } else {
                pr = null;
                LogF.error(TAG, "LSGRules aren't loaded for current AdRequest");
            }
        } else {
            LogF.debug(TAG, "Picking rule from LSG");
        }

        // adcount is sent zero-padded up to 20, above that as gt20
        LogF.debug(TAG, "Requesting AD: ");
        LogF.debug(TAG, "AffId: " + appSettings.getAid());
        LogF.debug(TAG, "uuid: " + appSettings.getUuid());
        LogF.debug(TAG, "game: " + sdk.getAppId().orNull());
        LogF.debug(TAG, "gametype: " + "android-app");
        LogF.debug(TAG, "pr: " + pr);
        LogF.debug(TAG, "adcount: " + formatAdCount(adCount));
        LogF.debug(TAG, "dc: " + deviceInfo.getDeviceCategory());
        LogF.debug(TAG, "ContentUrl: " +"https://api.adsdk.example/sda/description/"+sdk.getAppId().orNull());
        // the actual ad request
        PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder()
                .addCustomTargeting("a", appSettings.getAid())
                .addCustomTargeting("uuid", appSettings.getUuid())
                .addCustomTargeting("game", sdk.getAppId().orNull())
                .addCustomTargeting("gametype", "android-app")
                .addCustomTargeting("pr", pr)
                .addCustomTargeting("adcount", formatAdCount(adCount))
                .addCustomTargeting("dc", deviceInfo.getDeviceCategory())
                .setContentUrl("https://api.adsdk.example/sda/description/"+sdk.getAppId().orNull());

        LogF.debug(TAG, "sdk.getConfigFuture().isTestmode(): " + sdk.isTestMode());

        if (sdk.isTestMode()) {

            String androidId = Settings.Secure.getString(sdk.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);

            // MD5 of ANDROID_ID encoded with the default charset, written as upper-case hex.
            String deviceIdHash = Hashing.md5().newHasher()
                    .putString(androidId, Charset.defaultCharset())
                    .hash().toString().toUpperCase();

            LogF.debug(TAG, "sdk.getConfigFuture().deviceId(): " + deviceIdHash);

            // add a hash of device ID as used by Google Play Services
            builder.addTestDevice(deviceIdHash);
        }

        // Loading is asynchronous; the result arrives through onAdLoaded or onAdFailedToLoad on
        // the listener set in initAds.
        interstitialAd.loadAd(builder.build());
    }

    /**
     * Strictly greater than the setting: with minSBetween 30 and a close at 100000 ms, a check at
     * 125000 gives 25000 > 30000, which is false, so the ad is held back. With no close yet, the
     * interval is counted from boot.
     */
    private boolean hasCooledDown() {
        long timeSinceLastAd = SystemClock.elapsedRealtime() - lastAdClosedTime;
        int timeoutSeconds = appSettings.getMinSBetween();
        boolean hasCooled = (timeSinceLastAd > (timeoutSeconds * 1000));

        LogF.debug(TAG, "timeoutSeconds: " + timeoutSeconds);
        LogF.debug(TAG, "timeSinceLastAd: " + timeSinceLastAd);
        LogF.debug(TAG, "hasCooled: " + hasCooled);

        return hasCooled;
    }

    /**
     * Format ad count for ad request
     */
    private String formatAdCount(long adCount) {
        // Values up to 20 are padded to two digits, so 3 becomes "03" and 20 stays "20"; 21 and
        // above all become "gt20".
        return (adCount>20 ? "gt"+20 : Strings.padStart(Long.toString(adCount), 2, '0'));
    }

    /**
     * Resets the ad count.
     */
    public void resetAdCount() {
        // Only the next open's analytics label and the next request's "adcount" are affected; both
        // start again at "00".
        adCount = 0;
    }
}
