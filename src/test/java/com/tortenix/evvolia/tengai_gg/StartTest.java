/*
 * Checks what Tengai leaves behind at start-up: the agreement callback sent to native code, the
 * first analytics hits logged under GAv4, and the win/lose counters parsed from a preference such
 * as "12,3". It also checks the device-fact getters. beforeStart stores the preference before the
 * activity starts, and a separate test builds fresh activities to cover values that don't parse.
 */
package com.tortenix.evvolia.tengai_gg;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Build;

import com.tortenix.evvolia.AppTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class StartTest extends AppTest {

    /**
     * Uses the package name both as the preferences file and as the key; commit() writes at once,
     * so the value is stored before any activity is built.
     */
    static void saveWinLose(String value) {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        RuntimeEnvironment.getApplication().getSharedPreferences(pkg, Context.MODE_PRIVATE).edit().putString(pkg, value).commit();
    }

    @Override
    protected void beforeStart() {
        // Stored before the shared activity starts, so "12,3" is read as mWin 12 and mLose 3.
        saveWinLose("12,3");
    }

    @Test
    public void startInEnglishTellsNativeTheAgreementIsGiven() {
        assertTrue(natives().toString(), natives().contains("nativeAgreedCheck(true)"));
    }

    @Test
    public void startLogsAnalyticsHitsAndReadsWinLose() {
        List<String> hits = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4"))
            hits.add(item.msg);
        // The order matters: the start event must be the first GAv4 hit and the main-activity
        // screen view the second.
        assertTrue(hits.toString(), hits.get(0).contains("action=Analytics Start"));
        assertTrue(hits.toString(), hits.get(1).contains("screenName=MX MAIN ACTIVITY"));
        assertEquals(12, activity.mWin);
        assertEquals(3, activity.mLose);
    }

    @Test
    public void deviceFacts() {
        assertEquals("00000000000", Tengai.GetPhoneNumber());
        assertEquals("en", Tengai.GetCountryCode());
        assertEquals("1", Tengai.GetAppVersion());
        assertNull(Tengai.GetNotice());
        assertEquals(0, Tengai.GetAppUpdate());
        assertEquals(1, Tengai.JniCheckNetworkStatus());
        assertEquals(Build.VERSION.RELEASE, Tengai.getAndroidVersion());
    }

    /** A single field sets only the wins; a non-number leaves both at 0. */
    @Test
    public void winLosePreferenceParseErrors() {
        String[] values = { "7", "x,3" };
        int[][] expected = { { 7, 0 }, { 0, 0 } };
        for (int i = 0; i < values.length; i++) {
            saveWinLose(values[i]);
            // A new activity is set up for each stored value so that it reads that value on
            // creation; it is torn down afterwards, before the next value is written.
            ActivityController<Tengai> c = Robolectric.buildActivity(Tengai.class).setup();
            assertEquals(values[i], expected[i][0], c.get().mWin);
            assertEquals(values[i], expected[i][1], c.get().mLose);
            c.pause().stop().destroy();
        }
    }
}
