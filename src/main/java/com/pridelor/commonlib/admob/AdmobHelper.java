package com.pridelor.commonlib.admob;

import android.annotation.SuppressLint;
import android.app.Activity;

/**
 * AdMob bridge. It keeps the game's activity for the ad calls the engine makes through it.
 */
public class AdmobHelper {
    private static AdmobHelper instance;
    @SuppressLint("StaticFieldLeak")
    private Activity activity;

    public static AdmobHelper getInstance() {
        if (instance == null) {
            instance = new AdmobHelper();
        }
        return instance;
    }

    public void registerActivity(Activity activity) {
        this.activity = activity;
    }
}
