package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a Firebase message, read from its intent's extras: "from" the sender,
 * "notification.title" and "notification.body" the notification part, every other string extra
 * the data map.
 */
public class RemoteMessage {
    private static final String TITLE = "notification.title";
    private static final String BODY = "notification.body";
    private final Bundle extras;

    public RemoteMessage(Bundle extras) {
        this.extras = extras != null ? extras : new Bundle();
    }

    public String getFrom() {
        return extras.getString("from");
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof String && !key.equals("from") && !key.equals(TITLE) && !key.equals(BODY)) {
                data.put(key, (String) value);
            }
        }
        return data;
    }

    /** The notification part, or null when the message has none. */
    public b_2 e() {
        if (!extras.containsKey(TITLE) && !extras.containsKey(BODY)) return null;
        return new b_2(extras.getString(TITLE), extras.getString(BODY));
    }

    public static class b_2 {
        private final String title;
        private final String body;

        b_2(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String c() {
            return title;
        }

        public String a() {
            return body;
        }
    }
}
