package com.pridelor.commonlib.payment;

/**
 * What PaymentPlugin reports about subscriptions and restored purchases.
 */
public interface ISubscriptionService {
    void onSubscriptionPurchased(String sku, int state, String signature, String receipt, String errorMsg);

    void onRestored(String sku, String orderId, String info, int itemType, int days);
}
