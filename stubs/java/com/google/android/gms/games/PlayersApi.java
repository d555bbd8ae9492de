/* Stand-in for Play Games' Players API (used as Games.Players): the signed-in player's id (not the real SDK). */
package com.google.android.gms.games;

import com.google.android.gms.common.GoogleApiClient;

public final class PlayersApi {
    PlayersApi() {
    }

    public String getCurrentPlayerId(GoogleApiClient client) {
        Games.requireSignedIn(client);
        return client.getPlayerId();
    }
}
