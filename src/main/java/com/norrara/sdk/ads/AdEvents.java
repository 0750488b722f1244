/*
 * Implementations receive each interstitial lifecycle step; onAdFailedToLoad carries an integer
 * error code.
 */
package com.norrara.sdk.ads;

/**
 * Interstitial events passed on to the game.
 */
public interface AdEvents {
    void onAdClosed();

    void onAdFailedToLoad(int errorCode);

    void onAdLeftApplication();

    void onAdOpened();

    void onAdLoaded();
}
