package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

/** Stand-in for the SDK's app-events logger: each event is written to the Android log. */
public class o_2 {
    private static final String TAG = "AppEvents";

    private o_2() {
    }

    public static o_2 e(Context context) {
        return new o_2();
    }

    public void b(String eventName, double valueToSum) {
        Log.i(TAG, "logEvent " + eventName + " " + valueToSum);
    }

    public void d(BigDecimal purchaseAmount, Currency currency) {
        Log.i(TAG, "logPurchase " + purchaseAmount.toPlainString() + " " + currency.getCurrencyCode());
    }
}
