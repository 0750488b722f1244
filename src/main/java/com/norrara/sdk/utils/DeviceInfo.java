/*
 * Reports the device as "tablet" or "phone" from the current configuration's smallest screen
 * width, and gives the same string as the LSG tree key.
 */
package com.norrara.sdk.utils;

import android.content.Context;

/**
 * Device facts used for ad targeting and for the LSG tree.
 */
public class DeviceInfo {
    /**
     * Compared with >=: a smallest width of 599dp is a phone, 600dp a tablet; with "w360dp-h640dp"
     * the smallest width is 360, so "phone".
     */
    private static final int TABLET_MIN_SMALLEST_WIDTH_DP = 600;

    private Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    /**
     * "tablet" when the smallest screen width is 600dp or more, else "phone".
     */
    public String getDeviceCategory() {
        // The configuration is read on every call, so a configuration change is reflected the next
        // time this is asked.
        int smallestWidthDp = context.getResources().getConfiguration().smallestScreenWidthDp;
        return smallestWidthDp >= TABLET_MIN_SMALLEST_WIDTH_DP ? "tablet" : "phone";
    }

    /**
     * The LSG tree is keyed by the device category.
     */
    public String getDeviceKey() {
        return getDeviceCategory();
    }
}
