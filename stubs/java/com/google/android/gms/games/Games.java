/* Stand-in for Play Games' Games entry point: the in-memory APIs used as Games.Leaderboards,
 * Games.Achievements, Games.Invitations, Games.RealTimeMultiplayer and Games.Players, and the
 * select-opponents result extra (not the real SDK). Test hooks are in Peers. */
package com.google.android.gms.games;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GoogleApiClient;

public final class Games {
    static final String TAG = "PlayGames";

    /** Extra of the select-opponents result Intent: ArrayList<String> of the chosen player ids. */
    public static final String EXTRA_PLAYER_IDS = "player_ids";

    public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();
    public static final AchievementsApi Achievements = new AchievementsApi();
    public static final InvitationsApi Invitations = new InvitationsApi();
    public static final RealTimeMultiplayerApi RealTimeMultiplayer = new RealTimeMultiplayerApi();
    public static final PlayersApi Players = new PlayersApi();

    private Games() {
    }

    /** Every Games call needs a signed-in client, as with the service. */
    static void requireSignedIn(GoogleApiClient client) {
        if (client == null || !client.isConnected()) {
            throw new SecurityException("Not signed in when calling API");
        }
    }

    /** Callbacks reach the app on the main thread, after the call has returned. */
    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
