/*
 * Makes sure a Firebase user exists, starting an anonymous sign-in from the constructor when
 * FirebaseAuth has no current user. The sign-in finishes asynchronously, and its listener, run on
 * ListenableFuturePool, only logs the outcome. The constructor therefore returns before any new
 * user exists, and this class offers no way to wait for it.
 */
package com.norrara.sdk.firebase;

import com.norrara.sdk.concurrent.ListenableFuturePool;
import com.norrara.sdk.log.LogF;
import com.norrara.sdk.utils.AppTag;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public class FAFirebaseAuth {
    private FirebaseAuth auth;
    private static final String TAG = AppTag.getTag();

    public FAFirebaseAuth() {
        LogF.debug(TAG,"CONSTRUCTUR");
        auth = FirebaseAuth.getInstance();
        FirebaseUser user = auth.getCurrentUser();

        if(user == null) {
            // ListenableFuturePool serves as the executor, so onComplete runs on it rather than on
            // the constructing thread.
            auth.signInAnonymously().addOnCompleteListener(ListenableFuturePool.getInstance(), new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(Task<AuthResult> task) {
                    if (task.isSuccessful()) {
                        LogF.debug(TAG, "Successfully create anom user");
                        // getResult is read only after isSuccessful, so a failed sign-in never
                        // reaches it.
                        FirebaseUser user = task.getResult().getUser();
                        LogF.debug(TAG, "USERID: " + user.getUid());

                    } else {
                        LogF.debug(TAG, "failed to create user");

                    }

                }
            });

        } else {
            // An existing user is kept and no sign-in is started.
            LogF.debug(TAG, "FirebaseUser already exists: " + user.getUid());
        }


    }
}
