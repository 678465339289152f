package com.pridelor.commonlib.deeplink;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;

/**
 * Keeps the type of the tapped push and the deep link that opened the game, for the engine to
 * read.
 */
public class PluginDeepLink {
    private static PluginDeepLink instance;
    private static String pushData = "";
    private static String deepLinkData = "";
    @SuppressLint("StaticFieldLeak")
    private Activity activity;

    public static PluginDeepLink getInstance() {
        if (instance == null) {
            instance = new PluginDeepLink();
        }
        return instance;
    }

    public static void setPushData(String type) {
        pushData = type;
    }

    public static String getPushData() {
        return pushData;
    }

    public static String getDeepLinkData() {
        return deepLinkData;
    }

    public void initDeepLink(Activity activity, String packageName) {
        this.activity = activity;
    }

    /**
     * Called on each resume: takes the link in the activity's current intent, if it has one.
     */
    public void getDataFromDeepLink() {
        if (activity == null) return;
        Uri data = activity.getIntent().getData();
        if (data != null) {
            deepLinkData = data.toString();
        }
    }
}
