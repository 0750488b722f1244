// Stand-in for Firebase Auth's FirebaseUser: a signed-in (anonymous) user. Not the real library.
package com.google.firebase.auth;

/**
 * A user created by {@link FirebaseAuth#signInAnonymously()}.
 */
public class FirebaseUser {
    /**
     * Firebase's FirebaseUser is abstract and also reports isAnonymous, email and provider data;
     * only the uid exists here.
     */
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    @Override
    public String toString() {
        return "FirebaseUser " + uid;
    }
}
