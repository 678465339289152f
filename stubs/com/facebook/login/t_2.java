package com.facebook.login;

/** Stand-in for the SDK's login behaviour. */
public enum t_2 {
    NATIVE_WITH_FALLBACK, WEB_ONLY, DEVICE_AUTH
}
