package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

import java.util.TreeSet;

/**
 * Stand-in for Firebase Analytics: each user property and event is written to the Android log,
 * the event's parameters as JSON (numbers unquoted, strings quoted).
 */
public class FirebaseAnalytics {
    private static final String TAG = "FA";

    public static class Param {
        public static final String VIRTUAL_CURRENCY_NAME = "virtual_currency_name";
        public static final String VALUE = "value";
        public static final String ITEM_NAME = "item_name";
        public static final String CHARACTER = "character";
        public static final String LEVEL = "level";
    }

    public static class Event {
        public static final String EARN_VIRTUAL_CURRENCY = "earn_virtual_currency";
        public static final String SPEND_VIRTUAL_CURRENCY = "spend_virtual_currency";
        public static final String LEVEL_UP = "level_up";
    }

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics();
    }

    public void setUserProperty(String name, String value) {
        Log.i(TAG, "setUserProperty " + name + "=" + value);
    }

    /**
     * A null bundle throws NullPointerException here, where Firebase accepts null, and names and
     * values are logged without Firebase's name and length rules.
     */
    public void logEvent(String name, Bundle params) {
        JSONObject json = new JSONObject();
        try {
            for (String key : new TreeSet<>(params.keySet())) {
                json.put(key, JSONObject.wrap(params.get(key)));
            }
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
        Log.i(TAG, "logEvent " + name + " " + json);
    }
}
