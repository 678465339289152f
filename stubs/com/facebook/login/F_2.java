package com.facebook.login;

import com.facebook.a_2;

/** Stand-in for the SDK's login result. */
public class F_2 {
    private final a_2 token;

    F_2(a_2 token) {
        this.token = token;
    }

    public a_2 a() {
        return token;
    }
}
