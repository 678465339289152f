package com.adjust.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Adjust SDK: records what it is sent in the Android log. The install's
 * attribution is the system property "adjust.attribution" (its JSON fields), the device's
 * advertising id the property "adjust.gps_adid"; the adid is assigned at init.
 */
public class Adjust {
    private static final String TAG = "Adjust";
    private static AdjustConfig config;
    private static String adid;
    private static AdjustAttribution attribution;
    private static final Map<String, String> globalPartnerParameters = new LinkedHashMap<>();

    public static void initSdk(AdjustConfig adjustConfig) {
        config = adjustConfig;
        adid = UUID.randomUUID().toString().replace("-", "");
        globalPartnerParameters.clear();
        String json = System.getProperty("adjust.attribution");
        attribution = json != null ? new Gson().fromJson(json, AdjustAttribution.class) : null;
        Log.i(TAG, "initSdk " + config.appToken + " " + config.environment + " adid " + adid);
        if (attribution != null && config.attributionChangedListener != null) {
            final OnAttributionChangedListener listener = config.attributionChangedListener;
            final AdjustAttribution changed = attribution;
            new Handler(Looper.getMainLooper()).post(() -> listener.onAttributionChanged(changed));
        }
    }

    public static void onResume() {
        Log.i(TAG, "onResume");
    }

    public static void onPause() {
        Log.i(TAG, "onPause");
    }

    /**
     * Only writes the event to the log, unlike the Adjust SDK, which sends it to Adjust's servers.
     */
    public static void trackEvent(AdjustEvent event) {
        String revenue = event.currency != null ? " revenue " + event.revenue + " " + event.currency : "";
        Log.i(TAG, "trackEvent " + event.eventToken + revenue + " partner " + globalPartnerParameters);
    }

    public static void addGlobalPartnerParameter(String key, String value) {
        globalPartnerParameters.put(key, value);
    }

    public static void getAdid(OnAdidReadListener listener) {
        listener.onAdidRead(adid);
    }

    public static void getAttribution(OnAttributionReadListener listener) {
        listener.onAttributionRead(attribution);
    }

    /**
     * Reads the advertising id from a system property, unlike the Adjust SDK, which gets it from
     * Google Play services.
     */
    public static void getGoogleAdId(Context context, OnGoogleAdIdReadListener listener) {
        listener.onGoogleAdIdRead(System.getProperty("adjust.gps_adid"));
    }
}
