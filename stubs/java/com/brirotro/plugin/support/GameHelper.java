/* Stand-in for the Play Games sign-in helper (GameHelper of the base game utilities): signs the player in
 * as the device's first "com.google" account, with an in-memory GoogleApiClient, and posts the result to
 * its listener on the main looper; no network (not the real library). */
package com.brirotro.plugin.support;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.GoogleApiClient;
import com.google.android.gms.games.multiplayer.Invitation;

public class GameHelper {
    static final String TAG = "GameHelper";

    /** Client flag: Play Games. */
    public static final int CLIENT_GAMES = 1;

    /** Account type the helper signs in with. */
    static final String ACCOUNT_TYPE = "com.google";

    public interface GameHelperListener {
        /** Sign-in failed (no usable account), or a sign-in the user started could not complete. */
        void onSignInFailed();

        /** Sign-in succeeded; the helper's client is connected. */
        void onSignInSucceeded();
    }

    private Activity mActivity;
    private final int mClients;
    private GameHelperListener mListener = null;
    private GoogleApiClient mClient = null;
    private boolean mSetupDone = false;
    private boolean mConnectOnStart = true;
    private boolean mConnecting = false;
    /** Whether the pending attempt reports failure to the listener (user-initiated) or stays silent. */
    private boolean mUserInitiated = false;
    /** Bumped by every attempt and every sign-out, so a stale posted attempt does nothing. */
    private int mAttempt = 0;

    public GameHelper(Activity activity, int clientsToUse) {
        mActivity = activity;
        mClients = clientsToUse;
    }

    /** Builds the client; call once, before any other call. */
    public void setup(GameHelperListener listener) {
        if (mSetupDone) {
            throw new IllegalStateException("GameHelper: setup() must be called only once");
        }
        mListener = listener;
        mClient = new GoogleApiClient(mActivity.getApplicationContext());
        mSetupDone = true;
        Log.d(TAG, "setup done, clients=" + mClients);
    }

    public GoogleApiClient getApiClient() {
        if (!mSetupDone) {
            throw new IllegalStateException("GameHelper: call setup() before getApiClient()");
        }
        return mClient;
    }

    public boolean isSignedIn() {
        return mClient != null && mClient.isConnected();
    }

    public boolean isConnecting() {
        return mConnecting;
    }

    public void setConnectOnStart(boolean connectOnStart) {
        mConnectOnStart = connectOnStart;
    }

    /** Starts a sign-in the user asked for; the result reaches the listener on the main looper. */
    public void beginUserInitiatedSignIn() {
        checkSetup();
        mConnectOnStart = true;
        if (isSignedIn()) {
            Log.d(TAG, "beginUserInitiatedSignIn: already signed in");
            final int attempt = mAttempt;
            post(new Runnable() {
                @Override
                public void run() {
                    if (attempt == mAttempt && isSignedIn() && mListener != null) {
                        mListener.onSignInSucceeded();
                    }
                }
            });
            return;
        }
        if (mConnecting) {
            // A silent attempt is under way; its outcome is now reported like a user-initiated one.
            Log.d(TAG, "beginUserInitiatedSignIn: already connecting");
            mUserInitiated = true;
            return;
        }
        startAttempt(true);
    }

    public void signOut() {
        signOutInternal("signOut");
    }

    /** Same as signOut; the plugin uses it when a Games call reports a lost sign-in. */
    public void signOut2() {
        signOutInternal("signOut2");
    }

    public void disconnect() {
        signOutInternal("disconnect");
    }

    public void onStart(Activity activity) {
        mActivity = activity;
        if (!mSetupDone) {
            throw new IllegalStateException("GameHelper: call setup() before onStart()");
        }
        if (mConnectOnStart && !isSignedIn() && !mConnecting) {
            Log.d(TAG, "onStart: connecting silently");
            startAttempt(false);
        }
    }

    /** The client is disconnected while the activity is stopped; onStart connects again when connect-on-start is set. */
    public void onStop() {
        mAttempt++;
        mConnecting = false;
        mUserInitiated = false;
        if (mClient != null && mClient.isConnected()) {
            mClient.disconnect();
            Log.d(TAG, "onStop: client disconnected");
        }
    }

    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        Log.d(TAG, "onActivityResult request=" + requestCode + " response=" + responseCode
                + (intent != null ? " data=" + intent : ""));
    }

    /** The invitation received while signed in, or null. */
    public Invitation getInvitation() {
        return isSignedIn() ? mClient.getInvitation() : null;
    }

    public String getInvitationId() {
        Invitation invitation = getInvitation();
        return invitation != null ? invitation.getInvitationId() : null;
    }

    public String GetPlayerID() {
        return isSignedIn() ? mClient.getPlayerId() : null;
    }

    public String GetEmail() {
        return isSignedIn() ? mClient.getAccountName() : null;
    }

    public String GetPlayerName() {
        return isSignedIn() ? mClient.getPlayerName() : null;
    }

    public String GetPlayerPic() {
        return isSignedIn() ? mClient.getPlayerPic() : null;
    }

    private void startAttempt(boolean userInitiated) {
        mConnecting = true;
        mUserInitiated = userInitiated;
        final int attempt = ++mAttempt;
        post(new Runnable() {
            @Override
            public void run() {
                if (attempt != mAttempt) {
                    return; // signed out or stopped meanwhile
                }
                finishAttempt();
            }
        });
    }

    private void finishAttempt() {
        boolean report = mUserInitiated;
        mConnecting = false;
        mUserInitiated = false;
        Account[] accounts = AccountManager.get(mActivity).getAccountsByType(ACCOUNT_TYPE);
        if (accounts != null && accounts.length > 0) {
            mClient.connect(accounts[0]);
            Log.i(TAG, "signed in as " + accounts[0].name);
            if (mListener != null) {
                mListener.onSignInSucceeded();
            }
        } else if (report) {
            Log.w(TAG, "sign-in failed: no " + ACCOUNT_TYPE + " account on the device");
            if (mListener != null) {
                mListener.onSignInFailed();
            }
        } else {
            Log.d(TAG, "silent sign-in: no " + ACCOUNT_TYPE + " account, staying signed out");
        }
    }

    private void signOutInternal(String what) {
        mAttempt++;
        mConnecting = false;
        mUserInitiated = false;
        mConnectOnStart = false;
        if (mClient != null && mClient.isConnected()) {
            mClient.disconnect();
            Log.i(TAG, what + ": signed out");
        } else {
            Log.d(TAG, what + ": not signed in");
        }
    }

    private void checkSetup() {
        if (!mSetupDone) {
            throw new IllegalStateException("GameHelper: call setup() first");
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
