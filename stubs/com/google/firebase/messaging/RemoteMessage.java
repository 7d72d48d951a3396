/*
 * Stand-in for Firebase Cloud Messaging, which is not served here: a push message and its data
 * payload. No message arrives from a server; a test builds one with RemoteMessage.Builder and
 * passes it to a FirebaseMessagingService's onMessageReceived (written for this project from its
 * callers).
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Map<String, String> data;

    private RemoteMessage(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(new LinkedHashMap<>(data));
    }

    /** The data payload: never null, empty when the message has none. */
    public Map<String, String> getData() {
        return data;
    }

    public static final class Builder {
        private final Map<String, String> data = new LinkedHashMap<>();

        /** to: the recipient, which nothing here reads. */
        public Builder(String to) {
        }

        /** Replaces the whole data payload. */
        public Builder setData(Map<String, String> data) {
            this.data.clear();
            this.data.putAll(data);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(data);
        }
    }
}
