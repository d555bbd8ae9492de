/* Stand-in for the in-app billing helper's IabBroadcastReceiver: tells its listener when Play reports
 * purchases changed (not the real helper). */
package com.evvolia.google;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IabBroadcastReceiver extends BroadcastReceiver {
    /** Broadcast Play sends when the user's purchases change outside the app. */
    public static final String ACTION = "com.android.vending.billing.PURCHASES_UPDATED";

    private final IabBroadcastListener listener;

    public IabBroadcastReceiver(IabBroadcastListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.receivedBroadcast();
        }
    }

    public interface IabBroadcastListener {
        void receivedBroadcast();
    }
}
