/*
 * Stand-in for the Firebase Realtime Database, which is not served here: told the value at a
 * reference, or why it could not be read (written for this project from its callers).
 */
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
