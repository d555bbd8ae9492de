/* Stand-in for Play Games' RealTimeMessageReceivedListener (not the real SDK). */
package com.google.android.gms.games.multiplayer.realtime;

public interface RealTimeMessageReceivedListener {
    void onRealTimeMessageReceived(RealTimeMessage message);
}
