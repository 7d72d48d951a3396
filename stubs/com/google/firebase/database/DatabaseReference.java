/*
 * Stand-in for the Firebase Realtime Database, which is not served here: a path in the database
 * that FirebaseDatabase reads from a local JSON file (see there for the file setting). The file is
 * read, not watched: a value listener hears one result, posted on the main looper (written for
 * this project from its callers).
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DatabaseReference {
    private final List<String> path;

    DatabaseReference(List<String> path) {
        this.path = Collections.unmodifiableList(new ArrayList<>(path));
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(FirebaseDatabase.splitPath(pathString));
        return new DatabaseReference(childPath);
    }

    /** The last key of the path, or null for the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** Accepted and ignored: the local file is always at hand. */
    public void keepSynced(boolean keepSynced) {
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Object value;
            try {
                value = FirebaseDatabase.valueAt(FirebaseDatabase.readTree(), path);
            } catch (FirebaseDatabase.ReadException e) {
                listener.onCancelled(e.error);
                return;
            }
            listener.onDataChange(new DataSnapshot(getKey(), value));
        });
        return listener;
    }

    @Override
    public String toString() {
        return "/" + String.join("/", path);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DatabaseReference && ((DatabaseReference) other).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
