// Stand-in for Firebase Realtime Database's ValueEventListener: callback for the value at a path. Not the real library.
package com.google.firebase.database;

/**
 * Receives the value at a {@link DatabaseReference}'s path. Both methods are called on the
 * database's own background thread, never on the Android main looper.
 */
public interface ValueEventListener {

    /** Called with the snapshot of the value at the listened path (value null if the path is missing). */
    void onDataChange(DataSnapshot snapshot);

    /** Called instead of onDataChange when the database file could not be read; the listener is then removed. */
    void onCancelled(DatabaseError error);
}
