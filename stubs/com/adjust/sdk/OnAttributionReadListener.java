package com.adjust.sdk;

/** Stand-in for an Adjust listener. */
public interface OnAttributionReadListener {
    void onAttributionRead(AdjustAttribution attribution);
}
