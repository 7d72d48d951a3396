/*
 * Stand-in for Firebase Analytics, which is not served here: logEvent sends nothing and records the
 * event in memory instead, where a test reads it with getLoggedEvents() (written for this project
 * from its callers).
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseAnalytics {
    private static final List<LoggedEvent> LOGGED_EVENTS = new ArrayList<>();
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /** Records the event; the bundle is copied, so later changes to it are not seen. */
    public void logEvent(String name, Bundle params) {
        synchronized (LOGGED_EVENTS) {
            LOGGED_EVENTS.add(new LoggedEvent(name, params == null ? new Bundle() : new Bundle(params)));
        }
    }

    /** Test hook: every event logged so far, oldest first. */
    public static List<LoggedEvent> getLoggedEvents() {
        synchronized (LOGGED_EVENTS) {
            return Collections.unmodifiableList(new ArrayList<>(LOGGED_EVENTS));
        }
    }

    /** Test hook: forgets the events logged so far. */
    public static void clearLoggedEvents() {
        synchronized (LOGGED_EVENTS) {
            LOGGED_EVENTS.clear();
        }
    }

    /** One logEvent call: the event name and a copy of its parameters. */
    public static final class LoggedEvent {
        public final String name;
        public final Bundle params;

        LoggedEvent(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }

        @Override
        public String toString() {
            return name + " " + params;
        }
    }
}
