package com.pridelor.commonlib.udid;

import android.app.Activity;
import android.provider.Settings;

/**
 * Works out the device's id (the system's ANDROID_ID) once, for the engine to read.
 */
public class PluginUDID {
    private static String udid = "";

    public PluginUDID(Activity activity) {
        String id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        udid = id != null ? id : "";
    }

    public static String getUDID() {
        return udid;
    }
}
