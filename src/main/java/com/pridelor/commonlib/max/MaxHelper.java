package com.pridelor.commonlib.max;

import android.annotation.SuppressLint;
import android.app.Activity;

/**
 * AppLovin MAX bridge. It keeps the game's activity for the ad calls the engine makes through it.
 */
public class MaxHelper {
    private static MaxHelper instance;
    @SuppressLint("StaticFieldLeak")
    private Activity activity;

    public static MaxHelper getInstance() {
        if (instance == null) {
            instance = new MaxHelper();
        }
        return instance;
    }

    public void registerActivity(Activity activity) {
        this.activity = activity;
    }
}
