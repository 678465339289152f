package com.pridelor.commonlib.aihelper;

import android.annotation.SuppressLint;
import android.app.Activity;

/**
 * AIHelp customer support bridge. It keeps the activity that support screens open from.
 */
public class AIHelpSupportHelper {
    @SuppressLint("StaticFieldLeak")
    private static Activity hostActivity;

    public static void setHostActivity(Activity activity) {
        hostActivity = activity;
    }
}
