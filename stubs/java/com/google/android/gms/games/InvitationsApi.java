/* Stand-in for Play Games' Invitations API (used as Games.Invitations): keeps each client's invitation
 * listener and the pending invitations in memory, and builds the invitation inbox Intent (not the real
 * SDK). Invitations arrive through Peers.deliverInvitation. */
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.GoogleApiClient;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class InvitationsApi {
    public static final String ACTION_SHOW_INVITATIONS = "com.google.android.gms.games.SHOW_INVITATIONS";
    /** Extra of the inbox Intent: ArrayList<String> of the pending invitation ids. */
    public static final String EXTRA_INVITATION_IDS = "com.google.android.gms.games.INVITATION_IDS";

    private final Map<GoogleApiClient, OnInvitationReceivedListener> mListeners =
            new HashMap<GoogleApiClient, OnInvitationReceivedListener>();
    private final Map<String, Invitation> mPending = new LinkedHashMap<String, Invitation>();

    InvitationsApi() {
    }

    /** One listener per client; a new registration replaces the old one. */
    public void registerInvitationListener(GoogleApiClient client, OnInvitationReceivedListener listener) {
        Games.requireSignedIn(client);
        synchronized (this) {
            mListeners.put(client, listener);
        }
        Log.d(Games.TAG, "invitation listener registered");
    }

    public Intent getInvitationInboxIntent(GoogleApiClient client) {
        Games.requireSignedIn(client);
        Intent intent = new Intent(ACTION_SHOW_INVITATIONS);
        synchronized (this) {
            intent.putStringArrayListExtra(EXTRA_INVITATION_IDS, new ArrayList<String>(mPending.keySet()));
        }
        return intent;
    }

    /** Keeps the invitation and tells every connected client and its listener. */
    void deliver(final Invitation invitation) {
        List<GoogleApiClient> clients = GoogleApiClient.getConnectedClients();
        synchronized (this) {
            mPending.put(invitation.getInvitationId(), invitation);
            for (GoogleApiClient client : clients) {
                client.setInvitation(invitation);
                final OnInvitationReceivedListener listener = mListeners.get(client);
                if (listener != null) {
                    Games.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onInvitationReceived(invitation);
                        }
                    });
                }
            }
        }
        Log.i(Games.TAG, "invitation received: " + invitation);
    }

    /** Withdraws the invitation and tells the connected clients' listeners; false when it was not pending. */
    boolean remove(final String invitationId) {
        boolean known = drop(invitationId);
        if (known) {
            synchronized (this) {
                for (GoogleApiClient client : GoogleApiClient.getConnectedClients()) {
                    final OnInvitationReceivedListener listener = mListeners.get(client);
                    if (listener != null) {
                        Games.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onInvitationRemoved(invitationId);
                            }
                        });
                    }
                }
            }
            Log.i(Games.TAG, "invitation removed: " + invitationId);
        }
        return known;
    }

    /** Forgets the invitation without telling any listener (accepted or declined); false when it was not pending. */
    boolean drop(String invitationId) {
        boolean known;
        synchronized (this) {
            known = mPending.remove(invitationId) != null;
        }
        for (GoogleApiClient client : GoogleApiClient.getConnectedClients()) {
            Invitation inv = client.getInvitation();
            if (inv != null && inv.getInvitationId() != null && inv.getInvitationId().equals(invitationId)) {
                client.setInvitation(null);
            }
        }
        return known;
    }

    synchronized Invitation getPending(String invitationId) {
        return mPending.get(invitationId);
    }

    synchronized void reset() {
        mListeners.clear();
        mPending.clear();
    }
}
