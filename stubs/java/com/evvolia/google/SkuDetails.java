/* Stand-in for the in-app billing helper's SkuDetails: a product's listing (not the real helper). */
package com.evvolia.google;

public class SkuDetails {
    private final String sku;
    private final String type;
    private final String price;
    private final String title;
    private final String description;

    /** Package-private: only the store's tests make products. */
    SkuDetails(String sku, String type, String price, String title, String description) {
        this.sku = sku;
        this.type = type;
        this.price = price;
        this.title = title;
        this.description = description;
    }

    public String getSku() {
        return sku;
    }

    /** "inapp" or "subs". */
    public String getType() {
        return type;
    }

    /** Formatted price, e.g. "$0.99". */
    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "SkuDetails:{sku:" + sku + ", type:" + type + ", price:" + price + ", title:" + title + "}";
    }
}
