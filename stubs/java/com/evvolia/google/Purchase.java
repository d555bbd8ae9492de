/* Stand-in for the in-app billing helper's Purchase: one bought item (not the real helper). */
package com.evvolia.google;

public class Purchase {
    private final String sku;
    private final String orderId;

    /** Package-private: only the store's tests make purchases. */
    Purchase(String sku, String orderId) {
        this.sku = sku;
        this.orderId = orderId;
    }

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }

    @Override
    public String toString() {
        return "Purchase:{sku:" + sku + ", orderId:" + orderId + "}";
    }
}
