/* Stand-in for Play Games' GamesStatusCodes: the success status passed to room callbacks (not the real SDK). */
package com.google.android.gms.games;

public final class GamesStatusCodes {
    public static final int STATUS_OK = 0;

    private GamesStatusCodes() {
    }
}
