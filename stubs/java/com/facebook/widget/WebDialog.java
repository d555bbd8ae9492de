/* Stand-in for the Facebook SDK 3 WebDialog: the feed dialog is a local AlertDialog showing the post
 * with Post / Cancel / Close buttons instead of a web page; no network (not the real SDK). */
package com.facebook.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

import java.security.SecureRandom;

public class WebDialog extends AlertDialog {
    private static final String TAG = "WebDialog";
    private static final SecureRandom random = new SecureRandom();

    private final OnCompleteListener listener;
    private boolean completed;

    private WebDialog(Context context, Bundle params, OnCompleteListener listener) {
        super(context);
        this.listener = listener;
        String name = params.getString("name");
        setTitle(name == null || name.length() == 0 ? "Post to Facebook" : name);
        StringBuilder text = new StringBuilder();
        append(text, params.getString("caption"));
        append(text, params.getString("description"));
        append(text, params.getString("link"));
        setMessage(text);
        // Post publishes the story: a new post id is made for it.
        setButton(BUTTON_POSITIVE, "Post", (dialog, which) -> {
            Bundle values = new Bundle();
            values.putString("post_id", Long.toString(random.nextLong() & Long.MAX_VALUE) + "_" + Long.toString(random.nextLong() & Long.MAX_VALUE));
            complete(values, null);
        });
        // Cancel inside the dialog: no post, no error.
        setButton(BUTTON_NEGATIVE, "Cancel", (dialog, which) -> complete(new Bundle(), null));
        // Close ("x"), like the back key or a touch outside: cancelled by the user.
        setButton(BUTTON_NEUTRAL, "Close", (dialog, which) -> complete(null, new FacebookOperationCanceledException("User closed the dialog")));
        setOnCancelListener(dialog -> complete(null, new FacebookOperationCanceledException("User cancelled the dialog")));
    }

    private static void append(StringBuilder text, String part) {
        if (part == null || part.length() == 0) {
            return;
        }
        if (text.length() > 0) {
            text.append('\n');
        }
        text.append(part);
    }

    /** Reports the dialog's outcome once, posted to the main looper. */
    private void complete(final Bundle values, final FacebookException error) {
        if (completed) {
            return;
        }
        completed = true;
        Log.d(TAG, "feed dialog done: values=" + values + " error=" + error);
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(values, error));
        }
    }

    /** Outcome of a dialog: values (with "post_id" when posted) or an error. */
    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    /** Builds the feed (share a story) dialog for an opened session. */
    public static class FeedDialogBuilder {
        private final Context context;
        private final Bundle params;
        private OnCompleteListener listener;

        /** Throws FacebookException when the session is null or not opened. */
        public FeedDialogBuilder(Context context, Session session, Bundle params) {
            if (context == null) {
                throw new IllegalArgumentException("context must not be null");
            }
            if (session == null || !session.isOpened()) {
                throw new FacebookException("Attempted to use a Session that was not open.");
            }
            this.context = context;
            this.params = params == null ? new Bundle() : new Bundle(params);
        }

        public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(context, params, listener);
        }
    }
}
