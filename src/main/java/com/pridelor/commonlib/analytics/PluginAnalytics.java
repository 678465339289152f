/*
 * Wraps the Adjust SDK for the cocos2d-x game. init stores the activity and starts the SDK, and
 * must run before the event and user-id methods, which post their SDK calls to the UI thread
 * through that activity. The getters cache SDK values in static fields that asynchronous listener
 * callbacks fill in. A first call usually returns an empty string, and later calls return the
 * cached value once the callback has run. Attribution changes are forwarded to native game code on
 * the GL thread.
 */
package com.pridelor.commonlib.analytics;

import B.a_2;

import android.annotation.SuppressLint;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAdidReadListener;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnAttributionReadListener;
import com.adjust.sdk.OnGoogleAdIdReadListener;
import com.pridelor.commonlib.gamehelper.PluginGameHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

public class PluginAnalytics {
    static String TAG = "PluginAnalytics";
    /**
     * Null means the id has not been read yet. An empty string means it was read but the SDK gave
     * null, and that empty value is cached too.
     */
    private static String AdjustAdid;
    /**
     * Null until the attribution listener runs. An empty string if the attribution was null or its
     * conversion threw.
     */
    private static String AdjustAttribution;
    @SuppressLint("StaticFieldLeak")
    private static Cocos2dxActivity activity;
    /**
     * Holds the Google ad id once its listener delivers it. getAmazonAdid returns this same field.
     */
    static String AdjustGPSADID = "";
    static String AdjustAMZADID = "";

    /**
     * @brief Send an adjust event
     * @param    eventToken    event token
     */
    public static void adjustEvent(final String eventToken) {
        try {
            // If init has not run, activity is null. The NullPointerException is caught below, so
            // the event is dropped with only a stack trace.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Adjust.trackEvent(new AdjustEvent(eventToken));
                }
            });
            // Logged as soon as the runnable is posted, which can be before the UI thread has sent
            // the event.
            Log.i(TAG, "AdjustEvent: " + eventToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @brief Send an adjust IAP event
     * @param    eventToken    event token
     * @param    amount        event revenue amount
     * @param    currency    event revenue currency type
     */
    public static void adjustIapEvent(final String eventToken, final String amount, final String currency) {
        try {
            // A comma decimal such as "4,99" becomes "4.99" and parses to 4.99, and "usd" becomes
            // "USD". An amount such as "1,234.50" turns into "1.234.50", fails to parse, and sends
            // nothing.
            final String decimalAmount = amount.replace( ',', '.');
            final String currencyCode = currency.toUpperCase();
            // Parsed before posting, so a malformed amount is caught here and no event is sent.
            final double revenue = Double.parseDouble(decimalAmount);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdjustEvent event = new AdjustEvent(eventToken);
                    event.setRevenue(revenue, currencyCode);
                    Adjust.trackEvent(event);
                }
            });
            Log.i(TAG, "AdjustIapEvent: " + eventToken + " " + decimalAmount + " " + currency);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @brief Get adjust adid
     */
    public static String getAdjustAdid() {
        // Any non-null cached value is returned at once, including the empty string cached for a
        // null adid.
        if (AdjustAdid != null) return AdjustAdid;
        try {
            // The listener may run later, so the return below usually gives "" on the first call
            // and the real adid on a later one.
            Adjust.getAdid(new OnAdidReadListener() {
                @Override
                public void onAdidRead(String adid) {
                    AdjustAdid = adid != null ? adid : "";
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return AdjustAdid != null ? AdjustAdid : "";
    }

    /**
     * @brief Set adjust user id
     * @param    userId    user id
     */
    public static void setAdjustUserId(final String userId) {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Stored as a global partner parameter named "user_id", so it attaches to
                    // events tracked after it is set.
                    Adjust.addGlobalPartnerParameter("user_id", userId);
                }
            });
            Log.i(TAG, "setAdjustUserId: " + userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @brief Get adjust attribution
     */
    public static String getAdjustAttribution() {
        // Unlike getAdjustAdid, this call is not wrapped in a catch, so an exception from
        // Adjust.getAttribution reaches the caller.
        if (AdjustAttribution != null) return AdjustAttribution;
        Adjust.getAttribution(new OnAttributionReadListener() {
            @Override
            public void onAttributionRead(AdjustAttribution attribution) {
                if (attribution != null) {
                    try {
                        // If a_2.s throws, "" is cached instead, so later calls return "" without
                        // asking the SDK again.
                        PluginAnalytics.AdjustAttribution = a_2.s(attribution);
                    } catch (Exception e) {
                        e.printStackTrace();
                        PluginAnalytics.AdjustAttribution = "";
                    }
                } else {
                    PluginAnalytics.AdjustAttribution = "";
                }
            }
        });
        return AdjustAttribution != null ? AdjustAttribution : "";
    }

    /**
     * @brief Get adjust gps adid
     */
    public static String getAdjustGpsAdid() {
        // Once the listener has stored an id, it is returned without another SDK request.
        if(AdjustGPSADID != ""){
            return AdjustGPSADID;
        }
        try {
            Adjust.getGoogleAdId(activity.getApplicationContext(), new OnGoogleAdIdReadListener() {
                @Override
                public void onGoogleAdIdRead(String gps_adid) {
                    AdjustGPSADID = gps_adid;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            AdjustGPSADID = "";
        }
        // This path always returns "". The id reaches callers only on a later call, after the
        // listener has filled AdjustGPSADID.
        return "";
    }

    /**
     * @brief Get adjust amazon adid
     */
    public static String getAmazonAdid() {
        // Reads the cached Google ad id field, which stays empty until getAdjustGpsAdid's listener
        // has stored one.
        return AdjustGPSADID;
    }

    /**
     * @brief Init adjust sdk
     * @param    cocosActivity    cocos2d-x android activity
     */
    public static void init(final Cocos2dxActivity cocosActivity) {
        // Stored first, because every other method here posts through this activity.
        activity = cocosActivity;
        String appToken = "YOUR_ADJUST_APP_TOKEN";
        String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;

        AdjustConfig config = new AdjustConfig(cocosActivity, appToken, environment);
        config.setLogLevel(LogLevel.VERBOSE);
        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            public void onAttributionChanged(final AdjustAttribution changedAttribution) {
                // The native callback runs on the cocos2d-x GL thread, not on the thread where the
                // SDK delivers the change.
                cocosActivity.runOnGLThread(new Runnable() {
                    public void run() {
                        if (changedAttribution != null) {
                            try {
                                PluginGameHelper.nativeOnAttributionChanged(a_2.s(changedAttribution));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
        // The attribution listener must be on the config before this call, because the config is
        // handed to the SDK here.
        Adjust.initSdk(config);
    }
}
