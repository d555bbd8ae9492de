/*
 * Exercises Tengai's static entry points for Google account picking, Play Games sign-in, scores,
 * achievements and their screens, and store and share links. Outcomes are read from native calls
 * and from started activities. Activities started for a result are answered through AppTest, which
 * feeds the result back to the activity. started() drains the plainly started activities into a
 * list of links or component names.
 */
package com.tortenix.evvolia.tengai_gg;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Process;

import com.google.android.gms.games.Games;
import com.tortenix.evvolia.AppTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowProcess;

public class PlayTest extends AppTest {

    @Test
    public void googleAccountPickOkAndCancel() {
        Tengai.GetGoogleAccount();
        idle();
        IntentForResult picker = startedForResult();
        // The account picker uses request code 1000. An OK answer passes the chosen name, and a
        // cancel passes an empty one.
        assertEquals(1000, picker.requestCode);
        answer(picker, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "ann@example.com"));
        Tengai.GetGoogleAccount();
        idle();
        answer(startedForResult(), Activity.RESULT_CANCELED, null);
        List<String> n = natives();
        // The picked name is reported before the empty one, matching the order of the answers.
        assertTrue(n.toString(), n.indexOf("nativeGoogleAccount(ann@example.com)") < n.indexOf("nativeGoogleAccount()"));
    }

    @Test
    public void playGamesThroughTengai() {
        // Sign-in needs an account on the device, and success reports sign result 1 and sets a
        // player ID.
        addAccount("player@example.com");
        Tengai.GoogleLogin();
        idle();
        assertEquals("nativeGoogleSignResult(1)", natives().get(natives().size() - 1));
        assertNotNull(Tengai.getGooglePlayerID());
        // The call with first argument 1 is expected to submit 4321 to the best-score leaderboard,
        // and the call with 2 to unlock the achievement checked below.
        Tengai.GoogleGameUpdate(1, 4, 4321, 0, 0);
        Tengai.GoogleGameUpdate(2, 0, 0, 26, 9);
        idle();
        assertTrue(Games.Leaderboards.getSubmittedScores(activity.getString(R.string.leaderboard_sho_best)).contains(4321L));
        assertTrue(Games.Achievements.isUnlocked(activity.getString(R.string.achievement_way_to_go)));
        Tengai.GoogleLeader();
        idle();
        IntentForResult screen = startedForResult();
        assertEquals("com.google.android.gms.games.SHOW_ALL_LEADERBOARDS", screen.intent.getAction());
        // Answering the leaderboard screen reports the view as closed.
        answer(screen, Activity.RESULT_OK, null);
        assertEquals("nativeGoogleViewClose(1)", natives().get(natives().size() - 1));
        Tengai.GoogleAchieve();
        idle();
        screen = startedForResult();
        // The achievements screen uses RC_UNUSED, the request code that closes a Games screen when
        // answered.
        assertEquals(Tengai.RC_UNUSED, screen.requestCode);
        assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", screen.intent.getAction());
        assertEquals(1, Tengai.GoogleCheckLogin());
        // Logout reports sign result 0, clears the player ID and makes GoogleCheckLogin return 0.
        // The final idle shows that nothing reports a sign-in afterwards.
        Tengai.GoogleLogout();
        idle();
        assertEquals("nativeGoogleSignResult(0)", natives().get(natives().size() - 1));
        assertNull(Tengai.getGooglePlayerID());
        assertEquals(0, Tengai.GoogleCheckLogin());
        idle();
        assertEquals("nativeGoogleSignResult(0)", natives().get(natives().size() - 1));
    }

    List<String> started() {
        List<String> out = new ArrayList<>();
        Intent it;
        // Each entry is inserted at the front, reversing the order in which the shadow hands
        // intents out, so the list ends in call order. A chooser contributes its shared text, and
        // other intents give their data URI or else their component.
        while ((it = Shadows.shadowOf(activity).getNextStartedActivity()) != null)
            out.add(0, it.getAction().equals(Intent.ACTION_CHOOSER)
                    ? ((Intent) it.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).trim()
                    : it.getDataString() != null ? it.getDataString() : it.getComponent().flattenToString());
        return out;
    }

    @Test
    public void storeAndShareLinks() {
        Tengai.MoreGames();
        Tengai.GameCall("com.example.other");
        Tengai.GameUpdate("com.example.update");
        Tengai.JniCallComment();
        Tengai.JniCallBanner_1945_2();
        Tengai.install1945();
        Tengai.JniFacebook();
        Tengai.GoogleShare();
        idle();
        // While that package is absent, the banner call and install1945 both open the same store
        // page.
        String market = "market://details?id=";
        assertEquals(asList("market://search?q=pub:examplestudio", market + "com.example.other", market + "com.example.update",
                market + "com.tortenix.evvolia.tengai_gg", market + "com.apxsoft.gunbird_gg", market + "com.apxsoft.gunbird_gg",
                "https://www.facebook.com/examplestudio",
                "https://play.google.com/store/apps/details?id=com.tortenix.evvolia.tengai_gg"), started());
        // Installed: its launch intent starts and this process is killed (only recorded here).
        ShadowPackageManager pm = Shadows.shadowOf(activity.getPackageManager());
        // Registering the package with a launcher activity makes install1945 start that activity
        // instead of the store page.
        PackageInfo other = new PackageInfo();
        other.packageName = "com.apxsoft.gunbird_gg";
        pm.installPackage(other);
        ComponentName main = new ComponentName(other.packageName, other.packageName + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
        Tengai.install1945();
        idle();
        assertEquals(asList(main.flattenToString()), started());
        // The kill is only recorded by the shadow, and it must be cleared so that later tests see
        // no killed process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        ShadowProcess.clearKilledProcesses();
    }
}
