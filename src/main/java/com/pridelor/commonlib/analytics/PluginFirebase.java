/*
 * Connects the game to Firebase Analytics and Remote Config. init keeps the activity and fills
 * both SDK fields, and every later method relies on them. Most event methods post their work to
 * the UI thread through the activity and catch exceptions there. Event data arrives as strings and
 * is packed into Bundles; firebaseLogEvent splits comma-separated key and value lists. Remote
 * config values are read either in bulk into the public FB_* fields by firebaseQuery or one key at
 * a time by firebaseGetLong, and both narrow the result with an int cast.
 */
package com.pridelor.commonlib.analytics;

import M2.n_2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.a_2;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

public class PluginFirebase {
    static String TAG = "PluginFirebase";
    @SuppressLint("StaticFieldLeak")
    private static Cocos2dxActivity activity;
    private static FirebaseAnalytics mFirebaseAnalytics;
    private static a_2 mFirebaseRemoteConfig;
    /**
     * Each FB_* field starts at 0 and keeps that value until firebaseQuery's UI-thread runnable
     * succeeds. A read right after calling firebaseQuery may still see the older values.
     */
    public static int FB_Not_Churn = 0;
    public static int FB_Churn = 0;
    public static int FB_Spend= 0;
    public static int FB_Not_Spend = 0;
    public static int FB_Spend2020 = 0;
    public static int FB_Spend2020b = 0;

    /**
     * @brief Init firebase
     * @param    activity    cocos2d-x android activity
     */
    public static void init(Cocos2dxActivity activity)
    {
        PluginFirebase.activity = activity;
        try {
            List<FirebaseApp> apps = FirebaseApp.getApps(activity.getApplicationContext());
            // When no FirebaseApp exists yet, one is made here. Setup is skipped only when none can
            // be made; then both Firebase fields stay null: methods that catch exceptions drop their
            // call, while firebaseSetUserProperties and firebaseAdRevenueEvent throw.
            if(!apps.isEmpty() || FirebaseApp.initializeApp(activity) != null){
                FirebaseApp.initializeApp(activity);
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                mFirebaseRemoteConfig = a_2.k();
                n_2 configSettings = new n_2.b_2().e(3600).c();

                mFirebaseRemoteConfig.t(configSettings);
                // The completion listener is bound to the activity and only logs the outcome. It
                // does not update the FB_* fields; firebaseQuery must be called to read the
                // values.
                mFirebaseRemoteConfig.h().addOnCompleteListener(activity, new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "Fetch and activate succeeded");
                        } else {
                            Log.d(TAG, "Fetch failed");
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @brief Set firebase user properties
     * @param    name     name
     * @param    value    value
     */
    public static void firebaseSetUserProperties(final String name, final String value)
    {
        Log.d("FireBase", "firebaseSetUserProperties: "+name+" "+value);
        // Unlike the other posting methods, neither this method nor its runnable catches
        // exceptions.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mFirebaseAnalytics.setUserProperty(name,value);
            }
        });
    }

    /**
     * @brief Log earn virtual currency event to firebase
     * @param    name     name
     * @param    value    value
     */
    public static void firebaseLogEarnVirtualCurrency(final String name, final String value) {
        Log.d(TAG, "firebaseLogEarnVirtualCurrency: " + name + " " + value);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bundle param = new Bundle();
                    param.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, name);
                    // The value is stored as a string. firebaseLogEvent instead parses a "value"
                    // key to a double.
                    param.putString(FirebaseAnalytics.Param.VALUE, value);

                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.EARN_VIRTUAL_CURRENCY, param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * @brief Log spend virtual currency event to firebase
     * @param    item      item
     * @param    name      name
     * @param    value     value
     */
    public static void firebaseLogSpendVirtualCurrency(final String item, final String name, final String value) {
        Log.d(TAG, "firebaseLogSpendVirtualCurrency: " + item + " " + name + " " + value);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bundle param = new Bundle();
                    // Item, currency name and value all go in as strings, with the same keys the
                    // earn event uses plus the item name.
                    param.putString(FirebaseAnalytics.Param.ITEM_NAME, item);
                    param.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, name);
                    param.putString(FirebaseAnalytics.Param.VALUE, value);
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY, param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * @brief Log user level up event to firebase
     * @param    character     character
     * @param    level         level
     */
    public static void firebaseLogLevelUp(final String character, final String level) {
        Log.d(TAG, "firebaseLogLevelUp: " + character + " " + level);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bundle param = new Bundle();
                    // Both the character and the level are sent as strings, so a level such as
                    // "12" is not converted to a number.
                    param.putString(FirebaseAnalytics.Param.CHARACTER, character);
                    param.putString(FirebaseAnalytics.Param.LEVEL, level);
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_UP, param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * @brief Log ad revenue event to firebase
     * @param    revenue        Ad Revenue
     * @param    network        Ad Network
     * @param    format         Ad Format
     * @param    placement      Ad Placement
     */
    public static void firebaseAdRevenueEvent(double revenue, String network, String format, String placement) {
        // Runs directly on the caller's thread with no catch. If init has not set
        // mFirebaseAnalytics, the call throws.
        Bundle params = new Bundle();
        // The platform and currency are fixed here. Only the network, format, placement and
        // revenue come from the caller.
        params.putString("ad_platform", "max");
        params.putString("ad_source", network);
        params.putString("ad_format", format);
        params.putString("ad_unit_name", placement);
        params.putString("currency", "USD");
        params.putDouble("value", revenue);
        // Logged under the event name "ad_impression", with the revenue as a double under "value".
        mFirebaseAnalytics.logEvent("ad_impression", params);
    }

    /**
     * @brief Read remote config values into the FB_* fields
     * @param    query     only logged
     */
    public static void firebaseQuery(final String query) {
        // The argument only appears in this log line and does not choose which keys are read.
        Log.d(TAG, "firebaseQuery: " + query);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Keys are read in order, each narrowed by the int cast. If one read throws,
                    // the fields assigned before it keep their new values and the rest keep their
                    // old ones.
                    FB_Not_Churn  = (int) mFirebaseRemoteConfig.m("not_churn");
                    FB_Churn  = (int) mFirebaseRemoteConfig.m("churn");
                    FB_Spend= (int) mFirebaseRemoteConfig.m("spend");
                    FB_Not_Spend = (int) mFirebaseRemoteConfig.m("not_spend");
                    FB_Spend2020 = (int) mFirebaseRemoteConfig.m("spend2020");
                    FB_Spend2020b = (int) mFirebaseRemoteConfig.m("spend2020b");
                    Log.d(TAG, "firebaseQuery: [FB_Not_Churn: "+FB_Not_Churn+"FB_Churn: "+FB_Churn+"FB_Spend: "+FB_Spend+"FB_Not_Spend: "+FB_Not_Spend+"FB_Spend2020: "+FB_Spend2020+"FB_Spend2020b: "+FB_Spend2020b+"]");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads synchronously on the caller's thread. Any exception, including a null config before
     * init, is logged and turns into 0, which matches the FB_* defaults.
     */
    public static int firebaseGetLong(String key) {
        try {
            return (int) mFirebaseRemoteConfig.m(key);
        } catch (Exception e) {
            Log.d(TAG,e.toString());
            return 0;
        }
    }

    /**
     * @brief Log event to firebase
     * @param    event    log event
     * @param    keys     log param keys
     * @param    values   log param values
     */
    public static void firebaseLogEvent(final String event, final String keys, String values) {
        Log.d(TAG, "firebaseLogEvent: " + event + " " + keys + " " + values);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // For example, keys "value,item" and values "1.5,sword" give value=1.5 as a
                    // double and item="sword". split drops trailing empty strings, so "a,b,"
                    // counts as two keys.
                    String[] key_array = keys.split(",");
                    String[] value_array = values.split(",");
                    // When the counts differ, nothing is logged and no error is reported.
                    if (key_array.length != value_array.length) return;
                    Bundle param = new Bundle();
                    for (int i = 0; i < key_array.length; i++) {
                        String key = key_array[i];
                        String value = value_array[i];
                        // Only the keys "value" and "price" are parsed as doubles. A non-numeric
                        // value throws NumberFormatException, which is caught, and the whole event
                        // is dropped.
                        if (key.equals("value") || key.equals("price")) {
                            param.putDouble(key, Double.parseDouble(value));
                        } else {
                            param.putString(key, value);
                        }
                    }
                    mFirebaseAnalytics.logEvent(event, param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
