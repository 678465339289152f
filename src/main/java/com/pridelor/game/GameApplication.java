/*
 * Sets up process-wide services before any activity starts. It installs multidex in
 * attachBaseContext and keeps the application context in a static field for getContext. It
 * registers callbacks that report every activity's resume and pause to Adjust. On Android 8.0 and
 * later it creates the high-importance notification channel that MyFirebaseMessagingService posts
 * to.
 */
package com.pridelor.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.adjust.sdk.Adjust;
import com.facebook.E_2;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class GameApplication extends MultiDexApplication {
    @SuppressLint("StaticFieldLeak") private static Context context;

    /**
     * Only resume and pause carry work; the other hooks are required by the interface and left
     * empty.
     */
    private static final class AdjustActivityCallbacks
            implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        public void onActivityStopped(Activity activity) {
        }

        public void onActivityDestroyed(Activity activity) {
        }

        public void onActivityStarted(Activity activity) {
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Both the AndroidX and the older support-library MultiDex installers run against the same
        // application.
        MultiDex.install(this);
        android.support.multidex.MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/pridelor/game/GameApplication;->onCreate()V");
        // Runs before super.onCreate, so it sees the application ahead of any other setup here.
        DexBridge.appClassOnCreateBefore(this);
        super.onCreate();
        // Must be set before the next line, which reads it back through getContext.
        context = getApplicationContext();
        E_2.M( getContext());
        registerActivityLifecycleCallbacks(new AdjustActivityCallbacks());
        createMessagePushChannel();
    }

    private void createMessagePushChannel() {
        // Channels exist only from API 26; older devices post notifications without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id comes from resource k.e_2.b, the id MyFirebaseMessagingService passes
            // to its builders. On API 26 and later a post to an id with no channel is not shown,
            // so the two must match.
            String channelId = getString(k.e_2.b);
            String channelName = getString(k.e_2.a);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            channel.setShowBadge(true);
            channel.setDescription("");

            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build();
            channel.setSound(Uri.parse("android.resource://" + getPackageName() + "/raw/bravo_push"), audioAttributes);

            channel.enableVibration(true);
            // The pattern alternates off and on durations: wait 400 ms, then vibrate 400 ms.
            channel.setVibrationPattern(new long[]{400, 400});


            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            // Re-creating an existing id keeps the sound, vibration and importance already stored
            // for it. Changes to those here take effect only for a new id or a fresh install.
            notificationManager.createNotificationChannel(channel);

        }
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return context;
    }
}
