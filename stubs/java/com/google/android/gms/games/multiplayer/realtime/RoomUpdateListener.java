/* Stand-in for Play Games' RoomUpdateListener: results of creating, joining, connecting and leaving a
 * real-time room (not the real SDK). */
package com.google.android.gms.games.multiplayer.realtime;

public interface RoomUpdateListener {
    void onRoomCreated(int statusCode, Room room);

    void onJoinedRoom(int statusCode, Room room);

    void onLeftRoom(int statusCode, String roomId);

    void onRoomConnected(int statusCode, Room room);
}
