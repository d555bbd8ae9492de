package com.tortenix.evvolia;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.provider.Settings;

import com.brirotro.pluginmgr.PluginManager;
import com.evvolia.door.CommonDL;
import com.facebook.Session;
import com.tortenix.evvolia.tengai_gg.Tengai;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts Tengai as the device does and reads what reached the native stand-in, which logs each
 * native call under the tag NativeGame.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ActivityController<Tengai> controller;
    protected Tengai activity;

    @Before
    public void startTengai() {
        Session.setActiveSession(null);
        CommonDL.More_CloseDLSvr();
        // Every installed package is signed; PluginOSAPI hashes the certificate.
        PackageInfo info = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        info.signatures = new Signature[] { new Signature("0102030405060708") };
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        beforeStart();
        controller = Robolectric.buildActivity(Tengai.class).setup();
        activity = controller.get();
        JniMethods.activity = activity;
        idle();
    }

    /** Runs before Tengai starts: set the locale, add accounts, grant permissions. */
    protected void beforeStart() {
    }

    @After
    public void stopTengai() {
        if (!activity.isDestroyed())
            controller.pause().stop().destroy();
    }

    protected void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass on the main looper's clock, and real time for background threads. */
    protected void pass(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 500) {
            Thread.sleep(60);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(500, ms - t)));
        }
    }

    /** Every native call so far, e.g. "nativeAgreedCheck(true)". */
    protected static List<String> natives() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NativeGame"))
            out.add(item.msg);
        return out;
    }

    /** The JSON results that reached nativeOnMessageResult, in order. */
    protected static List<JSONObject> results() throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (String call : natives())
            if (call.startsWith("nativeOnMessageResult("))
                out.add(new JSONObject(call.substring(22, call.length() - 1)));
        return out;
    }

    /** The "CallFunctionKey"s of results(), in order. */
    protected static List<String> resultKeys() throws Exception {
        List<String> out = new ArrayList<>();
        for (JSONObject o : results())
            out.add(o.optString("CallFunctionKey"));
        return out;
    }

    /** Sends a message as the native game does and lets the main thread run it. */
    protected void send(String json) {
        PluginManager.ReceiveMessageProcess(json);
        idle();
    }

    protected static void addAccount(String name) {
        Shadows.shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account(name, "com.google"));
    }

    protected static void grant(String... permissions) {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** The activity started last for a result, taken off the list. */
    protected ShadowActivity.IntentForResult startedForResult() {
        return Shadows.shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Answers an activity that was started for a result. */
    protected void answer(ShadowActivity.IntentForResult started, int resultCode, Intent data) {
        Shadows.shadowOf(activity).receiveResult(started.intent, resultCode, data);
        idle();
    }
}
