/*
 * Covers Tengai's system-facing calls: the remarketing log, the permission request and its error
 * dialog, a purchase through the in-app plugin, the exit confirmation, and the relaunch alarm on
 * terminate. It also checks that lifecycle events reach PluginManager listeners, that the
 * phone-state broadcast mutes and restores sound, and which level and format each
 * OWLogManager.onSystemOut overload uses. Most checks read Robolectric shadows: logs, dialogs,
 * alarms and killed processes.
 */
package com.tortenix.evvolia.tengai_gg;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.brirotro.plugin.PluginListener;
import com.brirotro.pluginmgr.PluginManager;
import com.tortenix.evvolia.AppTest;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

public class SystemTest extends AppTest {

    /**
     * Turns each log entry into "type msg" with the leading bracketed prefix removed; for example
     * "[stamp]level %d" logged at WARN becomes "5 level %d".
     */
    static List<String> logs(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            out.add(item.type + " " + item.msg.replaceFirst("^\\[[^]]*\\]", ""));
        return out;
    }

    @Test
    public void remarketingReportIsLogged() {
        // The expected params keep level=4, the later value of the repeated key, and mode=hard;
        // the pairs x/y and z/w are absent.
        Tengai.JniSendRemarketingConversion("level", "3", "mode", "hard", "level", "4", "x", "y", "z", "w", 5);
        assertEquals("remarketing report conversionId=YOUR_CONVERSION_ID params={level=4, mode=hard}",
                ShadowLog.getLogsForTag("AdWords").get(ShadowLog.getLogsForTag("AdWords").size() - 1).msg);
    }

    /** Pressing OK would call System.exit(0) and end the test JVM, so only the dialog is checked. */
    @Test
    public void deniedPermissionShowsTheClosingDialog() {
        Tengai.JniRequirePermisson();
        idle();
        PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
        // Four permissions are requested in one request.
        assertEquals(4, request.requestedPermissions.length);
        // An empty result, as when the request is interrupted, must already show the error dialog.
        activity.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);
        assertEquals("Permission error", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // One denied permission out of four is enough for the error dialog with the msg_permission
        // text.
        int[] denied = { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED };
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        ShadowAlertDialog dialog = Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Permission error", dialog.getTitle().toString());
        assertEquals(activity.getString(R.string.msg_permission), dialog.getMessage().toString());
    }

    @Test
    public void purchaseAgainstTheUnpaidStoreFails() throws Exception {
        // Initialises the in-app plugin with the single sku 1100ten; the stub store sells nothing,
        // so IabHelper answers ITEM_UNAVAILABLE.
        send("{\"PluginName\":\"PluginInApp\",\"CallFunction\":\"init\",\"Param\":{\"GameID\":\"g\",\"GameType\":\"0\",\"InAppCode\":[\"1100ten\"],\"Debug\":false}}");
        Tengai.PurchaseItem(0);
        // Polls for at most 20 rounds until a native call mentions the sku, because the purchase
        // result is posted asynchronously.
        for (int i = 0; i < 20 && !natives().toString().contains("1100ten"); i++)
            pass(100);
        // The newest plugin result must be the purchase failure, carrying the helper's error
        // message.
        JSONObject last = results().get(results().size() - 1);
        assertEquals("PurchaseF", last.getString("CallFunctionKey"));
        assertEquals("Item unavailable: 1100ten", last.getString("strErrorMessage"));
    }

    @Test
    public void endGameConfirmAndCancel() {
        Tengai.JniEndGame();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.msg_game_exit), Shadows.shadowOf(dialog).getMessage().toString());
        // Cancelling closes the dialog without calling nativeEndGame; only the positive button
        // reaches native code.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(natives().contains("nativeEndGame()"));
        Tengai.JniEndGame();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(natives().contains("nativeEndGame()"));
    }

    /** killProcess is only recorded by Robolectric. */
    @Test
    public void terminateAppSetsARelaunchAlarm() {
        Tengai.terminateApp();
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The alarm's pending intent must reopen the activity's own component as an activity.
        Intent relaunch = Shadows.shadowOf(alarm.operation).getSavedIntent();
        assertEquals(activity.getIntent().getComponent(), relaunch.getComponent());
        assertTrue(Shadows.shadowOf(alarm.operation).isActivity());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Clears the recorded kill so that it can't affect later checks.
        ShadowProcess.clearKilledProcesses();
    }

    @Test
    public void lifecycleReachesRegisteredPlugins() {
        List<String> calls = new ArrayList<>();
        // Records every listener method name; boolean methods return false because a null return
        // for a primitive type would throw NullPointerException from the proxy.
        PluginManager.addListener("Recorder", (PluginListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { PluginListener.class }, (p, m, a) -> {
                    calls.add(m.getName());
                    return m.getReturnType() == boolean.class ? false : null;
                }));
        controller.pause().stop().restart().resume();
        // The restart reaches the listeners as onStart; no onRestart is recorded.
        assertEquals(asList("onPause", "onStop", "onStart", "onResume"), calls);
    }

    @Test
    public void incomingCallMutesAndIdleRestoresSound() {
        activity.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        idle();
        // A ringing state sets both effects and music volume to 0, and an idle state sets them
        // back to 1.
        assertEquals(0f, Cocos2dxHelper.getEffectsVolume(), 0);
        assertEquals(0f, Cocos2dxHelper.getBackgroundMusicVolume(), 0);
        activity.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        idle();
        assertEquals(1f, Cocos2dxHelper.getEffectsVolume(), 0);
        assertEquals(1f, Cocos2dxHelper.getBackgroundMusicVolume(), 0);
    }

    @Test
    public void owLogManagerOverloads() throws Exception {
        // The time before and after the call bounds the timestamp parsed from the log line.
        long before = System.currentTimeMillis();
        OWLogManager.onSystemOut("T1", "level %d", Log.WARN);
        long after = System.currentTimeMillis();
        String first = ShadowLog.getLogsForTag("T1").get(0).msg;
        // The line is a bracketed timestamp followed by the raw text: the int sets the level and
        // is not a format argument.
        assertTrue(first, first.matches("\\[\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}\\]level %d"));
        // Characters 1 to 23 hold the 23-character timestamp inside the brackets.
        long at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse(first.substring(1, 24)).getTime();
        assertTrue(first, before <= at && at <= after);
        OWLogManager.onSystemOut("T1", "named %s", "x");
        OWLogManager.onSystemOut("T1", Log.INFO, "%d-%d", 1, 2);
        OWLogManager.onSystemOut("T1", "assert", Log.ASSERT);
        OWLogManager.onSystemOut("T1", "plain");
        OWLogManager.onSystemOut("T1", new ByteArrayInputStream("a\nb".getBytes()));
        // The expected levels: tag, text and level logs at that level, except ASSERT, which
        // becomes VERBOSE; tag, format and string arguments logs ERROR; tag, level, format and
        // arguments logs at that level; plain text logs ERROR; and each line of an InputStream
        // logs VERBOSE.
        assertEquals(asList(Log.WARN + " level %d", Log.ERROR + " named x", Log.INFO + " 1-2", Log.VERBOSE + " assert",
                Log.ERROR + " plain", Log.VERBOSE + " a", Log.VERBOSE + " b"), logs("T1"));
        // An exception is logged at ERROR under the tag "Exception", with its class, message and
        // stack trace.
        OWLogManager.onSystemOut(new IllegalStateException("boom"));
        assertTrue(logs("Exception").get(0).startsWith(Log.ERROR + " java.lang.IllegalStateException: boom\n\tat "));
    }
}
