/* Stand-in for Play Games' Achievements API (used as Games.Achievements): keeps unlocked achievement
 * ids in memory and builds the achievements screen Intent (not the real SDK). */
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.GoogleApiClient;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Keeps unlocked ids in one in-memory set shared by all players, unlike the service's per-player
 * records; isUnlocked and reset have no public counterpart.
 */
public final class AchievementsApi {
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
    public static final String EXTRA_PLAYER_ID = "com.google.android.gms.games.PLAYER_ID";

    private final Set<String> mUnlocked = new LinkedHashSet<String>();

    AchievementsApi() {
    }

    public void unlock(GoogleApiClient client, String achievementId) {
        Games.requireSignedIn(client);
        boolean added;
        synchronized (mUnlocked) {
            added = mUnlocked.add(achievementId);
        }
        Log.i(Games.TAG, "unlock achievement=" + achievementId + (added ? "" : " (already unlocked)")
                + " player=" + client.getPlayerId());
    }

    public Intent getAchievementsIntent(GoogleApiClient client) {
        Games.requireSignedIn(client);
        Intent intent = new Intent(ACTION_SHOW_ACHIEVEMENTS);
        intent.putExtra(EXTRA_PLAYER_ID, client.getPlayerId());
        return intent;
    }

    public boolean isUnlocked(String achievementId) {
        synchronized (mUnlocked) {
            return mUnlocked.contains(achievementId);
        }
    }

    void reset() {
        synchronized (mUnlocked) {
            mUnlocked.clear();
        }
    }
}
