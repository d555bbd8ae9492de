/* Stand-in for Google Play services' GoogleApiClient: a plain in-memory client that GameHelper connects
 * with a device account; it holds the signed-in player derived from that account (not the real SDK). */
package com.google.android.gms.common;

import android.accounts.Account;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.games.multiplayer.Invitation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GoogleApiClient {
    private static final String TAG = "PlayGames";

    /** Every client that is connected right now, in connection order. */
    private static final List<GoogleApiClient> sConnected = new ArrayList<GoogleApiClient>();

    private final Context mContext;
    private Account mAccount = null;
    private String mPlayerId = null;
    private String mPlayerName = null;
    private String mPlayerPic = null;
    private Invitation mInvitation = null;

    public GoogleApiClient(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /** Signs the client in as the given account; the player's id, name and picture are derived from its name. */
    public void connect(Account account) {
        if (account == null || account.name == null) {
            throw new IllegalArgumentException("connect needs an account");
        }
        String name = account.name;
        mAccount = account;
        mPlayerId = derivePlayerId(name);
        int at = name.indexOf('@');
        mPlayerName = at > 0 ? name.substring(0, at) : name;
        mPlayerPic = "content://com.google.android.gms.games.images/player/" + mPlayerId;
        mInvitation = null;
        synchronized (sConnected) {
            if (!sConnected.contains(this)) {
                sConnected.add(this);
            }
        }
        Log.d(TAG, "client connected as " + name + " (player " + mPlayerId + ")");
    }

    /** Signs the client out; the player and any received invitation are forgotten. */
    public void disconnect() {
        boolean wasConnected;
        synchronized (sConnected) {
            wasConnected = sConnected.remove(this);
        }
        mAccount = null;
        mPlayerId = null;
        mPlayerName = null;
        mPlayerPic = null;
        mInvitation = null;
        if (wasConnected) {
            Log.d(TAG, "client disconnected");
        }
    }

    public boolean isConnected() {
        return mAccount != null;
    }

    /** The signed-in account's name (its e-mail address), or null when not connected. */
    public String getAccountName() {
        return mAccount != null ? mAccount.name : null;
    }

    public String getPlayerId() {
        return mPlayerId;
    }

    public String getPlayerName() {
        return mPlayerName;
    }

    public String getPlayerPic() {
        return mPlayerPic;
    }

    /** The last invitation this client received while connected, or null (kept by Games.Invitations). */
    public Invitation getInvitation() {
        return mInvitation;
    }

    public void setInvitation(Invitation invitation) {
        mInvitation = invitation;
    }

    /** A copy of the list of clients connected right now. */
    public static List<GoogleApiClient> getConnectedClients() {
        synchronized (sConnected) {
            return new ArrayList<GoogleApiClient>(sConnected);
        }
    }

    /** "g" followed by 20 digits taken from a SHA-256 digest of the lower-cased account name. */
    static String derivePlayerId(String accountName) {
        byte[] digest;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            digest = md.digest(accountName.toLowerCase(Locale.US).getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        long value = 0;
        for (int i = 0; i < 8; i++) {
            value = (value << 8) | (digest[i] & 0xff);
        }
        String digits = Long.toUnsignedString(value);
        StringBuilder sb = new StringBuilder("g");
        for (int i = digits.length(); i < 20; i++) {
            sb.append('0');
        }
        sb.append(digits);
        return sb.toString();
    }
}
