/* Stand-in for Play Games' GamesActivityResultCodes: the waiting room's "left room" result (not the real SDK). */
package com.google.android.gms.games;

public final class GamesActivityResultCodes {
    public static final int RESULT_LEFT_ROOM = 10005;

    private GamesActivityResultCodes() {
    }
}
