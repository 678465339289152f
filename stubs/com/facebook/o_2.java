package com.facebook;

/** Stand-in for the SDK's result callback. */
public interface o_2 {
    void onSuccess(Object result);

    void onCancel();

    void a(r_2 error);
}
