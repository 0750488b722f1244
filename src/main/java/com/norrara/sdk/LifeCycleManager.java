/*
 * Tracks activity lifecycle events for the whole application so it can keep a reference to the
 * foreground activity, count started activities and notice when the app comes back after a long
 * absence. The constructor registers one callback set on the Application, and every callback reads
 * or updates the shared fields currentActivity, activityCount and pausedAt. When the first
 * activity starts more than five minutes after the last pause or stop, the nested tracker starts
 * new analytics sessions and resets the ad count. Resume and pause also resume and pause the
 * orientation manager when it is present.
 */
package com.norrara.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.norrara.sdk.ads.AdManager;
import com.norrara.sdk.analytics.AnalyticsManager;
import com.norrara.sdk.concurrent.ListenableFuturePool;
import com.norrara.sdk.concurrent.OnlyExecuteLatest;
import com.norrara.sdk.log.LogF;
import com.norrara.sdk.utils.AppTag;
import com.google.common.base.Optional;

/**
 * Manages Life Cycle Events of the given context
 */
public class LifeCycleManager {

  private static final String TAG = AppTag.getTag();

  /**
   * Five minutes in seconds, compared against the gap in milliseconds after it is divided by 1000.
   */
  private static final int DURATION_OF_INACTIVITY_UNTIL_NEW_SESSION = 5 * 60; //secs

  private Context context;

  /**
   * Number of activities between onActivityStarted and onActivityStopped; a value of 1 right after
   * an increment marks the move from no started activity to one.
   */
  private int activityCount = 0;

  /**
   * elapsedRealtime in milliseconds of the last pause or stop; 0 means none yet, which
   * isSessionExpired treats as not expired, so the first launch never triggers a new session here.
   */
  private long pausedAt = 0;

  /**
   * Set on create, start and resume, and cleared only when that same activity pauses, stops or is
   * destroyed, so it can be null while another activity is between its own events.
   */
  private Activity currentActivity = null;

  public LifeCycleManager(Context context) {
    this.context = context;
    registerLifecycleCallbacks();
  }

  public Activity getCurrentActivity() {
    return currentActivity;
  }

  /**
   * elapsedRealtime keeps counting during deep sleep and ignores wall-clock changes. Example:
   * pausedAt 1,000,000 and now 1,301,000 gives 301.0 s, which is over 300, so it is expired; a gap
   * of exactly 300,000 ms gives 300.0, which is not greater, so it is not expired.
   */
  private boolean isSessionExpired() {
    if (pausedAt != 0 && (SystemClock.elapsedRealtime() - pausedAt) / 1000.0 > DURATION_OF_INACTIVITY_UNTIL_NEW_SESSION) {
      return true;
    } else {
      return false;
    }
  }

  private void registerLifecycleCallbacks() {

    // The cast is needed because registerActivityLifecycleCallbacks exists only on Application,
    // and it makes the callbacks cover every activity of the app.
    Application application = (Application) context.getApplicationContext();

    application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
      @Override
      public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        LogF.debug(TAG, "LifeCycle onActivityCreated: " + getActivityName(activity));
        currentActivity = activity;
      }

      @Override
      public void onActivityStarted(Activity activity) {

        currentActivity = activity;

        // The count is incremented before the check so that activityCount == 1 identifies the
        // first started activity.
        activityCount++;
        LogF.debug(TAG, "LifeCycle onActivityStarted: " + getActivityName(activity));
        if (isSessionExpired()) {
          // Only a start from zero started activities triggers the tracker, so moving between
          // activities while one is still started does not, even when pausedAt is old.
          if (activityCount == 1) {
            LogF.debug(TAG, "Timelimit while Application was in Background got Exceeded");
            // The tracker comes from a component future, so the new session starts when that
            // future completes, not inside this callback.
            ListenableFuturePool.addSimpleCallback(SDK.getComponent().getLifeCycleNewGameplayTrackerFuture(), new ListenableFuturePool.SimpleCallback<LifeCycleNewGameplayTracker>() {
              @Override
              public void onSuccess(LifeCycleNewGameplayTracker tracker) {
                tracker.trackNewGameplay();
              }
            }, LifeCycleNewGameplayTracker.class, TAG);
          }
        }
        LogF.debug(TAG, "Activity Counter " + activityCount);
      }

      @Override
      public void onActivityResumed(Activity activity) {
        LogF.debug(TAG, "LifeCycle onActivityResume: " + getActivityName(activity));
        currentActivity = activity;

        OnlyExecuteLatest.executeLatest(SDK.getComponent().getOrientationEventManagerFuture(), new ListenableFuturePool.SimpleErrorCallback<Optional<OrientationEventManager>>() {
          @Override
          public void onSuccess(Optional<OrientationEventManager> optional) {
            if (optional.isPresent()) {
              optional.get().resume();
            } else {
              LogF.warn(TAG, "OrientationManager did fail to load/isn't Present");
            }
          }

          @Override
          public void onError() {
            LogF.warn(TAG, "OrientationManager did fail to load");
          }
        });

      }

      @Override
      public void onActivityPaused(Activity activity) {
        LogF.debug(TAG, "LifeCycle onActivityPaused: " + getActivityName(activity));
        if (currentActivity != null && currentActivity.equals(activity)) {
          currentActivity = null;
        }
        // The time is recorded on pause and again on stop, so the inactivity gap is measured from
        // the later of the two.
        pausedAt = SystemClock.elapsedRealtime();

        OnlyExecuteLatest.executeLatest(SDK.getComponent().getOrientationEventManagerFuture(), new ListenableFuturePool.SimpleErrorCallback<Optional<OrientationEventManager>>() {
          @Override
          public void onSuccess(Optional<OrientationEventManager> optional) {
            if (optional.isPresent()) {
              optional.get().pause();
            } else {
              LogF.warn(TAG, "OrientationManager did fail to load/isn't Present");
            }
          }

          @Override
          public void onError() {
            LogF.warn(TAG, "OrientationManager did fail to load");
          }
        });

      }

      @Override
      public void onActivityStopped(Activity activity) {

        LogF.debug(TAG, "LifeCycle onActivityStopped: " + getActivityName(activity));

        if (currentActivity != null && currentActivity.equals(activity)) {
          currentActivity = null;
        }

        pausedAt = SystemClock.elapsedRealtime();

        // No lower bound is applied; the start handler relies on the count going back to 0 once
        // every started activity has stopped.
        activityCount--;
        LogF.debug(TAG, "Activity Counter " + activityCount);
      }

      @Override
      public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        LogF.debug(TAG, "LifeCycle onActivitySaveInstanceState: " + getActivityName(activity));
      }

      @Override
      public void onActivityDestroyed(Activity activity) {
        LogF.debug(TAG, "LifeCycle onActivityDestroyed: " + getActivityName(activity));
        if (currentActivity != null && currentActivity.equals(activity)) {
          currentActivity = null;
        }
      }

      // If the local class name already contains a dot, it is returned as is; otherwise the
      // package is prefixed. Example: package com.example with local name MainActivity gives
      // com.example.MainActivity.
      private String getActivityName(Activity activity) {
        if (activity.getLocalClassName().contains(".")) {
          return activity.getLocalClassName();
        } else {
          return activity.getPackageName() + "." + activity.getLocalClassName();
        }
      }
    });
  }

  /**
   * Holds the actions taken when an expired session resumes: start new analytics sessions, track a
   * gameplay, then reset the ad count.
   */
  public static class LifeCycleNewGameplayTracker {

    private AdManager adManager;
    private AnalyticsManager analyticsManager;

    public LifeCycleNewGameplayTracker(AnalyticsManager analyticsManager, AdManager adManager) {
      this.analyticsManager = analyticsManager;
      this.adManager = adManager;
    }

    /**
     * Called from onActivityStarted once the inactivity limit has passed.
     */
    public void trackNewGameplay() {
      analyticsManager.startNewSessions();
      analyticsManager.trackGameplay();
      adManager.resetAdCount();
    }
  }
}
