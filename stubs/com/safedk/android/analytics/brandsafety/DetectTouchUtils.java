package com.safedk.android.analytics.brandsafety;

import android.view.MotionEvent;

/** Stand-in for SafeDK's touch reporting. The ad SDK instrumentation is not rebuilt: it does nothing. */
public class DetectTouchUtils {
    public static void activityOnTouch(String sdk, MotionEvent event) {
    }
}
