/*
 * Bridges a Cocos2d-x game's native payment code to a PaymentPlugin. Static entry points called
 * from native code post setup, purchase, subscription, restore and consume requests to the Android
 * UI thread. The single instance receives the plugin's results as IPurchaseService and
 * ISubscriptionService callbacks and forwards them to native handlers on the GL thread. All state
 * is static and works only after the constructor has run; until then every method that reaches the
 * plugin returns without effect. A purchasing flag makes buy and subscribe refuse a new request
 * while one is pending, and curPaymentPID carries the requested pid through to the purchase
 * callbacks.
 */
package com.pridelor.commonlib.payment;

import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class PridelorCocosPayment implements IPurchaseService, ISubscriptionService {
    private final static String TAG = "PluginPayment";

    /**
     * Set by the constructor together with paymentPlugin, so the null check on paymentPlugin also
     * means activity is set.
     */
    private static Cocos2dxActivity activity;
    /**
     * Starts as NON and becomes GOOGLEPLAY when the constructor runs; getChannel reports it and
     * onResume branches on it.
     */
    private static PaymentPlugin.PaymentChannel channel = PaymentPlugin.PaymentChannel.NON;
    private static PaymentPlugin paymentPlugin;
    private static PridelorCocosPayment instance;
    /**
     * Controls only this class's logDebug output; init sets it, enableDebugLogging does not.
     */
    private static boolean debugMsg = false;
    /**
     * Holds the pid of the latest buy or subscribe request. The purchase callbacks send it to
     * native code in place of a pid from the plugin, which pairs correctly because purchasing
     * blocks a second request until a result arrives.
     */
    private static String curPaymentPID = "";
    /**
     * Set on the UI thread by buy, subscribe and consume, and cleared by onRestored,
     * onSubscriptionPurchased, onProductPurchased and onProductConsumed; onInit and
     * onPricesUpdated leave it alone.
     */
    private static boolean purchasing = false;

    /**
     * Implemented in native code; the callbacks below call these only from inside runOnGLThread.
     */
    private static native void nativeOnInit(boolean bSuccess, String errorMsg);
    private static native void nativeOnPricesUpdated(Map<String, String> prices, String error);
    private static native void nativeOnSubscriptionPurchased(String pid, String sku, int state, String signature, String receipt, String errorMsg);
    private static native void nativeOnProductPurchased(String pid, String sku, int state, String signature, String receipt, String errorMsg);
    private static native void nativeOnProductConsumed(String sku, int state);
    private static native void nativeOnRestored(String sku, String signature, String receipt, int state, int extra);

    /**
     * Overwrites every static field, so the most recently constructed instance wins. This instance
     * becomes both the purchase and the subscription listener handed to the plugin in init.
     */
    public PridelorCocosPayment(Cocos2dxActivity cocos2dxActivity){
        PaymentPlugin.PaymentChannel channel = PaymentPlugin.PaymentChannel.GOOGLEPLAY;
        activity = cocos2dxActivity;
        PridelorCocosPayment.channel = channel;
        paymentPlugin = new PaymentPlugin();
        instance = this;
    }

    public static void refreshPrice() {
        // not implemented
    }

    /**
     * Must run after the constructor. Each sku id is turned into a String with toString, so a null
     * element throws before anything is posted, and an empty array gives an empty list. The
     * plugin's own init runs later on the UI thread.
     */
    public static void init(final String gameId, final Object[] skuIdList, boolean debug) {
        if(paymentPlugin == null)
            return;

        debugMsg = debug;
        final ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < skuIdList.length; ++i) {
            list.add(skuIdList[i].toString());
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Prepares a Looper only if the running thread lacks one; Looper.prepare throws
                // when the thread already has one, hence the check, repeated in every posted
                // runnable below.
                if(Looper.myLooper() == null)
                    Looper.prepare();
                paymentPlugin.init(activity, channel, gameId, list, instance, instance, debug);
            }
        });
    }

    /**
     * The purchasing check happens on the calling thread, while purchasing and curPaymentPID are
     * set only once the posted runnable runs on the UI thread.
     */
    public static void buy(final String pid, final String sku) {
        if (paymentPlugin == null || purchasing) {
            Log.e(TAG, "buy: Initialization failed or is in the process of being purchased");
            return;
        }
        logDebug("starting buy sku: " + sku + " pid: " + pid);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(Looper.myLooper() == null)
                    Looper.prepare();

                // The pid is stored before the flow starts so onProductPurchased can report it
                // with the result.
                curPaymentPID = pid;
                purchasing = true;
                paymentPlugin.buy(activity, sku);
            }
        });
    }

    /**
     * Same gating as buy; pid is also handed to the plugin and upgrade is passed through
     * unchanged.
     */
    public static void subscribe(final String pid, final String sku, final boolean upgrade) {
        if (paymentPlugin == null || purchasing) {
            Log.e(TAG, "subscribe: Initialization failed or is in the process of being purchased");
            return;
        }
        logDebug("starting subscribe sku: " + sku + " pid: " + pid);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(Looper.myLooper() == null)
                    Looper.prepare();

                curPaymentPID = pid;
                purchasing = true;
                paymentPlugin.subscribe(activity, pid, sku, upgrade);
            }
        });
    }

    /**
     * Unlike buy, it neither checks nor sets purchasing, though onRestored clears it.
     */
    public static void restore() {
        logDebug("starting restore");
        if(paymentPlugin == null)
            return;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(Looper.myLooper() == null)
                    Looper.prepare();
                paymentPlugin.restore();
            }
        });
    }

    /**
     * Sets purchasing without checking it, so a pending consume also makes buy and subscribe
     * refuse until onProductConsumed clears the flag.
     */
    public static void consume( final String sku) {
        if(paymentPlugin == null)
            return;

        logDebug("starting consume sku: " + sku);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(Looper.myLooper() == null)
                    Looper.prepare();
                purchasing = true;
                paymentPlugin.consume( sku);
            }
        });
    }

    public static void unsubscribe() {
        if(paymentPlugin == null)
            return;
        logDebug("starting unsubscribe");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(Looper.myLooper() == null)
                    Looper.prepare();
                paymentPlugin.unsubscribe(activity);
            }
        });
    }

    /**
     * Forwards to the plugin only; debugMsg, and so logDebug, stay unchanged.
     */
    public static void enableDebugLogging(final boolean debug) {
        if(paymentPlugin == null)
            return;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(Looper.myLooper() == null)
                    Looper.prepare();
                paymentPlugin.enableDebugLogging(debug);
            }
        });
    }

    /**
     * Returns the enum constant's name, "NON" before construction and "GOOGLEPLAY" after.
     */
    public static String getChannel() {
        return channel.toString();
    }

    public static void logDebug(String logMsg) {
        if(debugMsg)
            Log.d(TAG, logMsg);
    }

    @Override
    public void onRestored(final String sku, final String orderId, final String info, final int itemType, final int days) {
        logDebug("onSubscriptionRestored: sku = " + sku + " signature = " + orderId + " receipt: " + info);
        purchasing = false;

        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeOnRestored(sku, orderId, info, itemType, days);
            }
        });
    }

    @Override
    public void onPricesUpdated(Map<String, String> skuprice, String error) {
        logDebug("onPricesUpdated: " + skuprice);
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeOnPricesUpdated(skuprice, error);
            }
        });
    }

    @Override
    public void onSubscriptionPurchased(final String sku, final int state, final String signature, final String receipt, final String errorMsg) {
        logDebug("onSubscriptionPurchased: sku = " + sku + " state: " + state + " signature = " + signature + " receipt: " + receipt);
        purchasing = false;

        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeOnSubscriptionPurchased(curPaymentPID, sku, state, signature, receipt, errorMsg);
            }
        });
    }

    @Override
    public void onProductPurchased(final String sku, final int state, final String signature, final String receipt, final String errorMsg) {
        logDebug("onProductPurchased: purchase sku = " + sku + " state = " + state + " signature = " + signature + " receipt = " + receipt + " errorMsg = " + errorMsg);
        purchasing = false;

        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeOnProductPurchased(curPaymentPID, sku, state, signature, receipt, errorMsg);
            }
        });
    }

    @Override
    public void onProductConsumed(final String sku, final int state) {
        logDebug("onProductConsumed: consume sku = " + sku + " state = " + state);
        purchasing = false;
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeOnProductConsumed(sku, state);
            }
        });
    }

    @Override
    public void onInit(boolean result, final String errorMsg) {
        logDebug("onInit: init result = " + result + " errorMsg = " + errorMsg);
        final boolean bSuc = result;

        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeOnInit(bSuc, errorMsg);
            }
        });
    }

    /**
     * Called through AppActivity.closePlugin when the root activity is destroyed.
     */
    public void close() {
        if(paymentPlugin == null)
            return;

        paymentPlugin.close();
    }

    /**
     * Only the Amazon channel does work here, a handleActivityResult(0, 0, null) call on each
     * resume; other channels return at once.
     */
    public void onResume() {
        if(paymentPlugin == null)
            return;

        if(channel == PaymentPlugin.PaymentChannel.AMAZON)
            paymentPlugin.handleActivityResult(0, 0, null);
    }

    /**
     * Receives every activity result from AppActivity.onActivityResult and passes it to the plugin
     * unchanged.
     */
    public void handleActivityResult(int requestCode, int responseCode, Intent data) {
        if(paymentPlugin == null)
            return;

        paymentPlugin.handleActivityResult(requestCode, responseCode, data);
    }
}
