/* Stand-in for Play Games' RealTimeMessage: bytes received from a participant of a real-time room
 * (not the real SDK). */
package com.google.android.gms.games.multiplayer.realtime;

public final class RealTimeMessage {
    private final String mSenderParticipantId;
    private final byte[] mMessageData;
    private final boolean mReliable;

    public RealTimeMessage(String senderParticipantId, byte[] messageData, boolean reliable) {
        mSenderParticipantId = senderParticipantId;
        mMessageData = messageData != null ? messageData.clone() : new byte[0];
        mReliable = reliable;
    }

    public String getSenderParticipantId() {
        return mSenderParticipantId;
    }

    public byte[] getMessageData() {
        return mMessageData;
    }

    public boolean isReliable() {
        return mReliable;
    }
}
