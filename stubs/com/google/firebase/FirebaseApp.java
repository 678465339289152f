package com.google.firebase;

import android.content.Context;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Firebase's app: one default app for the running application, made at its start by
 * FirebaseInitProvider.
 */
public class FirebaseApp {
    private static FirebaseApp defaultApp;
    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    /**
     * Firebase lists every app, whatever the context.
     */
    public static List<FirebaseApp> getApps(Context context) {
        FirebaseApp app = getInstance();
        return app != null && app.context == context.getApplicationContext()
                ? Collections.singletonList(app) : Collections.emptyList();
    }

    public static FirebaseApp initializeApp(Context context) {
        if (getApps(context).isEmpty()) {
            defaultApp = new FirebaseApp(context.getApplicationContext());
        }
        return defaultApp;
    }

    /**
     * Gives null before initialization, where Firebase throws IllegalStateException.
     */
    public static FirebaseApp getInstance() {
        return defaultApp;
    }
}
