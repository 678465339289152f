package com.facebook;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Facebook SDK's entry point. Sign-in is a service that is not rebuilt: this
 * stand-in's login and share screens (FacebookActivity) are answered by whoever runs the app.
 */
public final class E_2 {
    private static Context context;

    /** Starts the SDK; the login manager and the app-events logger need it. */
    public static void M(Context applicationContext) {
        context = applicationContext.getApplicationContext();
        Log.i("FacebookSdk", "sdkInitialize " + context.getPackageName());
    }

    public static Context context() {
        if (context == null) {
            throw new IllegalStateException("The Facebook SDK has not been initialized");
        }
        return context;
    }
}
