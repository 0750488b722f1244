/*
 * Module method that builds a new Firebase on every call and logs it.
 */
package com.norrara.sdk.dagger.providers;

import com.norrara.sdk.firebase.Firebase;
import com.norrara.sdk.log.LogF;
import com.norrara.sdk.utils.AppTag;

public class FirebaseProvider {

    private static final String TAG = AppTag.getTag();

    Firebase providesFirebase() {
        LogF.debug(TAG, "Provides Firebase");
        return new Firebase();
    }
}
