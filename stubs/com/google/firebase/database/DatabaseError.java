/*
 * Stand-in for the Firebase Realtime Database, which is not served here: why a read was cancelled
 * (written for this project from its callers).
 */
package com.google.firebase.database;

public final class DatabaseError {
    /** The database file could not be read: no file named, missing or unreadable. */
    public static final int UNAVAILABLE = -10;
    /** The database file is not valid JSON. */
    public static final int UNKNOWN_ERROR = -999;

    private final int code;
    private final String message;
    private final String details;

    DatabaseError(int code, String message, String details) {
        this.code = code;
        this.message = message;
        this.details = details;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDetails() {
        return details;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
