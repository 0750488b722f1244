/*
 * Watches sensor orientation and asks the AdManager to load ads again each time the device crosses
 * between the portrait and landscape bands. The constructor seeds the flag from the current
 * configuration. start and resume both enable the sensor listener and pause disables it, so
 * reloads only happen between a resume and the next pause.
 */
package com.norrara.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.view.OrientationEventListener;

import com.norrara.sdk.ads.AdManager;
import com.norrara.sdk.log.LogF;
import com.norrara.sdk.utils.AppTag;

/**
 * Follows the device orientation while an activity is in front. When the screen turns between
 * portrait and landscape the next interstitial is loaded again, for the new orientation.
 */
public class OrientationEventManager extends OrientationEventListener {
    private static final String TAG = AppTag.getTag();

    private AdManager adManager;
    private boolean landscape;

    public OrientationEventManager(Context context, AdManager adManager) {
        super(context);
        this.adManager = adManager;
        // Seeding from the configuration stops the first sensor reading in the same orientation
        // from causing a reload.
        this.landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public void start() {
        LogF.debug(TAG, "start");
        enable();
    }

    public void resume() {
        LogF.debug(TAG, "resume");
        enable();
    }

    public void pause() {
        LogF.debug(TAG, "pause");
        disable();
    }

    /**
     * Degrees around 90 and 270 are landscape, around 0 and 180 portrait.
     */
    @Override
    public void onOrientationChanged(int degrees) {
        // The system reports ORIENTATION_UNKNOWN when the device lies flat; skipping it keeps the
        // last known orientation.
        if (degrees == ORIENTATION_UNKNOWN) {
            return;
        }
        // Bounds are exclusive, so exactly 45, 135, 225 and 315 count as portrait; 100 gives
        // landscape and 180 gives portrait.
        boolean nowLandscape = (degrees > 45 && degrees < 135) || (degrees > 225 && degrees < 315);
        // Only a change of band reloads, so moving from 100 to 120 does nothing.
        if (nowLandscape != landscape) {
            landscape = nowLandscape;
            LogF.debug(TAG, "Orientation changed to " + (landscape ? "landscape" : "portrait") + ", reloading interstitial");
            adManager.initAds();
        }
    }
}
