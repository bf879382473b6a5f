/*
 * Stand-in for Firebase Messaging's FirebaseMessagingService (not served here). FCM's part is
 * played by the intents it hands the service: com.google.firebase.MESSAGING_EVENT with the
 * message in its extras, and com.google.firebase.messaging.NEW_TOKEN with a "token" extra.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        if ("com.google.firebase.MESSAGING_EVENT".equals(action)) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        } else if ("com.google.firebase.messaging.NEW_TOKEN".equals(action)) {
            onNewToken(intent.getStringExtra("token"));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onNewToken(String token) { }

    public void onMessageReceived(RemoteMessage message) { }
}
