/*
 * init must run first: it reports onInit and, after a successful connect, onPricesUpdated. buy and
 * subscribe remember the sku and open the store's purchase screen. handleActivityResult turns that
 * screen's answer into a state, and report sends it to the subscription or product listener,
 * chosen by the kind of the last purchase started. close drops the store, so later purchases
 * report failure and restore and unsubscribe do nothing.
 */
package com.pridelor.commonlib.payment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.PlayBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The payment plugin for one store channel. GOOGLEPLAY talks to Google Play's billing service:
 * prices, purchases through the store's purchase screen (whose result comes back through
 * handleActivityResult), restore of what the user owns, and consumption. The other channels have
 * no store on this device.
 */
public class PaymentPlugin {
    private static final String TAG = "PaymentPlugin";

    public enum PaymentChannel {
        NON, GOOGLEPLAY, AMAZON
    }

    // Purchase and consume states.
    public static final int STATE_SUCCESS = 0;
    public static final int STATE_NOT_PAID = 1;
    public static final int STATE_FAILED = 2;
    public static final int STATE_CANCELLED = 3;
    // Item types of a restored purchase.
    public static final int ITEM_PRODUCT = 0;
    public static final int ITEM_SUBSCRIPTION = 1;

    /**
     * Request code of the purchase screen; handleActivityResult ignores results that carry any
     * other code.
     */
    static final int REQUEST_PURCHASE = 0x5041;

    private PlayBillingService store;
    private IPurchaseService purchaseService;
    private ISubscriptionService subscriptionService;
    private String gameId;
    private boolean debug;
    /**
     * Sku awaiting the purchase screen's result, or null when none is open, so a stray or repeated
     * result is dropped.
     */
    private String pendingSku;
    /**
     * Whether the last purchase started was a subscription; report uses it to choose the listener.
     */
    private boolean pendingSubscription;

    public void init(Activity activity, PaymentChannel channel, String gameId, List<String> skus,
                     IPurchaseService purchaseService, ISubscriptionService subscriptionService, boolean debug) {
        this.purchaseService = purchaseService;
        this.subscriptionService = subscriptionService;
        this.gameId = gameId;
        this.debug = debug;
        // Any other channel reports failure and returns before connecting.
        if (channel != PaymentChannel.GOOGLEPLAY) {
            purchaseService.onInit(false, "No store for channel " + channel);
            return;
        }
        try {
            store = PlayBillingService.connect(activity);
        } catch (IllegalStateException e) {
            purchaseService.onInit(false, e.getMessage());
            return;
        }
        purchaseService.onInit(true, "");
        // Skus the store has no price for are named in the error: for skus [a, b, c] with prices
        // only for a and b, the error reads Unknown skus: c. With every sku known, the error is
        // null.
        Map<String, String> prices = store.getPrices(skus);
        List<String> unknown = new ArrayList<>(skus);
        unknown.removeAll(prices.keySet());
        purchaseService.onPricesUpdated(prices, unknown.isEmpty() ? null : "Unknown skus: " + TextUtils.join(",", unknown));
    }

    public void buy(Activity activity, String sku) {
        purchase(activity, sku, gameId, false, false);
    }

    public void subscribe(Activity activity, String pid, String sku, boolean upgrade) {
        // Subscriptions carry gameId and pid joined by a colon, so gameId g1 and pid p9 give
        // g1:p9; one-time products carry gameId alone.
        purchase(activity, sku, gameId + ":" + pid, true, upgrade);
    }

    private void purchase(Activity activity, String sku, String payload, boolean subscription, boolean upgrade) {
        // Set before the store check, so even the not-connected failure reaches the right
        // listener.
        pendingSubscription = subscription;
        if (store == null) {
            report(sku, STATE_FAILED, "", "", "Store not connected");
            return;
        }
        log("purchase " + sku);
        // Recorded only after the store check, so a purchase that never started leaves nothing for
        // handleActivityResult to match.
        pendingSku = sku;
        activity.startActivityForResult(store.getBuyIntent(sku, payload, upgrade), REQUEST_PURCHASE);
    }

    /** Takes the store's purchase screen result; any other result is not the plugin's. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PURCHASE || pendingSku == null) return;
        String sku = pendingSku;
        // Cleared before reporting, so each started purchase is reported from here at most once.
        pendingSku = null;
        if (resultCode != Activity.RESULT_OK || data == null) {
            report(sku, STATE_CANCELLED, "", "", "Purchase cancelled");
            return;
        }
        int response = data.getIntExtra(PlayBillingService.EXTRA_RESPONSE, -1);
        if (response == PlayBillingService.RESULT_OK) {
            report(sku, STATE_SUCCESS, data.getStringExtra(PlayBillingService.EXTRA_SIGNATURE),
                    data.getStringExtra(PlayBillingService.EXTRA_RECEIPT), null);
        } else {
            // Only the store's not-paid code becomes STATE_NOT_PAID; any other failing code
            // becomes STATE_FAILED with the store's message.
            report(sku, response == PlayBillingService.RESULT_NOT_PAID ? STATE_NOT_PAID : STATE_FAILED, "", "",
                    data.getStringExtra(PlayBillingService.EXTRA_MESSAGE));
        }
    }

    private void report(String sku, int state, String signature, String receipt, String errorMsg) {
        log("purchase result " + sku + " " + state + " " + errorMsg);
        if (pendingSubscription) {
            subscriptionService.onSubscriptionPurchased(sku, state, signature, receipt, errorMsg);
        } else {
            purchaseService.onProductPurchased(sku, state, signature, receipt, errorMsg);
        }
    }

    /** Reports each item the user owns: its order id, receipt, type and the whole days since it was bought. */
    public void restore() {
        // Without a store nothing is reported, not even an empty result.
        if (store == null) return;
        for (Map.Entry<String, String> item : store.getPurchases().entrySet()) {
            String receipt = item.getValue();
            long bought;
            String orderId;
            try {
                JSONObject purchase = new JSONObject(receipt);
                // purchaseTime is in milliseconds since the epoch; a receipt missing it or orderId
                // is logged and skipped, and the remaining items are still reported.
                bought = purchase.getLong("purchaseTime");
                orderId = purchase.getString("orderId");
            } catch (JSONException e) {
                Log.e(TAG, "unreadable receipt for " + item.getKey());
                continue;
            }
            // Days are truncated to whole days: a purchase made 36 hours ago gives 129,600,000 ms,
            // which is 1 day.
            int days = (int) TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - bought);
            // Only the store's subscription type counts as ITEM_SUBSCRIPTION; every other type is
            // reported as ITEM_PRODUCT.
            int type = PlayBillingService.TYPE_SUBS.equals(store.getType(item.getKey())) ? ITEM_SUBSCRIPTION : ITEM_PRODUCT;
            // One-time products as well as subscriptions are reported through the subscription
            // listener.
            subscriptionService.onRestored(item.getKey(), orderId, receipt, type, days);
        }
    }

    public void consume(String sku) {
        // With no store, the consume is reported as STATE_FAILED rather than skipped.
        boolean consumed = store != null && store.consume(sku);
        log("consume " + sku + " " + consumed);
        purchaseService.onProductConsumed(sku, consumed ? STATE_SUCCESS : STATE_FAILED);
    }

    /** Opens the store's subscription page, where the user cancels a subscription. */
    public void unsubscribe(Activity activity) {
        if (store == null) return;
        activity.startActivity(new Intent(Intent.ACTION_VIEW, store.getSubscriptionsPage(activity.getPackageName())));
    }

    public void enableDebugLogging(boolean debug) {
        this.debug = debug;
    }

    public void close() {
        // Only drops the reference; init must run again before any purchase can succeed.
        store = null;
        Log.i(TAG, "store connection closed");
    }

    private void log(String message) {
        if (debug) Log.d(TAG, message);
    }
}
