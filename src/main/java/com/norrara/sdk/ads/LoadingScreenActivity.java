package com.norrara.sdk.ads;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.norrara.sdk.SDK;
import com.norrara.sdk.SDKCallback;
import com.norrara.sdk.android.R;
import com.norrara.sdk.log.LogF;
import com.norrara.sdk.utils.AppTag;

import java.util.concurrent.ExecutionException;

/**
 *
 * Loading Screen Activity for Admobs Interstitial
 *
 * In order to ensure and prevent any visual bugs when showing the interstitial,
 * we are showing this loading screen first
 *
 */
public class LoadingScreenActivity extends Activity {

    private static final String TAG = AppTag.getTag();

    // Prevents Activity to close Loading Screen Multiple times
    private boolean closed = false;
    /**
     * Saved as one higher on each save so a restored instance can log how often it was recreated.
     */
    private int startCount = 0;
    private AlreadyGotClosed pendingClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogF.debug(TAG,"onCreate");

        super.onCreate(savedInstanceState);

        // Without a calling Activity there is no startActivityForResult pairing, so there is
        // nothing to show the ad for.
        if (getCallingActivity() == null) {
            LogF.error(TAG,"Calling Activity is null, close Loading Indicator");
            closeLoadingScreen();
        } else if (savedInstanceState != null) {
            startCount = savedInstanceState.getInt("StartCount");
            LogF.error(TAG,"Loading Screen Indicator got called with a savedInstanceState. " +
                    "Close it. startCount: " + startCount);
            closeLoadingScreen();
        } else {
            startCount = 0;
            LogF.debug(TAG,"CallingClass Activity " + getCallingActivity().getClassName());
            LogF.debug(TAG,"CallingClass Activity " + getCallingActivity().toString());
            LogF.debug(TAG,"CallingClass Activity " + getCallingActivity().getPackageName());
            LogF.debug(TAG,"StartCount " + startCount);

            // load loading screen layout
            setContentView(R.layout.loading_screen);
            findViewById(R.id.mainSpinner1).setVisibility(View.VISIBLE);

            // called delayed to ensure this Activity is up and running already
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    closed = false;

                    AdManager adManager;

                    try {
                        // The future's result is unwrapped once more to reach the AdManager. If it
                        // is unavailable, the screen closes without showing an ad.
                        adManager = SDK.getComponent().getAdManagerFuture().get()
                                .get();
                    } catch (InterruptedException | ExecutionException | IllegalStateException e) {
                        closeLoadingScreen();
                        return;
                    }

                    // pending close if there is really an interstitial that will show after this
                    pendingClose = adManager.showInterstitial(new SDKCallback() {
                        @Override
                        public void onResult(String errorMessage) {
                            // close the loading screen once the interstitial has been closed
                            closeLoadingScreen();
                        }
                    });

                    // if pending close is null (no Interstitial can be shown)
                    // close the loading screen
                    if (pendingClose == null) {
                        closeLoadingScreen();
                    }
                }
            },1000);
        }
    }

    /**
     * Safe to call repeatedly. Only the first call on a live Activity finishes it.
     */
    private void closeLoadingScreen() {
        LogF.debug(TAG, "close Activity Loading Screen");
        LogF.debug(TAG, "isFinishing " +this.isFinishing());
        LogF.debug(TAG, "isDestroyed " +this.isDestroyed());
        if (!closed && !this.isFinishing()
                && !this.isDestroyed()) {
            closed = true;
            LogF.debug(TAG, "Activity Loading Screen FINISH");

            // close Loading Screen Layout
            View view = findViewById(R.id.mainSpinner1);
            if (view != null) {
                view.setVisibility(View.INVISIBLE);
            }
            this.finish();
        }
    }

    /**
     * Prevent Back Button
     */
    @Override
    public void onBackPressed() {
    }


    @Override
    protected void onResume() {
        LogF.debug(TAG,"onResume");

        super.onResume();
    }

    @Override
    protected void onPause() {
        LogF.debug(TAG,"onPause");
        super.onPause();
    }

    @Override
    protected void onStop() {
        LogF.debug(TAG,"onStop");
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        LogF.debug(TAG,"onSaveInstanceState");
        // a restored instance closes itself in onCreate
        outState.putInt("StartCount", startCount+1);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        LogF.debug(TAG,"onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        LogF.debug(TAG, "Destroying Loading Indicator");
        // Detaches the AdManager's show callback so a later ad close does not act on this
        // destroyed Activity.
        if(pendingClose != null)
            pendingClose.onClosed();

        super.onDestroy();
    }
}
