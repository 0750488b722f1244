// Stand-in for Firebase Auth's FirebaseAuth: anonymous sign-in with locally made uids. Not the real library.
package com.google.firebase.auth;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.UUID;

/**
 * One process-wide auth state. Anonymous sign-in makes a user with a random UUID as uid; there is
 * no server and nothing is persisted, so every process starts signed out.
 */
public class FirebaseAuth {
    private static final String TAG = "FirebaseAuth";

    private static FirebaseAuth instance;

    /** Guarded by this. */
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
            Log.d(TAG, "created (signed out)");
        }
        return instance;
    }

    /** The signed-in user, or null before the first signInAnonymously. */
    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Signs in anonymously. The returned task is already complete with the user when this returns:
     * a new user with a random uid, or the current user if one is already signed in. Listeners
     * added to the task run on the executor they are added with.
     */
    public Task<AuthResult> signInAnonymously() {
        FirebaseUser user;
        synchronized (this) {
            if (currentUser == null) {
                // Firebase gets the uid from its server and keeps the signed-in user across
                // restarts; here the uid is a random UUID held only by this process.
                currentUser = new FirebaseUser(UUID.randomUUID().toString());
                Log.d(TAG, "signed in anonymously as new user " + currentUser.getUid());
            } else {
                Log.d(TAG, "already signed in as " + currentUser.getUid() + "; keeping that user");
            }
            user = currentUser;
        }
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<AuthResult>();
        source.setResult(new AuthResult(user));
        return source.getTask();
    }
}
