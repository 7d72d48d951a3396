/*
 * Stand-in for Firebase Cloud Messaging, which is not served here: the service an app extends to
 * receive push messages. Nothing delivers messages to it here; a test calls onMessageReceived
 * itself (written for this project from its callers).
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
