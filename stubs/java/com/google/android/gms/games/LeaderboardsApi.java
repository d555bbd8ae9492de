/* Stand-in for Play Games' Leaderboards API (used as Games.Leaderboards): keeps submitted scores in
 * memory per leaderboard id and builds the leaderboard screen Intents (not the real SDK). */
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LeaderboardsApi {
    public static final String ACTION_SHOW_ALL_LEADERBOARDS = "com.google.android.gms.games.SHOW_ALL_LEADERBOARDS";
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";
    public static final String EXTRA_PLAYER_ID = "com.google.android.gms.games.PLAYER_ID";

    private final Map<String, List<Long>> mScores = new HashMap<String, List<Long>>();

    LeaderboardsApi() {
    }

    public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        Games.requireSignedIn(client);
        synchronized (mScores) {
            List<Long> list = mScores.get(leaderboardId);
            if (list == null) {
                list = new ArrayList<Long>();
                mScores.put(leaderboardId, list);
            }
            // Every submitted score is kept, lower ones too, whereas the Play Games service keeps
            // only each player's best score for each time span.
            list.add(score);
        }
        Log.i(Games.TAG, "submitScore leaderboard=" + leaderboardId + " score=" + score + " player=" + client.getPlayerId());
    }

    public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
        Games.requireSignedIn(client);
        Intent intent = new Intent(ACTION_SHOW_ALL_LEADERBOARDS);
        intent.putExtra(EXTRA_PLAYER_ID, client.getPlayerId());
        return intent;
    }

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        Games.requireSignedIn(client);
        Intent intent = new Intent(ACTION_SHOW_LEADERBOARD);
        intent.putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
        intent.putExtra(EXTRA_PLAYER_ID, client.getPlayerId());
        return intent;
    }

    /** Scores submitted to the leaderboard so far, oldest first (empty when none). */
    public List<Long> getSubmittedScores(String leaderboardId) {
        synchronized (mScores) {
            List<Long> list = mScores.get(leaderboardId);
            return list != null ? new ArrayList<Long>(list) : new ArrayList<Long>();
        }
    }

    void reset() {
        synchronized (mScores) {
            mScores.clear();
        }
    }
}
