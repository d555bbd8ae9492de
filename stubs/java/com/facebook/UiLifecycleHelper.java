/* Stand-in for the Facebook SDK 3 UiLifecycleHelper: follows the activity's life cycle, registers its
 * callback with the active session and forwards activity results to it (not the real SDK). */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {
    private static final String TAG = "UiLifecycleHelper";

    private final Activity activity;
    private final Session.StatusCallback callback;
    /** Last life cycle call seen: "new", "created", "resumed", "paused", "destroyed". */
    private String lifecycle = "new";

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
        if (activity == null) {
            throw new IllegalArgumentException("activity must not be null");
        }
        this.activity = activity;
        this.callback = callback;
    }

    /** Nothing of the helper's own needs restoring: no native dialog call is ever pending. */
    public void onCreate(Bundle savedInstanceState) {
        lifecycle = "created";
        Log.d(TAG, "onCreate (saved state " + (savedInstanceState != null) + ")");
    }

    /** Registers the helper's callback (once) with the active session, if any. */
    public void onResume() {
        lifecycle = "resumed";
        Session session = Session.getActiveSession();
        if (session != null) {
            session.addCallback(callback);
        }
        Log.d(TAG, "onResume");
    }

    public void onPause() {
        lifecycle = "paused";
        Log.d(TAG, "onPause");
    }

    public void onDestroy() {
        lifecycle = "destroyed";
        Log.d(TAG, "onDestroy");
    }

    /** Nothing to save: no native dialog call is ever pending. */
    public void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "onSaveInstanceState (" + lifecycle + ")");
    }

    /**
     * Hands the result to the active session (which ignores it unless it is the login result it
     * waits for). The dialog callback would only be used for a pending native share dialog, which
     * this stand-in never starts, so it is not called.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback dialogCallback) {
        Session session = Session.getActiveSession();
        boolean handled = session != null && session.onActivityResult(activity, requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult request " + requestCode + " result " + resultCode + " -> session handled " + handled);
    }
}
