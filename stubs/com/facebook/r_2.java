package com.facebook;

/** Stand-in for the SDK's error: its text is its message. */
public class r_2 extends RuntimeException {
    public r_2(String message) {
        super(message);
    }

    @Override
    public String toString() {
        return getMessage();
    }
}
