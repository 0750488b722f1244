// Stand-in for Firebase Realtime Database's DatabaseReference: a path into the local JSON tree. Not the real library.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A path in the stand-in database. Paths are split on "/" with empty segments ignored, so
 * "a/b/", "/a//b" and "a" + child("b") all mean the same path. References with the same path
 * are interchangeable, also for removeEventListener.
 */
public class DatabaseReference {
    private final FirebaseDatabase database;
    private final List<String> segments;

    DatabaseReference(FirebaseDatabase database, List<String> segments) {
        this.database = database;
        this.segments = Collections.unmodifiableList(new ArrayList<String>(segments));
    }

    /** The reference at {@code pathString} (which may contain several segments) below this one. */
    public DatabaseReference child(String pathString) {
        List<String> childSegments = new ArrayList<String>(segments);
        childSegments.addAll(split(pathString));
        return new DatabaseReference(database, childSegments);
    }

    /**
     * Registers {@code listener} at this path until removeEventListener. The current value is
     * delivered soon after, on the database's background thread; the file does not change at run
     * time, so no further events follow.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        // Firebase calls listeners on the Android main thread. Here they run on the database's
        // worker thread, so a callback that touches views behaves differently.
        database.register(this, listener, false);
        return listener;
    }

    /** Delivers the current value once, on the database's background thread. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.register(this, listener, true);
    }

    /** Unregisters {@code listener} from this path; a delivery not yet made to it is dropped. */
    public void removeEventListener(ValueEventListener listener) {
        database.unregister(this, listener);
    }

    List<String> getSegments() {
        return segments;
    }

    /** The path as "/a/b", or "/" for the root. */
    String getPath() {
        StringBuilder sb = new StringBuilder();
        for (String segment : segments) {
            sb.append('/').append(segment);
        }
        return sb.length() == 0 ? "/" : sb.toString();
    }

    @Override
    public String toString() {
        return "DatabaseReference " + getPath();
    }

    static List<String> split(String path) {
        List<String> result = new ArrayList<String>();
        // A null path gives no segments, so child(null) returns this same path. Firebase throws on
        // child(null) and rejects paths containing '.', '#', '$', '[' or ']', which are accepted
        // here.
        if (path == null) {
            return result;
        }
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                result.add(segment);
            }
        }
        return result;
    }
}
