// Stand-in for Google Mobile Ads' PublisherInterstitialAd: logs ad requests and plays a load, open and close on the main looper; fetches and shows nothing. Not the real library.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdListener;

/**
 * A full-screen ad. Everything is logged under the tag "Ads", and every listener call is posted to
 * the main looper (so under Robolectric it runs when the main looper is idled).
 *
 * <ul>
 * <li>{@link #loadAd} logs {@code loadAd <adUnitId> targeting={k=v, ...} contentUrl=<url>
 * testDevices=[...]} and then reports {@link AdListener#onAdLoaded()}, or
 * {@link AdListener#onAdFailedToLoad(int)} with 1 (invalid request) when the ad unit id is null or
 * empty or the request is null.</li>
 * <li>{@link #isLoading()} is true from loadAd until that report; {@link #isLoaded()} is true after a
 * successful load until {@link #show()}.</li>
 * <li>show() with a loaded ad reports onAdOpened and then onAdClosed, as if the viewer closed it
 * at once; without a loaded ad it logs and does nothing.</li>
 * </ul>
 *
 * <p>State is guarded by this, so the methods may be called from any thread.
 */
public final class PublisherInterstitialAd {
    private static final String TAG = "Ads";

    private static final int ERROR_CODE_INVALID_REQUEST = 1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private String adUnitId;
    private AdListener adListener;
    private boolean loading;
    private boolean loaded;

    /** The context is not used by the stand-in. */
    public PublisherInterstitialAd(Context context) {
        Log.d(TAG, "PublisherInterstitialAd created");
    }

    public synchronized void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** The listener that receives later events; it is read when each event is delivered. */
    public synchronized void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public synchronized boolean isLoading() {
        return loading;
    }

    public synchronized boolean isLoaded() {
        return loaded;
    }

    /**
     * Starts a load (see the class comment). A call while a load is in progress is logged and
     * ignored; a call after a load replaces the loaded ad.
     */
    public void loadAd(final PublisherAdRequest request) {
        final String unit;
        synchronized (this) {
            if (loading) {
                Log.w(TAG, "loadAd " + adUnitId + " ignored: a load is already in progress");
                return;
            }
            loading = true;
            loaded = false;
            unit = adUnitId;
        }
        Log.i(TAG, "loadAd " + unit + " " + (request == null ? "request=null" : request.describe()));

        // No ad is fetched. The outcome is posted for the next main-looper turn, where the library
        // requests an ad over the network.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A missing ad unit id gives error 1 here, whereas the library's loadAd throws
                // IllegalStateException.
                boolean valid = unit != null && !unit.isEmpty() && request != null;
                AdListener listener;
                synchronized (PublisherInterstitialAd.this) {
                    loading = false;
                    loaded = valid;
                    listener = adListener;
                }
                if (valid) {
                    Log.i(TAG, "onAdLoaded " + unit);
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                } else {
                    Log.w(TAG, "onAdFailedToLoad " + ERROR_CODE_INVALID_REQUEST + " " + unit
                            + (request == null ? ": no request" : ": ad unit id is missing"));
                    if (listener != null) {
                        listener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
                    }
                }
            }
        });
    }

    /** Shows the loaded ad (see the class comment). The ad is used up: isLoaded() turns false. */
    public void show() {
        final String unit;
        synchronized (this) {
            unit = adUnitId;
            if (!loaded) {
                Log.w(TAG, "show " + unit + ": no ad loaded, nothing shown");
                return;
            }
            loaded = false;
        }
        Log.i(TAG, "show " + unit);

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "onAdOpened " + unit);
                AdListener listener = currentListener();
                if (listener != null) {
                    listener.onAdOpened();
                }
            }
        });
        // onAdClosed is posted right after onAdOpened; in the library it comes only when the user
        // closes the shown ad.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "onAdClosed " + unit);
                AdListener listener = currentListener();
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        });
    }

    private synchronized AdListener currentListener() {
        return adListener;
    }
}
