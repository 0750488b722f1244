/*
 * Fetches an attribution id for the device and keeps it in the cache under the key
 * "attributionId". The fetch builds a URL from a base URL chosen by test mode, the screen size and
 * the app id. Its asynchronous reply writes the cache, which getAttributionId only reads.
 */
package com.norrara.sdk.affiliate;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norrara.sdk.SDK;
import com.norrara.sdk.log.LogF;
import com.norrara.sdk.utils.ApiClient;
import com.norrara.sdk.utils.AppTag;
import com.norrara.sdk.utils.CacheUtil;

public class AttributionManager {
    private static final String TAG = AppTag.getTag();

    private Context context;
    private ApiClient apiClient;
    private CacheUtil cacheUtil;
    private SDK sdk;

    public AttributionManager(SDK sdk, Context context, ApiClient apiClient, CacheUtil cacheUtil) {
        this.sdk = sdk;
        this.context = context;
        this.apiClient = apiClient;
        this.cacheUtil = cacheUtil;
    }

    public void fetchAttributionId() throws InterruptedException {
        String cached = cacheUtil.getOrDefault("attributionId", String.class, "");
        LogF.debug(TAG, "AttributionId from cache: " + cached);


        // A real id and "NONE" both count as cached here, so a request is sent only when the entry
        // is missing or empty.
        if (cached.isEmpty()) {
            String apiBaseUrl = getApiBaseUrl();
            String screenSize = getScreenSize(); // Get the screen size
            String userAgent = getUserAgent();
            // For a 1080 by 2340 screen, the path after the base URL reads /read/2340x1080/
            // followed by the app id and ".android".
            String trackingUrl = apiBaseUrl + "/read/" + screenSize + "/" + sdk.getAppId().orNull() + ".android";

            LogF.debug(TAG, "tracking url: " + trackingUrl);
            LogF.debug(TAG, "userAgent: " + userAgent);
            apiClient.request(trackingUrl, new Response.Listener<String>() {
                @Override public void onResponse(String s) { onAttributionLoaded(s); }

                public void onAttributionLoaded(String attributionId) {
                    LogF.debug(TAG, "AttributionId loaded: " + attributionId);

                    // A null or empty reply is stored as the sentinel "NONE". The key is then
                    // non-empty, so later fetches are skipped, and getAttributionId returns null
                    // for it.
                    if (attributionId != null && !attributionId.isEmpty()) {
                        LogF.debug(TAG, "AttributionId found. " + attributionId);
                        cacheUtil.put("attributionId", attributionId);
                    } else {
                        LogF.debug(TAG, "Response is empty, didn't find attributionid for this user's IP");
                        cacheUtil.put("attributionId", "NONE");
                    }

                }
            }, new Response.ErrorListener() {
                // Nothing is written on failure, so the key stays empty and the next
                // fetchAttributionId call sends the request again.
                @Override public void onErrorResponse(VolleyError volleyError) { LogF.debug(TAG, "Couldn't reach Attribution API", volleyError); }
            }).execute();
        }
    }

    public String getAttributionId() {
        // Returns null both when nothing is cached and when the sentinel is stored, so callers
        // cannot tell "not fetched yet" from "no attribution".
        String cached = cacheUtil.getOrDefault("attributionId", String.class, null);
        return "NONE".equals(cached) ? null : cached;
    }

    private String getApiBaseUrl() {
        if (sdk.isTestMode()) return "https://attribution-api.staging.gc.gamevendor.example";
        return "https://attribution-api.gamevendor.example";
    }

    private String getUserAgent() {
        String release = Build.VERSION.RELEASE;
        return "Android " + release;
    }

    /**
     * Orders the sides so both orientations give the same string: 1080 wide by 2340 high and 2340
     * wide by 1080 high both give "2340x1080". Equal sides take the else branch.
     */
    private String getScreenSize() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        // Larger dimension first
        if (width > height) {
            return width + "x" + height;
        } else {
            return height + "x" + width;
        }
    }
}
