// Stand-in for Firebase Analytics' FirebaseAnalytics: keeps user properties in memory and logs them. Not the real library.
package com.google.firebase.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * One process-wide instance. Nothing is sent anywhere: user properties are stored in memory and
 * logged under the tag "FirebaseAnalytics".
 */
public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";

    private static FirebaseAnalytics instance;

    /** Guarded by this. */
    private final Map<String, String> userProperties = new HashMap<String, String>();

    private FirebaseAnalytics() {
    }

    /** The shared instance. The context must not be null; it is not kept. */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (context == null) {
            throw new NullPointerException("FirebaseAnalytics.getInstance: context must not be null");
        }
        if (instance == null) {
            instance = new FirebaseAnalytics();
            Log.d(TAG, "created");
        }
        return instance;
    }

    /**
     * Stores user property {@code name} as {@code value}; a null value clears it. A null or empty
     * name is logged and ignored.
     */
    public void setUserProperty(String name, String value) {
        // Only a null or empty name is rejected here. Firebase also rejects names longer than 24
        // characters, names with reserved prefixes such as "firebase_", and values longer than 36
        // characters.
        if (name == null || name.isEmpty()) {
            Log.w(TAG, "setUserProperty ignored: empty name (value " + value + ")");
            return;
        }
        synchronized (this) {
            if (value == null) {
                userProperties.remove(name);
            } else {
                userProperties.put(name, value);
            }
        }
        if (value == null) {
            Log.d(TAG, "setUserProperty " + name + " cleared");
        } else {
            Log.d(TAG, "setUserProperty " + name + " = " + value);
        }
    }
}
