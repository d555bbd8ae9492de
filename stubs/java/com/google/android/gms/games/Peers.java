/* Test hooks of the Play Games stand-in (not part of the real SDK): they play the other players and the
 * service for tests and the start script. All callbacks they cause are posted to the main looper.
 *
 *   addParticipant(String participantId, String displayName)
 *       every room created or joined from now on (until reset) also holds this participant (JOINED).
 *   deliverMessage(String senderParticipantId, byte[] data) -> boolean
 *       posts a RealTimeMessage from that participant to the current room's message listener;
 *       false when there is no live room with a listener.
 *   setParticipantStatus(String participantId, int status) -> boolean
 *       sets Participant.getStatus() of that participant in every live room (objects already handed out
 *       change too); STATUS_LEFT also posts onPeerLeft(room, [id]). false when in no live room.
 *   getSentMessages() -> List<SentMessage>
 *       every message sent with sendReliableMessage / sendUnreliableMessage, oldest first.
 *   getCurrentRoom() -> Room
 *       the most recently created/joined room not yet left, or null.
 *   deliverInvitation(String invitationId, String inviterParticipantId, String inviterDisplayName) -> Invitation
 *       keeps the invitation pending (join accepts it, its inviter then joins the room), sets it on every
 *       connected client (GameHelper.getInvitation) and posts onInvitationReceived to their listeners.
 *   removeInvitation(String invitationId) -> boolean
 *       withdraws it: clears it from the clients and posts onInvitationRemoved; false when not pending.
 *   reset()
 *       forgets rooms, added participants, sent messages, invitations, invitation listeners, scores and
 *       achievements, and disconnects every connected client. */
package com.google.android.gms.games;

import com.google.android.gms.common.GoogleApiClient;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.Room;

import java.util.List;

public final class Peers {
    private Peers() {
    }

    public static void addParticipant(String participantId, String displayName) {
        if (participantId == null) {
            throw new IllegalArgumentException("participantId");
        }
        Games.RealTimeMultiplayer.addPeer(participantId, displayName);
    }

    public static boolean deliverMessage(String senderParticipantId, byte[] data) {
        return Games.RealTimeMultiplayer.deliverMessage(senderParticipantId, data);
    }

    public static boolean setParticipantStatus(String participantId, int status) {
        return Games.RealTimeMultiplayer.setParticipantStatus(participantId, status);
    }

    public static List<SentMessage> getSentMessages() {
        return Games.RealTimeMultiplayer.sentMessages();
    }

    public static Room getCurrentRoom() {
        return Games.RealTimeMultiplayer.currentRoom();
    }

    public static Invitation deliverInvitation(String invitationId, String inviterParticipantId,
            String inviterDisplayName) {
        if (invitationId == null) {
            throw new IllegalArgumentException("invitationId");
        }
        Participant inviter = inviterParticipantId != null
                ? new Participant(inviterParticipantId, inviterDisplayName, null) : null;
        Invitation invitation = new Invitation(invitationId, inviter);
        Games.Invitations.deliver(invitation);
        return invitation;
    }

    public static boolean removeInvitation(String invitationId) {
        return Games.Invitations.remove(invitationId);
    }

    public static void reset() {
        Games.RealTimeMultiplayer.reset();
        Games.Invitations.reset();
        Games.Leaderboards.reset();
        Games.Achievements.reset();
        for (GoogleApiClient client : GoogleApiClient.getConnectedClients()) {
            client.disconnect();
        }
    }

    /** One message the app sent: room, recipient participant, bytes, and whether it was reliable. */
    public static final class SentMessage {
        private final String mRoomId;
        private final String mRecipientParticipantId;
        private final byte[] mData;
        private final boolean mReliable;

        SentMessage(String roomId, String recipientParticipantId, byte[] data, boolean reliable) {
            mRoomId = roomId;
            mRecipientParticipantId = recipientParticipantId;
            mData = data != null ? data.clone() : new byte[0];
            mReliable = reliable;
        }

        public String getRoomId() {
            return mRoomId;
        }

        public String getRecipientParticipantId() {
            return mRecipientParticipantId;
        }

        public byte[] getData() {
            return mData.clone();
        }

        public boolean isReliable() {
            return mReliable;
        }

        @Override
        public String toString() {
            return "SentMessage(" + mRoomId + " -> " + mRecipientParticipantId + ", " + mData.length
                    + " bytes" + (mReliable ? ", reliable" : "") + ")";
        }
    }
}
