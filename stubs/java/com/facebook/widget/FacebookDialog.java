/* Stand-in for the Facebook SDK 3 FacebookDialog: only the result callback types used with
 * UiLifecycleHelper; no native share dialog exists here (not the real SDK). */
package com.facebook.widget;

import android.os.Bundle;

public class FacebookDialog {
    private FacebookDialog() {
    }

    /** Result of a native share dialog call. */
    public interface Callback {
        void onError(PendingCall pendingCall, Exception error, Bundle data);

        void onComplete(PendingCall pendingCall, Bundle data);
    }

    /** A native share dialog call waiting for its result (never created by this stand-in). */
    public static class PendingCall {
        private PendingCall() {
        }
    }
}
