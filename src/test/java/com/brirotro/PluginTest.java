/*
 * Helpers shared by the plugin tests: they build the JSON messages that the native game sends and
 * read back, by their key, the results the plugins report to native. await repeats last between
 * bounded passes of time until a result shows up. permissions answers the activity's last
 * permission request by finding the permission screen among the intents started for a result.
 */
package com.brirotro;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tortenix.evvolia.AppTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** Messages of the native game to the plugins, written with ' for ", and what came back. */
public abstract class PluginTest extends AppTest {
    protected static String json(String plugin, String func, String more) {
        // Every ' becomes ", including any in the values given in more, so json("P","f","") gives
        // {"PluginName":"P","CallFunction":"f"}; a non-empty more is joined after a comma.
        return ("{'PluginName':'" + plugin + "','CallFunction':'" + func + "'" + (more.isEmpty() ? "" : "," + more) + "}").replace('\'', '"');
    }

    protected void call(String plugin, String func, String more) {
        send(json(plugin, func, more));
    }

    /** The last result under that CallFunctionKey, or null. */
    protected static JSONObject last(String key) throws Exception {
        JSONObject found = null;
        // found is overwritten on every match, so the latest result wins; no match leaves null.
        for (JSONObject o : results())
            if (o.optString("CallFunctionKey").equals(key))
                found = o;
        return found;
    }

    protected static int count(String key) throws Exception {
        return Collections.frequency(resultKeys(), key);
    }

    /** Lets time pass (bounded) until that result reached native. */
    protected JSONObject await(String key) throws Exception {
        // Gives up after 150 rounds of pass(500), and then last returns null if the key never
        // came.
        for (int i = 0; i < 150 && last(key) == null; i++)
            pass(500);
        return last(key);
    }

    protected static List<String> logs(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            out.add(item.msg);
        return out;
    }

    /** Answers the last permission request as the platform's permission screen does; returns it. */
    protected ShadowActivity.PermissionsRequest permissions(boolean granted) {
        ShadowActivity.PermissionsRequest r = Shadows.shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[r.requestedPermissions.length];
        // One result per requested permission, either all granted or all denied.
        Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (granted)
            grant(r.requestedPermissions);
        ShadowActivity.IntentForResult screen;
        // Skips the intents started for a result until it reaches the permission screen, whose
        // answer then carries the permission names and results as extras.
        while (!"android.content.pm.action.REQUEST_PERMISSIONS".equals((screen = startedForResult()).intent.getAction()))
            ;
        answer(screen, Activity.RESULT_OK, new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", r.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        return r;
    }
}
