// Stand-in for Firebase Realtime Database's DatabaseError: says why a listener was cancelled. Not the real library.
package com.google.firebase.database;

/**
 * Error handed to {@link ValueEventListener#onCancelled(DatabaseError)}, e.g. when the JSON file
 * behind the stand-in database is missing or malformed.
 */
public class DatabaseError {
    /**
     * Firebase's DatabaseError also carries an error code and toException; only the message is
     * kept here.
     */
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
