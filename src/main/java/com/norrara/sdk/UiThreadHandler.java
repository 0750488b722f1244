/*
 * Shows SDK notices from any thread by posting them to a handler on the main looper. Only
 * MESSAGE_TEST_MODE is acted on, and any other what value is ignored.
 */
package com.norrara.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.norrara.sdk.log.LogF;
import com.norrara.sdk.utils.AppTag;

/**
 * Runs SDK messages on the main looper. MESSAGE_TEST_MODE tells the user that the SDK runs in test
 * mode.
 */
public class UiThreadHandler extends Handler {
    private static final String TAG = AppTag.getTag();
    static final int MESSAGE_TEST_MODE = 0;

    private Context context;

    public UiThreadHandler(Context context) {
        // Binding to the main looper makes handleMessage, and so the Toast, run on the main thread
        // whatever thread sends the message.
        super(Looper.getMainLooper());
        this.context = context;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == MESSAGE_TEST_MODE) {
            LogF.debug(TAG, "Showing test mode notice");
            Toast.makeText(context, "Norrara SDK is running in test mode", Toast.LENGTH_LONG).show();
        }
    }
}
