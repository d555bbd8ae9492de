/* Stand-in for Play Games' RealTimeMultiplayer API (used as Games.RealTimeMultiplayer): keeps real-time
 * rooms and sent messages in memory and posts the room callbacks to the main looper; no network (not the
 * real SDK). The other players are played through the hooks in Peers.
 *
 * Rooms: create/join build a room "room-<n>" whose participants are the signed-in player (participant id
 * "p_" + player id), the inviter of the accepted invitation (join), each player in addPlayersToInvite
 * (participant id "p_" + player id, display name = player id) and every participant added with
 * Peers.addParticipant. Then, in order on the main looper: onRoomCreated / onJoinedRoom(STATUS_OK, room),
 * onConnectedToRoom(room), onRoomConnected(STATUS_OK, room); callbacks for a room already left are skipped. */
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.GoogleApiClient;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class RealTimeMultiplayerApi {
    /** Told, on the main looper, that a reliable message went out. */
    public interface ReliableMessageSentCallback {
        void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
    }

    /** Returned by the send methods when the room is not live or the recipient is not in it. */
    public static final int REAL_TIME_MESSAGE_FAILED = -1;

    public static final String ACTION_SELECT_OPPONENTS = "com.google.android.gms.games.SELECT_OPPONENTS";
    public static final String ACTION_SHOW_WAITING_ROOM = "com.google.android.gms.games.SHOW_REAL_TIME_WAITING_ROOM";
    public static final String EXTRA_MIN_OPPONENTS = "com.google.android.gms.games.MIN_OPPONENTS";
    public static final String EXTRA_MAX_OPPONENTS = "com.google.android.gms.games.MAX_OPPONENTS";
    public static final String EXTRA_ROOM_ID = "com.google.android.gms.games.ROOM_ID";
    public static final String EXTRA_MIN_PARTICIPANTS_TO_START = "com.google.android.gms.games.MIN_PARTICIPANTS_TO_START";

    private static final class LiveRoom {
        final Room room;
        final RoomConfig config;

        LiveRoom(Room room, RoomConfig config) {
            this.room = room;
            this.config = config;
        }
    }

    private final Map<String, LiveRoom> mRooms = new LinkedHashMap<String, LiveRoom>();
    private final List<String[]> mExtraPeers = new ArrayList<String[]>();
    private final List<Peers.SentMessage> mSent = new ArrayList<Peers.SentMessage>();
    private String mCurrentRoomId = null;
    private int mRoomCount = 0;
    private int mTokenCount = 0;

    RealTimeMultiplayerApi() {
    }

    /**
     * Never fails: the room is built on this device and every callback carries STATUS_OK, whereas
     * the real service creates rooms on its servers and can report an error status to
     * onRoomCreated or onJoinedRoom.
     */
    public void create(GoogleApiClient client, RoomConfig config) {
        open(client, config, false);
    }

    public void join(GoogleApiClient client, RoomConfig config) {
        open(client, config, true);
    }

    public void leave(GoogleApiClient client, final RoomUpdateListener listener, final String roomId) {
        boolean known;
        synchronized (this) {
            known = mRooms.remove(roomId) != null;
            if (roomId != null && roomId.equals(mCurrentRoomId)) {
                mCurrentRoomId = null;
                for (String id : mRooms.keySet()) {
                    mCurrentRoomId = id; // the most recently opened room still live
                }
            }
        }
        Log.i(Games.TAG, "leave room " + roomId + (known ? "" : " (not a live room)"));
        if (listener != null) {
            Games.post(new Runnable() {
                @Override
                public void run() {
                    listener.onLeftRoom(GamesStatusCodes.STATUS_OK, roomId);
                }
            });
        }
    }

    /** Returns a token id (> 0), or REAL_TIME_MESSAGE_FAILED. */
    public int sendReliableMessage(GoogleApiClient client, final ReliableMessageSentCallback callback,
            byte[] messageData, String roomId, final String recipientParticipantId) {
        Games.requireSignedIn(client);
        final int token;
        synchronized (this) {
            if (!record(messageData, roomId, recipientParticipantId, true)) {
                return REAL_TIME_MESSAGE_FAILED;
            }
            token = ++mTokenCount;
        }
        if (callback != null) {
            Games.post(new Runnable() {
                @Override
                public void run() {
                    callback.onRealTimeMessageSent(GamesStatusCodes.STATUS_OK, token, recipientParticipantId);
                }
            });
        }
        return token;
    }

    /** Returns STATUS_OK, or REAL_TIME_MESSAGE_FAILED. */
    public int sendUnreliableMessage(GoogleApiClient client, byte[] messageData, String roomId,
            String recipientParticipantId) {
        Games.requireSignedIn(client);
        synchronized (this) {
            return record(messageData, roomId, recipientParticipantId, false)
                    ? GamesStatusCodes.STATUS_OK : REAL_TIME_MESSAGE_FAILED;
        }
    }

    public void declineInvitation(GoogleApiClient client, String invitationId) {
        Games.requireSignedIn(client);
        boolean known = Games.Invitations.drop(invitationId);
        Log.i(Games.TAG, "decline invitation " + invitationId + (known ? "" : " (not pending)"));
    }

    public Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers) {
        Games.requireSignedIn(client);
        Intent intent = new Intent(ACTION_SELECT_OPPONENTS);
        intent.putExtra(EXTRA_MIN_OPPONENTS, minPlayers);
        intent.putExtra(EXTRA_MAX_OPPONENTS, maxPlayers);
        return intent;
    }

    public Intent getWaitingRoomIntent(GoogleApiClient client, Room room, int minParticipantsToStart) {
        Games.requireSignedIn(client);
        Intent intent = new Intent(ACTION_SHOW_WAITING_ROOM);
        intent.putExtra(EXTRA_ROOM_ID, room.getRoomId());
        intent.putExtra(EXTRA_MIN_PARTICIPANTS_TO_START, minParticipantsToStart);
        return intent;
    }

    private void open(GoogleApiClient client, RoomConfig config, final boolean join) {
        Games.requireSignedIn(client);
        List<Participant> participants = new ArrayList<Participant>();
        participants.add(new Participant("p_" + client.getPlayerId(), client.getPlayerName(), client.getPlayerId()));
        if (join) {
            String invitationId = config.getInvitationId();
            Invitation invitation = invitationId != null ? Games.Invitations.getPending(invitationId) : null;
            if (invitation != null) {
                Games.Invitations.drop(invitationId);
                Participant inviter = invitation.getInviter();
                if (inviter != null) {
                    addUnique(participants, new Participant(inviter.getParticipantId(), inviter.getDisplayName(),
                            inviter.getPlayerId()));
                }
            } else {
                Log.w(Games.TAG, "join: invitation " + invitationId + " is not pending");
            }
        }
        // Invited players go straight into the room as STATUS_JOINED; in the real service they
        // stay invited until they accept, and they may decline instead.
        for (String playerId : config.getInvitedPlayerIds()) {
            addUnique(participants, new Participant("p_" + playerId, playerId, playerId));
        }
        final Room room;
        final String roomId;
        synchronized (this) {
            for (String[] peer : mExtraPeers) {
                addUnique(participants, new Participant(peer[0], peer[1], null));
            }
            roomId = "room-" + (++mRoomCount);
            room = new Room(roomId, participants);
            mRooms.put(roomId, new LiveRoom(room, config));
            mCurrentRoomId = roomId;
        }
        // Auto-match criteria are only logged and no stranger is ever added to the room, unlike
        // the real service, which fills the open slots by matching other players.
        Log.i(Games.TAG, (join ? "join " : "create ") + room + " variant=" + config.getVariant()
                + (config.getAutoMatchCriteria() != null ? " automatch=" + config.getAutoMatchCriteria() : ""));

        final RoomUpdateListener updateListener = config.getRoomUpdateListener();
        final RoomStatusUpdateListener statusListener = config.getRoomStatusUpdateListener();
        // The three callbacks are posted back to back, so the room counts as fully connected as
        // soon as the looper runs them; the real service connects each peer over the network and
        // reports peers as they connect.
        Games.post(new Runnable() {
            @Override
            public void run() {
                if (!isLive(roomId)) {
                    return;
                }
                if (join) {
                    updateListener.onJoinedRoom(GamesStatusCodes.STATUS_OK, room);
                } else {
                    updateListener.onRoomCreated(GamesStatusCodes.STATUS_OK, room);
                }
            }
        });
        Games.post(new Runnable() {
            @Override
            public void run() {
                if (isLive(roomId) && statusListener != null) {
                    statusListener.onConnectedToRoom(room);
                }
            }
        });
        Games.post(new Runnable() {
            @Override
            public void run() {
                if (isLive(roomId)) {
                    updateListener.onRoomConnected(GamesStatusCodes.STATUS_OK, room);
                }
            }
        });
    }

    private static void addUnique(List<Participant> participants, Participant p) {
        for (Participant q : participants) {
            if (q.getParticipantId().equals(p.getParticipantId())) {
                return;
            }
        }
        participants.add(p);
    }

    private synchronized boolean isLive(String roomId) {
        return mRooms.containsKey(roomId);
    }

    /** Keeps the message when the room is live and holds the recipient; logs either way. Caller holds the lock. */
    private boolean record(byte[] data, String roomId, String recipient, boolean reliable) {
        LiveRoom lr = roomId != null ? mRooms.get(roomId) : null;
        int length = data != null ? data.length : 0;
        if (lr == null || recipient == null || lr.room.getParticipant(recipient) == null) {
            Log.w(Games.TAG, (reliable ? "reliable" : "unreliable") + " message to " + recipient + " in room "
                    + roomId + " failed: " + (lr == null ? "room not live" : "no such participant"));
            return false;
        }
        mSent.add(new Peers.SentMessage(roomId, recipient, data, reliable));
        Log.d(Games.TAG, (reliable ? "reliable" : "unreliable") + " message to " + recipient + " in room "
                + roomId + " (" + length + " bytes)");
        return true;
    }

    // ---- used by Peers ----

    synchronized void addPeer(String participantId, String displayName) {
        for (String[] peer : mExtraPeers) {
            if (peer[0].equals(participantId)) {
                peer[1] = displayName;
                return;
            }
        }
        mExtraPeers.add(new String[] { participantId, displayName });
    }

    synchronized Room currentRoom() {
        LiveRoom lr = mCurrentRoomId != null ? mRooms.get(mCurrentRoomId) : null;
        return lr != null ? lr.room : null;
    }

    boolean deliverMessage(String senderParticipantId, byte[] data) {
        final String roomId;
        final RealTimeMessageReceivedListener listener;
        synchronized (this) {
            LiveRoom lr = mCurrentRoomId != null ? mRooms.get(mCurrentRoomId) : null;
            if (lr == null || lr.config.getMessageReceivedListener() == null) {
                Log.w(Games.TAG, "message from " + senderParticipantId + " dropped: no live room with a message listener");
                return false;
            }
            roomId = mCurrentRoomId;
            listener = lr.config.getMessageReceivedListener();
        }
        final RealTimeMessage message = new RealTimeMessage(senderParticipantId, data, true);
        Games.post(new Runnable() {
            @Override
            public void run() {
                if (isLive(roomId)) {
                    listener.onRealTimeMessageReceived(message);
                }
            }
        });
        return true;
    }

    boolean setParticipantStatus(final String participantId, int status) {
        boolean found = false;
        synchronized (this) {
            for (LiveRoom lr : mRooms.values()) {
                final Participant p = lr.room.getParticipant(participantId);
                if (p == null) {
                    continue;
                }
                found = true;
                p.setStatus(status);
                final RoomStatusUpdateListener statusListener = lr.config.getRoomStatusUpdateListener();
                final Room room = lr.room;
                if (status == Participant.STATUS_LEFT && statusListener != null) {
                    Games.post(new Runnable() {
                        @Override
                        public void run() {
                            statusListener.onPeerLeft(room, new ArrayList<String>(Collections.singletonList(participantId)));
                        }
                    });
                }
            }
        }
        Log.i(Games.TAG, "participant " + participantId + " status " + status + (found ? "" : " (in no live room)"));
        return found;
    }

    synchronized List<Peers.SentMessage> sentMessages() {
        return new ArrayList<Peers.SentMessage>(mSent);
    }

    synchronized void reset() {
        mRooms.clear();
        mExtraPeers.clear();
        mSent.clear();
        mCurrentRoomId = null;
        mRoomCount = 0;
        mTokenCount = 0;
    }
}
