package com.adjust.sdk;

/** Stand-in for an Adjust listener. */
public interface OnGoogleAdIdReadListener {
    void onGoogleAdIdRead(String googleAdId);
}
