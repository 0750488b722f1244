/*
 * Has a single method, so an anonymous class or lambda fits it.
 */
package com.norrara.sdk.ads;

/**
 * Handed to the loading screen by AdManager.showInterstitial; called when the loading screen goes
 * away before the interstitial closes.
 */
public interface AlreadyGotClosed {
    void onClosed();
}
