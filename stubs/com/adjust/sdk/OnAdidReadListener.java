package com.adjust.sdk;

/** Stand-in for an Adjust listener. */
public interface OnAdidReadListener {
    void onAdidRead(String adid);
}
