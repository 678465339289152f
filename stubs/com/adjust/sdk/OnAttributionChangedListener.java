package com.adjust.sdk;

/** Stand-in for an Adjust listener. */
public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
