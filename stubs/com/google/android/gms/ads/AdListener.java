// Stand-in for Google Mobile Ads' AdListener: ad lifecycle callbacks that do nothing until overridden. Not the real library.
package com.google.android.gms.ads;

/**
 * Receives an ad's lifecycle events. Every method is empty, so a subclass overrides only the
 * events it needs. The stand-in ads call these on the main looper.
 */
public class AdListener {

    /**
     * The library's AdListener is abstract; this stub class can be instantiated directly.
     */
    public AdListener() {
    }

    /** The user closed the ad and is back in the app. */
    public void onAdClosed() {
    }

    /**
     * Loading failed. Codes: 0 internal error, 1 invalid request, 2 network error, 3 no fill.
     */
    public void onAdFailedToLoad(int errorCode) {
    }

    /** The user left the app from the ad, for example by following its link. */
    public void onAdLeftApplication() {
    }

    /** The ad is shown and covers the screen. */
    public void onAdOpened() {
    }

    /** The ad finished loading and can be shown. */
    public void onAdLoaded() {
    }
}
