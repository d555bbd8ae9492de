/* Stand-in for Play Games' Room: a real-time room id and its participants, kept in memory by
 * Games.RealTimeMultiplayer (not the real SDK). */
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.List;

public final class Room {
    private final String mRoomId;
    private final List<Participant> mParticipants;

    public Room(String roomId, List<Participant> participants) {
        mRoomId = roomId;
        mParticipants = new ArrayList<Participant>(participants);
    }

    public String getRoomId() {
        return mRoomId;
    }

    /** A new list holding the room's Participant objects (their status changes show through). */
    public ArrayList<Participant> getParticipants() {
        return new ArrayList<Participant>(mParticipants);
    }

    /** The participant id of the given player in this room, or null when the player is not in it. */
    public String getParticipantId(String playerId) {
        if (playerId == null) {
            return null;
        }
        for (Participant p : mParticipants) {
            if (playerId.equals(p.getPlayerId())) {
                return p.getParticipantId();
            }
        }
        return null;
    }

    /** The participant with the given participant id, or null. */
    public Participant getParticipant(String participantId) {
        for (Participant p : mParticipants) {
            if (p.getParticipantId().equals(participantId)) {
                return p;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "Room(" + mRoomId + ", " + mParticipants + ")";
    }
}
