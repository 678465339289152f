package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for Firebase Messaging's service. Firebase's push servers are not rebuilt: a message
 * arrives as an ACTION intent (see RemoteMessage for its extras) and is handed to
 * onMessageReceived on the service's own message thread, one at a time; an exception it throws
 * crashes the app (here: is rethrown on the main thread). Destroying the service lets the messages
 * already given finish first.
 */
public class FirebaseMessagingService extends Service {
    public static final String ACTION = "com.google.firebase.MESSAGING_EVENT";
    private final ExecutorService messageThread = Executors.newSingleThreadExecutor();
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        if (intent != null && ACTION.equals(intent.getAction())) {
            messageThread.execute(() -> {
                try {
                    onMessageReceived(new RemoteMessage(intent.getExtras()));
                } catch (RuntimeException | Error e) {
                    mainThread.post(() -> { throw e; });
                }
            });
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        messageThread.shutdown();
        try {
            messageThread.awaitTermination(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }
}
