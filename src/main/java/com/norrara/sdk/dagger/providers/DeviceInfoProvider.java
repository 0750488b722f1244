/*
 * Module method that creates a new DeviceInfo from the Context on every call and logs that it did
 * so.
 */
package com.norrara.sdk.dagger.providers;

import android.content.Context;

import com.norrara.sdk.log.LogF;
import com.norrara.sdk.utils.AppTag;
import com.norrara.sdk.utils.DeviceInfo;

public class DeviceInfoProvider {

    private static final String TAG = AppTag.getTag();

    DeviceInfo providesDeviceInfo(Context context) {
        LogF.debug(TAG, "Provides DeviceInfo");
        return new DeviceInfo(context);
    }
}
