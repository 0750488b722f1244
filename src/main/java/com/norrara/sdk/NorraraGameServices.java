/*
 * Public entry point for the host game. init stores the app id and test flag, passes the ad event
 * listener to the ad manager and starts analytics, and the other methods forward ad and tracking
 * requests. Each method reaches its collaborator through a future from the static SDK component,
 * so the work runs when that future completes. Results go back through SDKCallback strings, and an
 * empty string means success. showAd reports separately whether the ad manager failed or is still
 * loading.
 */
package com.norrara.sdk;

import android.app.Activity;
import android.os.Message;

import com.norrara.sdk.ads.AdEvents;
import com.norrara.sdk.ads.AdManager;
import com.norrara.sdk.analytics.AnalyticsManager;
import com.norrara.sdk.billing.BillingApi;
import com.norrara.sdk.concurrent.ListenableFuturePool;
import com.norrara.sdk.dagger.components.SDKComponent;
import com.norrara.sdk.log.LogF;
import com.norrara.sdk.utils.AppTag;

public class NorraraGameServices {

  private static final String TAG = AppTag.getTag();

  private static int initCounter = 0;

  public NorraraGameServices() {
    LogF.debug(TAG, "NorraraGameServices constructor");
  }

  /**
   * Synchronized on this object, so concurrent init calls on the same instance run the duplicate
   * check and initialize one after the other.
   */
  public synchronized void init(String appId, boolean testMode, final SDKCallback callback, final AdEvents adEvents) {
    LogF.debug(TAG, "Initializing SDK: " + appId);

    boolean alreadyInitializedWithThisAppID = false;
    // An absent app id becomes an empty string, so the first call with a non-empty appId counts as
    // new.
    if (getComponent().getSdk().getAppId().or("").equals(appId)) {
      alreadyInitializedWithThisAppID = true;
      LogF.warn(TAG, "Already called init with this appId: " + appId);
    }

    // Called even for a repeated appId; SDK.initialize then returns early and keeps the stored
    // testMode.
    getComponent().getSdk().initialize(appId, testMode);

    // A final copy is needed because the flag is assigned twice and the anonymous callback can
    // only capture final or effectively final locals.
    final boolean alreadyInit = alreadyInitializedWithThisAppID;
    ListenableFuturePool.addOptionalErrorCallback(getComponent().getAdManagerFuture(), new ListenableFuturePool.SimpleErrorCallback<AdManager>() {
      @Override
      public void onSuccess(AdManager adManager) {
        LogF.debug(TAG, "Setting adEvents");
        adManager.setAdEvents(adEvents);
        // adEvents are replaced on every call, but initAds runs only the first time an appId is
        // seen.
        if (!alreadyInit) {
          adManager.initAds();
        }
        // This path and the analytics error path below run independently, so the callback can
        // receive more than one result.
        callback.onResult("");
      }

      @Override
      public void onError() {
        LogF.error(TAG, "Failed setting AdEvents");
        callback.onResult("Failed setting AdEvents");
      }
    });

    // Repeating init with the same appId does not start a new analytics session.
    if (!alreadyInitializedWithThisAppID) {
      ListenableFuturePool.addOptionalErrorCallback(getComponent().getAnalyticsManagerFuture(), new ListenableFuturePool.SimpleErrorCallback<AnalyticsManager>() {
        @Override
        public void onSuccess(AnalyticsManager analyticsManager) {
          LogF.debug(TAG, "Tracking Gameplay");
          analyticsManager.startNewSessions();
          analyticsManager.trackGameplay();
        }

        @Override
        public void onError() {
          LogF.error(TAG, "Failed tracking Gameplay");
          callback.onResult("Failed tracking Gameplay");
        }
      });
    }

    // Uses the testMode argument, not the value stored in SDK, so the notice is also sent when a
    // repeated init left the stored flag unchanged.
    if (testMode) {
      // test mode: post the test mode notice to the UI thread handler
      getComponent().getSdk().getUiHandler().sendMessage(Message.obtain(getComponent().getSdk().getUiHandler(), UiThreadHandler.MESSAGE_TEST_MODE));
    }
  }

  /**
   * There are three outcomes: on success, AdManager.showAd takes over the callback; a failed
   * future or one that has not completed yet each report their own error string.
   */
  public void showAd(final boolean forced, final SDKCallback callback, final Activity currentActivity) {
    ListenableFuturePool.addFinishedCallback(getComponent().getAdManagerFuture(), new ListenableFuturePool.SimpleErrorFinishedCallback<AdManager>() {
      @Override
      public void onSuccess(AdManager adManager) {
        adManager.showAd(forced, callback, currentActivity);
      }

      @Override
      public void onFailure(Throwable throwable) {
        LogF.warn(TAG, "ShowAd failed, Norrara SDK failed initializing", throwable);
        callback.onResult("ShowAd failed, Norrara SDK failed initializing");
      }


      @Override
      public void onNotDone() {
        LogF.warn(TAG, "ShowAd failed, Norrara SDK is still intitializing");
        callback.onResult("ShowAd failed, Norrara SDK is still intitializing");
      }
    });
  }

  public void forceAd(SDKCallback sdkCallback, Activity activity) {
    showAd(true, sdkCallback, activity);
  }

  public void submitHighscore(int score, int gameon, SDKCallback sdkCallback, Activity activity) {
    showAd(false, sdkCallback, activity);
  }

  public void levelUp(SDKCallback sdkCallback, Activity activity) {
    showAd(false, sdkCallback, activity);
  }

  public void gameOver(SDKCallback sdkCallback, Activity activity) {
    showAd(false, sdkCallback, activity);
  }

  /**
   * Failures are only logged here, because there is no callback to report to.
   */
  public void trackView(final String screenName) {
    ListenableFuturePool.addOptionalErrorCallback(getComponent().getAnalyticsManagerFuture(), new ListenableFuturePool.SimpleErrorCallback<AnalyticsManager>() {
      @Override
      public void onSuccess(AnalyticsManager analyticsManager) {
        analyticsManager.trackView(AnalyticsManager.Trackers.APP_TRACKER, screenName);
      }

      @Override
      public void onError() {
        LogF.error(TAG, "trackView failed, Norrara SDK is not yet initialized");
      }
    });
  }

  public void trackEvent(final String category, final String action, final String label, final Long value) {
    ListenableFuturePool.addOptionalErrorCallback(getComponent().getAnalyticsManagerFuture(), new ListenableFuturePool.SimpleErrorCallback<AnalyticsManager>() {
      @Override
      public void onSuccess(AnalyticsManager analyticsManager) {
        analyticsManager.trackEvent(AnalyticsManager.Trackers.APP_TRACKER, category, action, label, value);
      }

      @Override
      public void onError() {
        LogF.error(TAG, "trackEvent failed, Norrara SDK is not yet initialized");
      }
    });
  }

  public BillingApi getBillingApi() {
    return getComponent().getBillingApi();
  }

  /**
   * Reads the static component, which is null until SDK.onCreate has run.
   */
  private SDKComponent getComponent() {
    return SDK.getComponent();
  }
}
