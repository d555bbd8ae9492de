/*
 * Drives PluginAdmob through JSON messages and checks what it does. Init loads a banner that stays
 * hidden, and showAd and hideAd toggle it. Interstitials report ADMOB_Interstitial_Close whether
 * or not they played. Reward ads are answered through native calls. The banner is found among the
 * children of the activity's content view, and interstitial shows are counted from the "Ads" log.
 */
package com.brirotro.plugin;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;

import com.brirotro.PluginTest;
import com.brirotro.pluginmgr.PluginManager;
import com.google.android.gms.ads.AdView;

import org.junit.Test;

public class PluginAdmobTest extends PluginTest {
    /**
     * Any key may be left empty, as tests do for units they don't use; Bottom_Key is always sent
     * empty.
     */
    void init(String key, String inter, String interNew, String reward) {
        call("PluginAdmob", "init", ("'Param':{'Key':'" + key + "','Interstitial_key':'" + inter + "','Interstitial_key_new':'"
                + interNew + "','Reward_key':'" + reward + "','Bottom_Key':''}"));
    }

    void admob(String func) {
        call("PluginAdmob", func, "");
    }

    /**
     * Returns the first AdView directly under the content view, or null when init added none.
     */
    AdView banner() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++)
            if (content.getChildAt(i) instanceof AdView)
                return (AdView) content.getChildAt(i);
        return null;
    }

    @Test
    public void initLoadsTheHiddenBannerAndReports() throws Exception {
        init("mid", "int1", "int2", "rew");
        assertEquals("[AdmobInitAfter]", resultKeys().toString());
        assertEquals("mid", banner().getAdUnitId());
        // The banner is loaded at init but stays GONE until showAd.
        assertEquals(View.GONE, banner().getVisibility());
        assertTrue(logs("PluginAdmob").contains("onAdLoaded:mid"));
    }

    @Test
    public void showAdAndHideAdToggleTheBanner() {
        init("mid", "", "", "");
        admob("showAd");
        assertEquals(View.VISIBLE, banner().getVisibility());
        admob("hideAd");
        assertEquals(View.GONE, banner().getVisibility());
    }

    @Test
    public void loadedInterstitialsShowAndReportTheirClose() throws Exception {
        init("mid", "int1", "int2", "");
        admob("preloadInterstitialAd");
        admob("preloadInterstitialAd_new");
        admob("showInterstitialAd");
        admob("showInterstitialAd_new");
        assertTrue(logs("Ads").containsAll(java.util.Arrays.asList("InterstitialAd.show unit=int1 on " + activity,
                "InterstitialAd.show unit=int2 on " + activity)));
        // Each interstitial that played reports its close once, so two shows give two results.
        assertEquals(2, count("ADMOB_Interstitial_Close"));
    }

    @Test
    public void interstitialsNotLoadedCloseAtOnce() throws Exception {
        init("mid", "int1", "", "");
        admob("showInterstitialAd");
        admob("showInterstitialAd_new");
        // A show with nothing loaded still reports a close at once, one per call, and plays
        // nothing.
        assertEquals(2, count("ADMOB_Interstitial_Close"));
        assertEquals(0, shows());
        // The show that found nothing started a load, so the next one plays.
        admob("showInterstitialAd");
        assertEquals(1, shows());
        assertEquals(3, count("ADMOB_Interstitial_Close"));
    }

    long shows() {
        // Counts only log lines that begin with "InterstitialAd.show".
        return logs("Ads").stream().filter(l -> l.startsWith("InterstitialAd.show")).count();
    }

    @Test
    public void rewardAdPaysAndIsReloaded() throws Exception {
        init("mid", "", "", "rew");
        admob("showRewardAd");
        // Showing a loaded reward pays at once, and a new reward is loaded afterwards, so
        // isRewardAd then answers true.
        assertTrue(natives().contains("nativeRewardResult(true)"));
        assertFalse(natives().contains("nativeIsRewardLoad(false)"));
        admob("isRewardAd");
        assertEquals("nativeIsRewardLoad(true)", natives().get(natives().size() - 1));
    }

    @Test
    public void rewardAdNotLoadedAnswersFalse() {
        init("mid", "", "", "rew");
        // These go straight to PluginManager with no wait between them; the test expects two false
        // load answers and then a paid reward once idle runs.
        PluginManager.ReceiveMessageProcess(json("PluginAdmob", "showRewardAd", ""));
        PluginManager.ReceiveMessageProcess(json("PluginAdmob", "isRewardAd", ""));
        PluginManager.ReceiveMessageProcess(json("PluginAdmob", "showRewardAd", ""));
        idle();
        assertEquals("[nativeIsRewardLoad(false), nativeIsRewardLoad(false), nativeRewardResult(true)]",
                natives().subList(natives().size() - 3, natives().size()).toString());
    }

    @Test
    public void noRewardKeyAnswersNotLoaded() {
        init("mid", "", "", "");
        admob("showRewardAd");
        admob("isRewardAd");
        // Without a Reward_key, both the show and the query answer not loaded.
        assertEquals("[nativeIsRewardLoad(false), nativeIsRewardLoad(false)]", natives().subList(natives().size() - 2, natives().size()).toString());
    }

    @Test
    public void emptyBannerKeyFailsToLoadButStillShows() {
        init("", "", "", "");
        // An empty banner unit logs a failed load with code 1, yet showAd still makes the banner
        // visible.
        assertTrue(logs("PluginAdmob").contains("mAdMiddle Load Failed Code : 1"));
        admob("showAd");
        assertEquals(View.VISIBLE, banner().getVisibility());
    }
}
