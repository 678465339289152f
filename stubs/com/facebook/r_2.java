package com.facebook;

/** Stand-in for the SDK's error. */
public class r_2 extends RuntimeException {
    public r_2(String message) {
        super(message);
    }
}
