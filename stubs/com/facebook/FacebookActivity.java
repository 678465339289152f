package com.facebook;

import android.app.Activity;

/**
 * Stand-in for the SDK's login and share screen, started for a result. Whoever plays the sign-in
 * service answers it: RESULT_OK with the signed-in user (or the shared post), RESULT_CANCELED for
 * a cancel, or any result carrying EXTRA_ERROR for a failure.
 */
public class FacebookActivity extends Activity {
    public static final String EXTRA_ACTION = "action";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_BEHAVIOR = "behavior";
    public static final String EXTRA_LINK = "link";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_USER_NAME = "user_name";
    public static final String EXTRA_PICTURE = "picture";
    public static final String EXTRA_GRANTED = "granted";
    public static final String EXTRA_DECLINED = "declined";
    public static final String EXTRA_ERROR = "error";
}
