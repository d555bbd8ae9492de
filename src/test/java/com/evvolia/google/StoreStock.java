/* Test side of the billing stand-in: plays the Play store and the paying user by stocking the
 * package-private Store. The only place that may set a purchase paid. */
package com.evvolia.google;

public final class StoreStock {
    private StoreStock() {
    }

    public static void sell(String sku, String price) {
        Store.products.put(sku, new SkuDetails(sku, "inapp", price, sku + " title", sku + " desc"));
    }

    public static void pay(String sku, String orderId) {
        Store.paid.put(sku, new Purchase(sku, orderId));
    }

    public static void own(String sku, String orderId) {
        Store.owned.put(sku, new Purchase(sku, orderId));
    }

    public static boolean owned(String sku) {
        return Store.owned.containsKey(sku);
    }

    public static void clear() {
        Store.products.clear();
        Store.owned.clear();
        Store.paid.clear();
    }
}
