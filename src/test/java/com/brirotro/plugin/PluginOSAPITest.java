/*
 * Tests PluginOSAPI, which is initialised before each test, making it report the app version,
 * country and Android ID. Messages go either through call or straight to PluginManager's String,
 * Int and Bool entry points so that their answer can be read. The checks read the reported
 * results, toasts, dialogs, started activities, alarms, killed processes and cache files through
 * Robolectric shadows.
 */
package com.brirotro.plugin;

import static org.junit.Assert.*;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.brirotro.PluginTest;
import com.brirotro.pluginmgr.PluginManager;

import java.io.File;
import java.security.MessageDigest;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

public class PluginOSAPITest extends PluginTest {
    @Before
    public void initOSAPI() {
        os("init", "");
    }

    void os(String func, String param) {
        // An empty param sends no Param field; otherwise the given fields are wrapped as
        // 'Param':{...}.
        call("PluginOSAPI", func, param.isEmpty() ? "" : "'Param':{" + param + "}");
    }

    String str(String func) {
        return PluginManager.ReceiveMessageProcessString(json("PluginOSAPI", func, ""));
    }

    Intent started() {
        // Takes the next started activity, so each call looks at a newer one.
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void initReportsVersionCountryAndAndroidId() throws Exception {
        JSONObject v = last("AppVersion");
        byte[] sha1 = MessageDigest.getInstance("SHA1").digest(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 });
        // Expects VersionName 1.0, VersionCode 1, the running SDK level, and the Base64 SHA-1 of
        // the eight bytes 1 to 8 ending in a newline.
        assertEquals("1.0/1/" + Build.VERSION.SDK_INT + "/" + Base64.getEncoder().encodeToString(sha1) + "\n",
                v.get("VersionName") + "/" + v.get("VersionCode") + "/" + v.get("OSVersionName") + "/" + v.get("SHA1"));
        // With neither a SIM nor a network country set, Code is "us" and RealCode is "unknown".
        assertEquals("us/unknown", last("CountryCode").get("Code") + "/" + last("CountryCode").get("RealCode"));
        assertEquals("a1b2c3d4e5f60718", last("AndroidID").get("AndroidID"));
    }

    @Test
    public void countryUptimeAndOnlineAreAnsweredAtOnce() throws Exception {
        assertEquals("us", str("GetCountryCode"));
        // GetCountryCode both returns the code and reports it, so together with init's report
        // there are two CountryCode results.
        assertEquals(2, count("CountryCode"));
        // The uptime is the elapsed realtime in whole seconds, truncated.
        assertEquals((int) (SystemClock.elapsedRealtime() / 1000), PluginManager.ReceiveMessageProcessInt(json("PluginOSAPI", "GetSystemUptime", "")));
        assertTrue(PluginManager.ReceiveMessageProcessBool(json("PluginOSAPI", "isOnline", "")));
    }

    @Test
    public void countryPrefersSimThenNetworkAndOfflineIsFalse() throws Exception {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        Shadows.shadowOf(tm).setNetworkCountryIso("JP");
        // With only a network country, the answer is its lower case; a SIM country set later takes
        // over, while RealCode keeps the network's.
        assertEquals("jp", str("GetCountryCode"));
        Shadows.shadowOf(tm).setSimCountryIso("KR");
        assertEquals("kr", str("GetCountryCode"));
        assertEquals("jp", last("CountryCode").get("RealCode"));
        // An unknown function answers an empty string and 0.
        assertEquals("", str("Nothing"));
        assertEquals(0, PluginManager.ReceiveMessageProcessInt(json("PluginOSAPI", "Nothing", "")));
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, isOnline answers false.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(PluginManager.ReceiveMessageProcessBool(json("PluginOSAPI", "isOnline", "")));
    }

    @Test
    public void loadingShowsAndHides() {
        os("ShowLoading", "");
        // ShowLoading and HideLoading act on the same latest dialog, shown and then dismissed.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        os("HideLoading", "");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void toastShowsTheMessage() {
        os("Toast", "'Message':'Hello'");
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectDialogReportsOkAndNo() throws Exception {
        String[] keys = { "CloseSelectDialOK", "CloseSelectDialNo" };
        // Round 0 clicks the positive button and expects CloseSelectDialOK; round 1 clicks the
        // negative one and expects CloseSelectDialNo; each click closes the dialog.
        for (int i = 0; i < 2; i++) {
            os("SelectDialLog", "'Title':'T','Message':'Quit?','OK':'Yes','NO':'No'");
            AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Quit?", Shadows.shadowOf(d).getMessage());
            d.getButton(i == 0 ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
            idle();
            assertFalse(d.isShowing());
            assertEquals(keys[i], resultKeys().get(resultKeys().size() - 1));
        }
    }

    @Test
    public void openUrlOpensTheViewer() {
        os("OpenURL", "'URL':'https://example.com/x'");
        assertEquals("https://example.com/x", started().getDataString());
    }

    @Test
    public void callHomeOpensTheDeveloperPage() {
        os("CallHome", "");
        // CallHome opens the Play developer page as a viewed URL.
        assertEquals("https://play.google.com/store/apps/dev?id=0000000000000000000", started().getDataString());
    }

    @Test
    public void openBannerLaunchesAnInstalledGameOrItsStorePage() {
        // A package that isn't installed opens its store page without killing the process; the
        // app's own package is started with ACTION_MAIN, and then the process is killed.
        os("OpenBanner", "'URL':'com.missing.game'");
        assertEquals("market://details?id=com.missing.game", started().getDataString());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // Robolectric only records killProcess, so the launch branch can run here.
        os("OpenBanner", "'URL':'" + activity.getPackageName() + "'");
        assertEquals(Intent.ACTION_MAIN, started().getAction());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void removeAllDataDeletesCacheFilesAndKeepsFolders() throws Exception {
        // Files in the cache directory and in its subfolder are deleted, while the folder itself
        // stays.
        File sub = new File(activity.getCacheDir(), "sub");
        assertTrue(sub.mkdirs());
        File a = new File(activity.getCacheDir(), "a.txt"), b = new File(sub, "b.txt");
        assertTrue(a.createNewFile() && b.createNewFile());
        os("RemoveAllData", "");
        assertFalse(a.exists() || b.exists());
        assertTrue(sub.isDirectory());
    }

    @Test
    public void getUtcAsksTheTimeServer() throws Exception {
        host.TimeServer server = new host.TimeServer("127.0.0.123");
        server.start();
        try {
            send(json("PluginOSAPI", "GetUTC", "'URL':'127.0.0.123'"));
            int utc = await("ReceiveUTC").getInt("UTC");
            assertEquals((int) (System.currentTimeMillis() / 1000 + host.TimeServer.SECONDS_1900_TO_1970), utc, 5);
        } finally {
            server.close();
        }
    }

    @Test
    public void forceExitSetsARelaunchAlarmAndKills() {
        // ForceExit both schedules an alarm and kills the process.
        os("ForceExit", "");
        AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(Shadows.shadowOf(am).getNextScheduledAlarm());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void gameStartDeniedFailsWithAToast() throws Exception {
        grant(Manifest.permission.ACCESS_NETWORK_STATE);
        // Only ACCESS_NETWORK_STATE is granted beforehand, so the check asks with request code
        // 41000; denying it reports GameStartFailed and shows a toast.
        os("GameStartPermissionCheck", "");
        assertEquals(41000, permissions(false).requestCode);
        assertNotNull(last("GameStartFailed"));
        assertEquals("Game Start Failed", ShadowToast.getTextOfLatestToast());
        // An interrupted request comes back with no results.
        activity.onRequestPermissionsResult(41000, new String[0], new int[0]);
        // Empty results also count as a failure, so a second GameStartFailed follows.
        assertEquals(2, count("GameStartFailed"));
    }

    @Test
    public void gameStartAsksOnlyWhileNotGranted() throws Exception {
        os("GameStartPermissionCheck", "");
        // Once granted, a second check requests nothing: the last request is still the same object
        // and nothing failed.
        Object asked = permissions(true);
        os("GameStartPermissionCheck", "");
        assertSame(asked, Shadows.shadowOf(activity).getLastRequestedPermission());
        assertNull(last("GameStartFailed"));
    }
}
