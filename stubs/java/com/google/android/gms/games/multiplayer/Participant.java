/* Stand-in for Play Games' Participant: one member of a real-time room or the sender of an invitation,
 * with its participant id, display name, player id (when known) and status (not the real SDK). */
package com.google.android.gms.games.multiplayer;

public class Participant {
    public static final int STATUS_JOINED = 2;
    public static final int STATUS_LEFT = 4;
    public static final int STATUS_UNRESPONSIVE = 6;

    private final String mParticipantId;
    private final String mDisplayName;
    private final String mPlayerId;
    private volatile int mStatus;

    /** A joined participant. playerId may be null for a player the device does not know. */
    public Participant(String participantId, String displayName, String playerId) {
        this(participantId, displayName, playerId, STATUS_JOINED);
    }

    public Participant(String participantId, String displayName, String playerId, int status) {
        mParticipantId = participantId;
        mDisplayName = displayName;
        mPlayerId = playerId;
        mStatus = status;
    }

    public String getParticipantId() {
        return mParticipantId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getPlayerId() {
        return mPlayerId;
    }

    public int getStatus() {
        return mStatus;
    }

    /** Changed by the service (the stand-in's Peers.setParticipantStatus). */
    public void setStatus(int status) {
        mStatus = status;
    }

    @Override
    public String toString() {
        return "Participant(" + mParticipantId + ", " + mDisplayName + ", status " + mStatus + ")";
    }
}
