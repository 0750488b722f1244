/*
 * Writes Firebase Analytics user properties once, during construction. The constructor stores the
 * Context, SDK and AppSettings and then calls initUserProperties. That method sets the affiliate
 * id and game uuid from AppSettings, the app id from the SDK, the SDK version constant and the
 * Context's package name. When AppSettings or the SDK is null, its properties are written as
 * "undefined".
 */
package com.norrara.sdk.firebase;

import android.content.Context;

import com.norrara.sdk.SDK;
import com.norrara.sdk.firebase.models.AppSettings;
import com.norrara.sdk.utils.AppTag;
import com.google.firebase.analytics.FirebaseAnalytics;

public class FAFirebaseAnalytics {
    /**
     * Property names passed to setUserProperty; they are public and non-final, so other code can
     * reassign them before an instance is built.
     */
    public static String affiliateIdKey = "fa_affiliate_id";
    public static String gameUuidKey = "fa_game_uuid";
    public static String packageIdKey = "fa_package_id";
    public static String sdkVersionKey = "fa_sdk_version";
    public static String packageNameKey = "package_id";

    private static final String TAG = AppTag.getTag();
    private Context context;
    private SDK sdk;
    private AppSettings appSettings;

    public FAFirebaseAnalytics(Context context, SDK sdk, AppSettings appSettings) {
        this.context = context;
        this.sdk = sdk;
        this.appSettings = appSettings;
        initUserProperties();

    }

    private void initUserProperties() {
        FirebaseAnalytics analytics = createAnalytics();

        if(appSettings == null) {
            analytics.setUserProperty(affiliateIdKey, "undefined");
            analytics.setUserProperty(gameUuidKey, "undefined");

        } else {
            analytics.setUserProperty(affiliateIdKey, appSettings.getAid());
            analytics.setUserProperty(gameUuidKey, appSettings.getUuid());

        }

        if(sdk == null) {
            analytics.setUserProperty(packageIdKey, "undefined");
        } else {
            // getAppId returns an Optional, so an absent id is also written as "undefined".
            analytics.setUserProperty(packageIdKey, sdk.getAppId().or("undefined"));
        }

        analytics.setUserProperty(sdkVersionKey, SDK.VERSION);
        analytics.setUserProperty(packageNameKey, context.getPackageName());
    }



    private FirebaseAnalytics createAnalytics() { return FirebaseAnalytics.getInstance(context); }
}
