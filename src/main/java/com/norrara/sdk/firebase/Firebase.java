/*
 * Holds the FirebaseDatabase instance together with the key names of database paths. The
 * constructor fetches the default database and calls FirebaseAnalytics.getInstance with the
 * Context from the SDK singleton, discarding the result. Building a Firebase therefore relies on
 * SDK.getInstance being usable at that point.
 */
package com.norrara.sdk.firebase;

import com.norrara.sdk.SDK;
import com.norrara.sdk.log.LogF;
import com.norrara.sdk.utils.AppTag;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.FirebaseDatabase;

public class Firebase {
    /**
     * Path segment names shared as constants; this class only declares them.
     */
    public static final String ROOT_KEY = "fgs_android";

    public static final String ANALYTICS_SETTINGS_KEY = "analytics";
    public static final String APP_CONFIG_ROOT_KEY = "apps";

    public static final String LSG_ROOT_KEY = "lsg_v1";
    public static final String LSG_RULES_ROOT_KEY = "lsg_rules";

    public static final String LSG_SETTINGS_ROOT_KEY = "lsg_settings";
    public static final String APP_DEFAULT_CONFIG_ROOT_KEY = "defaults";

    private FirebaseDatabase database;
    private static final String TAG = AppTag.getTag();


    public Firebase() {
        // get database
        database = FirebaseDatabase.getInstance();

        FirebaseAnalytics.getInstance(SDK.getInstance().getContext());
        LogF.debug(TAG, "Firebase Constructor DONE." );


    }

    public FirebaseDatabase getDatabase() {
        return this.database;
    }


}
