/*
 * Each shadow's body passes its method name and arguments to record, which appends them to the
 * static calls list. Tests read that list directly to check the exact order of everything sent to
 * the engine, or filter it with calls(name). The list is shared by every test in the run and is
 * never emptied here, so each test class clears it in its setup.
 */
package com.pridelor.commonlib;

import com.pridelor.commonlib.awslogin.AwsLoginHelper;
import com.pridelor.commonlib.gamehelper.PluginGameHelper;
import com.pridelor.commonlib.payment.PridelorCocosPayment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The engine's native side as the tests see it: shadows of the bridges' native methods (listed in
 * robolectric.properties) record each call, in order, as its name followed by its arguments.
 */
public final class Engine {
    /**
     * Each entry is one call: element 0 is the method name, and the rest are its arguments in
     * declared order.
     */
    public static final List<List<Object>> calls = new ArrayList<>();

    static void record(Object... call) {
        // Arrays.asList wraps the varargs array as a fixed-size list, so a recorded call can't
        // grow or shrink.
        calls.add(Arrays.asList(call));
    }

    /** The calls of one native method, each without its name. */
    public static List<List<Object>> calls(String name) {
        List<List<Object>> found = new ArrayList<>();
        for (List<Object> call : calls) {
            // Each result is a subList view of the recorded call: after record("nativeOnLogin", 0,
            // json), calls("nativeOnLogin") gives [[0, json]], and a name never recorded gives an
            // empty list.
            if (call.get(0).equals(name)) found.add(call.subList(1, call.size()));
        }
        return found;
    }

    /**
     * FacebookAndroid sits in this same package, so it needs no import.
     */
    @Implements(FacebookAndroid.class)
    public static class Facebook {
        @Implementation
        protected static void nativeOnLogin(int result, String arg) {
            record("nativeOnLogin", result, arg);
        }

        @Implementation
        protected static void nativeOnAPI(String cb, String response) {
            record("nativeOnAPI", cb, response);
        }

        @Implementation
        protected static void nativeOnPermission(int result, String arg) {
            record("nativeOnPermission", result, arg);
        }

        @Implementation
        protected static void nativeOnShared(int result, String arg) {
            record("nativeOnShared", result, arg);
        }
    }

    @Implements(PridelorCocosPayment.class)
    public static class Payment {
        @Implementation
        protected static void nativeOnInit(boolean success, String errorMsg) {
            record("nativeOnInit", success, errorMsg);
        }

        @Implementation
        protected static void nativeOnPricesUpdated(Map<String, String> prices, String error) {
            record("nativeOnPricesUpdated", prices, error);
        }

        /**
         * Purchase results are recorded with pid ahead of sku.
         */
        @Implementation
        protected static void nativeOnSubscriptionPurchased(String pid, String sku, int state, String signature, String receipt, String errorMsg) {
            record("nativeOnSubscriptionPurchased", pid, sku, state, signature, receipt, errorMsg);
        }

        @Implementation
        protected static void nativeOnProductPurchased(String pid, String sku, int state, String signature, String receipt, String errorMsg) {
            record("nativeOnProductPurchased", pid, sku, state, signature, receipt, errorMsg);
        }

        @Implementation
        protected static void nativeOnProductConsumed(String sku, int state) {
            record("nativeOnProductConsumed", sku, state);
        }

        @Implementation
        protected static void nativeOnRestored(String sku, String signature, String receipt, int state, int extra) {
            record("nativeOnRestored", sku, signature, receipt, state, extra);
        }
    }

    @Implements(AwsLoginHelper.class)
    public static class AwsLogin {
        @Implementation
        protected static void nativeOnLoginCallback(int code, String info) {
            record("nativeOnLoginCallback", code, info);
        }
    }

    @Implements(PluginGameHelper.class)
    public static class GameHelper {
        @Implementation
        protected static void nativeOnAttributionChanged(String attribution) {
            record("nativeOnAttributionChanged", attribution);
        }
    }
}
