/*
 * Holds one shared instance and the game's activity, and declares the native entry through which
 * the engine hears of attribution changes.
 */
package com.pridelor.commonlib.gamehelper;

import android.annotation.SuppressLint;
import android.app.Activity;

/**
 * Hands game-wide events, such as an install attribution change, to the engine.
 */
public class PluginGameHelper {
    private static PluginGameHelper instance;
    @SuppressLint("StaticFieldLeak")
    private Activity activity;

    public static PluginGameHelper getInstance() {
        if (instance == null) {
            instance = new PluginGameHelper();
        }
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    /**
     * The body is the engine's native code; under test, Engine.GameHelper shadows it and records
     * each call.
     */
    public static native void nativeOnAttributionChanged(String attribution);
}
