// Stand-in for Firebase Auth's AuthResult: the outcome of a successful sign-in. Not the real library.
package com.google.firebase.auth;

/**
 * Result of a {@link FirebaseAuth} sign-in task.
 */
public class AuthResult {
    /**
     * Firebase's AuthResult is an interface; here it is a class that only holds the user.
     */
    private final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }

    public FirebaseUser getUser() {
        return user;
    }
}
