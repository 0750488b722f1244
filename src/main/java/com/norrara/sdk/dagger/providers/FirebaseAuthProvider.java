/*
 * Module method that creates a new FAFirebaseAuth without arguments on every call and logs each
 * time.
 */
package com.norrara.sdk.dagger.providers;

import com.norrara.sdk.firebase.FAFirebaseAuth;
import com.norrara.sdk.log.LogF;
import com.norrara.sdk.utils.AppTag;

public class FirebaseAuthProvider {

    private static final String TAG = AppTag.getTag();

    FAFirebaseAuth providesFirebaseAuth() {
        LogF.debug(TAG, "Provides FirebaseAuth");
        return new FAFirebaseAuth();
    }
}
