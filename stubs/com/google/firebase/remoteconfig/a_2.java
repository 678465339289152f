package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Map;

import M2.n_2;

/**
 * Stand-in for Firebase Remote Config of the default app. Its config server is the system property
 * "firebase.remoteconfig" ("key=value,key=value"); without it a fetch fails.
 */
public class a_2 {
    private static a_2 instance;
    private final FirebaseApp app;
    private final Map<String, String> activated = new HashMap<>();
    private n_2 settings = new n_2.b_2().c();
    private long lastFetchMillis;

    private a_2(FirebaseApp app) {
        this.app = app;
    }

    public static a_2 k() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new a_2(app);
        }
        return instance;
    }

    public void t(n_2 configSettings) {
        settings = configSettings;
    }

    /** Fetches from the server, unless the last fetch is newer than the interval, and activates. */
    public Task h() {
        long now = System.currentTimeMillis();
        if (lastFetchMillis > 0 && now - lastFetchMillis < settings.minimumFetchIntervalSeconds() * 1000) {
            return new Task(true);
        }
        String server = System.getProperty("firebase.remoteconfig");
        if (server == null) {
            return new Task(false);
        }
        activated.clear();
        for (String entry : server.split(",")) {
            String[] pair = entry.split("=", 2);
            if (pair.length == 2) activated.put(pair[0].trim(), pair[1].trim());
        }
        lastFetchMillis = now;
        return new Task(true);
    }

    /** The activated value as a long: 0 for a key it lacks; throws for one that isn't a number. */
    public long m(String key) {
        String value = activated.get(key);
        if (value == null) return 0;
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("[Value: " + value + "] cannot be converted to a long", e);
        }
    }
}
