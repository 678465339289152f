package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the SDK's callback manager: hands each activity result to the handler registered
 * for its request code.
 */
public class m_2 {
    public interface Handler {
        void onActivityResult(int resultCode, Intent data);
    }

    public static class a_2 {
        public static m_2 a() {
            return new m_2();
        }
    }

    private final Map<Integer, Handler> handlers = new HashMap<>();

    public void register(int requestCode, Handler handler) {
        handlers.put(requestCode, handler);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Handler handler = handlers.get(requestCode);
        if (handler == null) return false;
        handler.onActivityResult(resultCode, data);
        return true;
    }

    /** The outcome every screen of the service reports: an error, a cancel, or a success. */
    public static boolean dispatchFailure(int resultCode, Intent data, o_2 callback) {
        if (data != null && data.hasExtra(FacebookActivity.EXTRA_ERROR)) {
            callback.a(new r_2(data.getStringExtra(FacebookActivity.EXTRA_ERROR)));
        } else if (resultCode != android.app.Activity.RESULT_OK || data == null) {
            callback.onCancel();
        } else {
            return false;
        }
        return true;
    }
}
