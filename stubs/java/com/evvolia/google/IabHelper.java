/* Stand-in for the in-app billing helper (IabHelper) over Google Play billing: asks the in-memory
 * Store instead of Play, starts no billing screen, uses no network, posts every result to the main
 * looper (not the real helper). With an empty Store nothing can be bought. */
package com.evvolia.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    private static final String TAG = "IabHelper";

    private final Context context;
    private final String gameId;
    private final String gameType;
    private boolean debugLog;
    private boolean setupDone;
    private boolean setupStarted;
    /** Name of the asynchronous operation under way, or null. */
    private String asyncOperation;

    public IabHelper(Context context, String gameId, String gameType) {
        this.context = context == null ? null : context.getApplicationContext();
        this.gameId = gameId;
        this.gameType = gameType;
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    /** Connects to the (always available) store; posts a success result. Throws if started twice. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        if (setupStarted) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        setupStarted = true;
        logDebug("Starting in-app billing setup for game " + gameId + " (type " + gameType + ").");
        post(() -> {
            setupDone = true;
            IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.");
            logDebug(result.toString());
            if (listener != null) {
                listener.onIabSetupFinished(result);
            }
        });
    }

    /** Same as queryInventoryAsync(true, null, listener). */
    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        queryInventoryAsync(true, null, listener);
    }

    /**
     * Posts the inventory: every owned (not consumed) purchase and, when querySkuDetails is true,
     * the details of the owned skus and of moreSkus that the store sells. Throws
     * IllegalStateException before setup or while another operation is under way.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus, final QueryInventoryFinishedListener listener) {
        startAsync("refresh inventory");
        post(() -> {
            Inventory inventory = new Inventory();
            Set<String> detailSkus = new LinkedHashSet<String>();
            for (Purchase p : Store.owned.values()) {
                inventory.addPurchase(p.getSku(), p);
                detailSkus.add(p.getSku());
            }
            if (querySkuDetails) {
                if (moreSkus != null) {
                    detailSkus.addAll(moreSkus);
                }
                for (String sku : detailSkus) {
                    SkuDetails d = Store.products.get(sku);
                    if (d != null) {
                        inventory.addSkuDetails(d);
                    }
                }
            }
            endAsync();
            IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
            logDebug(result + " owned " + Store.owned.keySet());
            if (listener != null) {
                listener.onQueryInventoryFinished(result, inventory);
            }
        });
    }

    /**
     * Buys the sku; no billing screen is started, the outcome is posted. Already owned: fails with
     * ITEM_ALREADY_OWNED. Paid for (an entry in Store.paid, taken out): succeeds with that Purchase,
     * which becomes owned. Sold but not paid for: fails with USER_CANCELED. Unknown: fails with
     * ITEM_UNAVAILABLE. Throws IllegalStateException before setup or while another operation is
     * under way.
     */
    public void launchPurchaseFlow(Activity act, final String sku, final int requestCode, final OnIabPurchaseFinishedListener listener) {
        startAsync("launchPurchaseFlow");
        logDebug("Purchase flow for sku " + sku + ", request code " + requestCode + ".");
        post(() -> {
            IabResult result;
            Purchase purchase = null;
            if (sku != null && Store.owned.containsKey(sku)) {
                result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, "Item already owned: " + sku);
            } else if (sku != null && Store.paid.containsKey(sku)) {
                purchase = Store.paid.remove(sku);
                Store.owned.put(sku, purchase);
                result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
            } else if (sku != null && Store.products.containsKey(sku)) {
                result = new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled: no payment for " + sku);
            } else {
                result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, "Item unavailable: " + sku);
            }
            endAsync();
            logDebug("Purchase finished: " + result + ", purchase: " + purchase);
            if (listener != null) {
                listener.onIabPurchaseFinished(result, purchase);
            }
        });
    }

    /**
     * Posts the consume of the purchase: if it is owned (same sku and order id) it is removed and the
     * result is a success; otherwise ITEM_NOT_OWNED. Throws IllegalStateException before setup or
     * while another operation is under way.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        startAsync("consume");
        post(() -> {
            IabResult result;
            Purchase owned = purchase == null ? null : Store.owned.get(purchase.getSku());
            if (owned != null && (owned == purchase || sameOrder(owned, purchase))) {
                Store.owned.remove(purchase.getSku());
                result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
            } else {
                result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED,
                        "Error consuming sku " + (purchase == null ? null : purchase.getSku()) + ": not owned");
            }
            endAsync();
            logDebug(result.toString());
            if (listener != null) {
                listener.onConsumeFinished(purchase, result);
            }
        });
    }

    /** No billing screen is ever started by this stand-in, so no result is its own: returns false. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        logDebug("Activity result " + requestCode + "/" + resultCode + " is not a billing result.");
        return false;
    }

    private static boolean sameOrder(Purchase a, Purchase b) {
        return a.getOrderId() == null ? b.getOrderId() == null : a.getOrderId().equals(b.getOrderId());
    }

    private void startAsync(String operation) {
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
        if (asyncOperation != null) {
            throw new IllegalStateException("Can't start async operation (" + operation + ") because another async operation ("
                    + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
    }

    private void endAsync() {
        asyncOperation = null;
    }

    private void logDebug(String msg) {
        if (debugLog) {
            Log.d(TAG, msg);
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }
}
