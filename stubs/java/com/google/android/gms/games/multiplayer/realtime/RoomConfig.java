/* Stand-in for Play Games' RoomConfig: what Games.RealTimeMultiplayer needs to create or join a room
 * (listeners, invitees, invitation to accept, auto-match criteria, variant) (not the real SDK). */
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class RoomConfig {
    public static final String KEY_MIN_AUTOMATCH_PLAYERS = "min_automatch_players";
    public static final String KEY_MAX_AUTOMATCH_PLAYERS = "max_automatch_players";
    public static final String KEY_EXCLUSIVE_BIT_MASK = "exclusive_bit_mask";

    private final RoomUpdateListener mRoomUpdateListener;
    private final RoomStatusUpdateListener mRoomStatusUpdateListener;
    private final RealTimeMessageReceivedListener mMessageReceivedListener;
    private final Bundle mAutoMatchCriteria;
    private final int mVariant;
    private final List<String> mInvitedPlayerIds;
    private final String mInvitationId;

    private RoomConfig(Builder b) {
        mRoomUpdateListener = b.mRoomUpdateListener;
        mRoomStatusUpdateListener = b.mRoomStatusUpdateListener;
        mMessageReceivedListener = b.mMessageReceivedListener;
        mAutoMatchCriteria = b.mAutoMatchCriteria;
        mVariant = b.mVariant;
        mInvitedPlayerIds = new ArrayList<String>(b.mInvitedPlayerIds);
        mInvitationId = b.mInvitationId;
    }

    public static Builder builder(RoomUpdateListener listener) {
        return new Builder(listener);
    }

    public static Bundle createAutoMatchCriteria(int minAutoMatchPlayers, int maxAutoMatchPlayers, long exclusiveBitMask) {
        Bundle criteria = new Bundle();
        criteria.putInt(KEY_MIN_AUTOMATCH_PLAYERS, minAutoMatchPlayers);
        criteria.putInt(KEY_MAX_AUTOMATCH_PLAYERS, maxAutoMatchPlayers);
        criteria.putLong(KEY_EXCLUSIVE_BIT_MASK, exclusiveBitMask);
        return criteria;
    }

    public RoomUpdateListener getRoomUpdateListener() {
        return mRoomUpdateListener;
    }

    public RoomStatusUpdateListener getRoomStatusUpdateListener() {
        return mRoomStatusUpdateListener;
    }

    public RealTimeMessageReceivedListener getMessageReceivedListener() {
        return mMessageReceivedListener;
    }

    public Bundle getAutoMatchCriteria() {
        return mAutoMatchCriteria;
    }

    public int getVariant() {
        return mVariant;
    }

    /**
     * This copy returns the invited ids as a List; the Play Games RoomConfig returns them as a
     * String array.
     */
    public List<String> getInvitedPlayerIds() {
        return new ArrayList<String>(mInvitedPlayerIds);
    }

    public String getInvitationId() {
        return mInvitationId;
    }

    public static final class Builder {
        private final RoomUpdateListener mRoomUpdateListener;
        private RoomStatusUpdateListener mRoomStatusUpdateListener;
        private RealTimeMessageReceivedListener mMessageReceivedListener;
        private Bundle mAutoMatchCriteria;
        private int mVariant = -1;
        private final List<String> mInvitedPlayerIds = new ArrayList<String>();
        private String mInvitationId;

        private Builder(RoomUpdateListener listener) {
            if (listener == null) {
                throw new IllegalArgumentException("a RoomUpdateListener is required");
            }
            mRoomUpdateListener = listener;
        }

        public Builder setMessageReceivedListener(RealTimeMessageReceivedListener listener) {
            mMessageReceivedListener = listener;
            return this;
        }

        public Builder setRoomStatusUpdateListener(RoomStatusUpdateListener listener) {
            mRoomStatusUpdateListener = listener;
            return this;
        }

        public Builder setAutoMatchCriteria(Bundle autoMatchCriteria) {
            mAutoMatchCriteria = autoMatchCriteria;
            return this;
        }

        public Builder setVariant(int variant) {
            mVariant = variant;
            return this;
        }

        /** Adds the given player ids (null is ignored). */
        public Builder addPlayersToInvite(ArrayList<String> playerIds) {
            if (playerIds != null) {
                for (String id : playerIds) {
                    if (id != null && !mInvitedPlayerIds.contains(id)) {
                        mInvitedPlayerIds.add(id);
                    }
                }
            }
            return this;
        }

        public Builder setInvitationIdToAccept(String invitationId) {
            mInvitationId = invitationId;
            return this;
        }

        public RoomConfig build() {
            return new RoomConfig(this);
        }
    }
}
