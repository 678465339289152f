package com.safedk.android.internal;

import android.app.Application;

/** Stand-in for SafeDK's start hook. The ad SDK instrumentation is not rebuilt: it does nothing. */
public class DexBridge {
    public static void appClassOnCreateBefore(Application application) {
    }
}
