/*
 * Stand-in for the legacy Firebase Android client, which is not served here: the app only hands it
 * the application context at start-up, and nothing here needs it (written for this project from its
 * callers).
 */
package com.firebase.client;

import android.content.Context;

public final class Firebase {
    private Firebase() {
    }

    public static void setAndroidContext(Context context) {
        // Nothing to set up: no client talks to a server here.
    }
}
