/*
 * A stand-in, not the real thing: the base of a Firebase Cloud Messaging service. Nothing sends
 * push messages here; a run or test delivers one the way the messaging system would, by calling
 * onMessageReceived on the service with a RemoteMessage (or onNewToken with a new token).
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Receives push messages and new push tokens. */
public class FirebaseMessagingService extends Service {

    /** A push message arrived. */
    public void onMessageReceived(RemoteMessage message) {
    }

    /** A new push token was made. */
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
