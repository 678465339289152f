package com.android.vending.billing;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for Google Play's purchase screen: answers the request at once and closes.
 */
public class PurchaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, PlayBillingService.connect(this).purchase(getIntent()));
        finish();
    }
}
