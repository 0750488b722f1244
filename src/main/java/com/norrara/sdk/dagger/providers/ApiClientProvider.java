/*
 * Module method that builds a new ApiClient from the context on every call, so each call also
 * creates and starts a new request queue.
 */
package com.norrara.sdk.dagger.providers;

import android.content.Context;

import com.norrara.sdk.log.LogF;
import com.norrara.sdk.utils.ApiClient;
import com.norrara.sdk.utils.AppTag;

public class ApiClientProvider {

    private static final String TAG = AppTag.getTag();

    ApiClient providesApiClient(Context context) {
        LogF.debug(TAG, "Provides ApiClient");
        return new ApiClient(context);
    }
}
