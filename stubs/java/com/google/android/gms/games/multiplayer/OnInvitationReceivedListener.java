/* Stand-in for Play Games' OnInvitationReceivedListener: told about invitations arriving and being
 * withdrawn (not the real SDK). */
package com.google.android.gms.games.multiplayer;

public interface OnInvitationReceivedListener {
    void onInvitationReceived(Invitation invitation);

    void onInvitationRemoved(String invitationId);
}
