package com.pridelor.commonlib.payment;

import java.util.Map;

/**
 * What PaymentPlugin reports about the store and one-time products.
 */
public interface IPurchaseService {
    void onInit(boolean result, String errorMsg);

    void onPricesUpdated(Map<String, String> skuprice, String error);

    void onProductPurchased(String sku, int state, String signature, String receipt, String errorMsg);

    void onProductConsumed(String sku, int state);
}
