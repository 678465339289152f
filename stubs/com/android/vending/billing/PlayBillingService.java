package com.android.vending.billing;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Google Play's billing service on the device; Google Play is not rebuilt. Its
 * catalogue is the system property "billing.catalogue", entries "sku:inapp:price" or
 * "sku:subs:price" separated by ';'; without it the service can't be reached. It answers unpaid:
 * its purchase screen (PurchaseActivity) never completes a payment. What the user owns is kept on
 * the device.
 */
public class PlayBillingService {
    public static final String TYPE_SUBS = "subs";
    public static final int RESULT_OK = 0;
    public static final int RESULT_NOT_PAID = 1;
    public static final int RESULT_ITEM_UNAVAILABLE = 2;
    public static final int RESULT_ALREADY_OWNED = 3;
    public static final String EXTRA_SKU = "sku";
    public static final String EXTRA_PAYLOAD = "payload";
    public static final String EXTRA_UPGRADE = "upgrade";
    public static final String EXTRA_RESPONSE = "response";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_RECEIPT = "receipt";
    public static final String EXTRA_SIGNATURE = "signature";

    private static boolean paid;
    private final Context context;
    private final Map<String, String[]> catalogue = new HashMap<>();
    private final SharedPreferences owned;

    private PlayBillingService(Context context, String setting) {
        this.context = context.getApplicationContext();
        for (String entry : setting.split(";")) {
            String[] item = entry.trim().split(":", 3);
            if (item.length == 3) catalogue.put(item[0], new String[]{item[1], item[2]});
        }
        owned = this.context.getSharedPreferences("play_billing_owned", Context.MODE_PRIVATE);
    }

    public static PlayBillingService connect(Context context) {
        String setting = System.getProperty("billing.catalogue");
        if (setting == null) {
            throw new IllegalStateException("Billing service unavailable on device");
        }
        return new PlayBillingService(context, setting);
    }

    /** "inapp" or "subs", or null for a sku the store doesn't sell. */
    public String getType(String sku) {
        String[] item = catalogue.get(sku);
        return item != null ? item[0] : null;
    }

    public Map<String, String> getPrices(List<String> skus) {
        Map<String, String> prices = new HashMap<>();
        for (String sku : skus) {
            if (catalogue.containsKey(sku)) prices.put(sku, catalogue.get(sku)[1]);
        }
        return prices;
    }

    /** The store's purchase screen for the sku, to start for a result. */
    public Intent getBuyIntent(String sku, String payload, boolean upgrade) {
        return new Intent(context, PurchaseActivity.class).putExtra(EXTRA_SKU, sku)
                .putExtra(EXTRA_PAYLOAD, payload).putExtra(EXTRA_UPGRADE, upgrade);
    }

    /** What the purchase screen answers for a request. */
    Intent purchase(Intent request) {
        String sku = request.getStringExtra(EXTRA_SKU);
        Intent result = new Intent();
        if (getType(sku) == null) {
            return result.putExtra(EXTRA_RESPONSE, RESULT_ITEM_UNAVAILABLE).putExtra(EXTRA_MESSAGE, "Item unavailable: " + sku);
        }
        if (owned.contains(sku)) {
            return result.putExtra(EXTRA_RESPONSE, RESULT_ALREADY_OWNED).putExtra(EXTRA_MESSAGE, "Item already owned: " + sku);
        }
        if (!paid) {
            return result.putExtra(EXTRA_RESPONSE, RESULT_NOT_PAID).putExtra(EXTRA_MESSAGE, "Payment not completed");
        }
        SharedPreferences.Editor editor = owned.edit();
        if (request.getBooleanExtra(EXTRA_UPGRADE, false)) {
            for (String other : owned.getAll().keySet()) {
                if (TYPE_SUBS.equals(getType(other))) editor.remove(other);
            }
        }
        String receipt;
        try {
            // The receipt lacks the purchaseState and purchaseToken fields of Google Play's
            // purchase data.
            receipt = new JSONObject().put("orderId", UUID.randomUUID().toString())
                    .put("packageName", context.getPackageName()).put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("developerPayload", request.getStringExtra(EXTRA_PAYLOAD)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        editor.putString(sku, receipt).apply();
        return result.putExtra(EXTRA_RESPONSE, RESULT_OK).putExtra(EXTRA_RECEIPT, receipt)
                .putExtra(EXTRA_SIGNATURE, sign(receipt));
    }

    /** The receipts of what the user owns, by sku. */
    @SuppressWarnings("unchecked")
    public Map<String, String> getPurchases() {
        return (Map<String, String>) owned.getAll();
    }

    /**
     * Gives a Base64 SHA-256 digest of the receipt, which anyone can recompute, whereas Google
     * Play signs receipts with the app's RSA key.
     */
    public String sign(String receipt) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(receipt.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Uses up an owned one-time product; false when it isn't owned. */
    public boolean consume(String sku) {
        if (!owned.contains(sku) || TYPE_SUBS.equals(getType(sku))) return false;
        owned.edit().remove(sku).apply();
        return true;
    }

    public Uri getSubscriptionsPage(String packageName) {
        return Uri.parse("https://play.google.com/store/account/subscriptions?package=" + packageName);
    }
}
