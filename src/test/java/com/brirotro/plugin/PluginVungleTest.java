/*
 * Drives PluginVungle through init and showInterstitialAd messages, then checks the reported
 * result keys and the plugin's log lines. Each test starts with init, which preloads the
 * interstitial placement passed as the key. Placement DEFAULT-9357634 loads and can play, while
 * OTHER reaches onError and never plays.
 */
package com.brirotro.plugin;

import static org.junit.Assert.*;

import com.brirotro.PluginTest;

import org.junit.Test;

public class PluginVungleTest extends PluginTest {
    /**
     * Builds the init parameter around the given interstitial placement, while the main and bottom
     * keys stay fixed at 'm' and 'b'.
     */
    void init(String interstitialKey) {
        call("PluginVungle", "init", "'Param':{'Key':'m','Interstitial_key':'" + interstitialKey + "','Bottom_Key':'b'}");
    }

    @Test
    public void initReportsAndPreloadsAfterSuccess() throws Exception {
        init("DEFAULT-9357634");
        assertEquals("[VungleInitAfter]", resultKeys().toString());
        assertTrue(logs("PluginVungle").contains("preloadInterstitialAd Vungle.loadAd.onAdLoad(placementReferenceId:DEFAULT-9357634)"));
    }

    @Test
    public void interstitialPlaysWhenLoadedAndClosesAtOnceWhenNot() throws Exception {
        init("DEFAULT-9357634");
        call("PluginVungle", "showInterstitialAd", "");
        assertTrue(logs("PluginVungle").contains("showInterstitialAd Vungle.playAd.onAdEnd(placementReferenceId:DEFAULT-9357634)"));
        // The first show plays the preloaded ad, and one close is counted after onAdEnd.
        assertEquals(1, count("Vungle_Interstitial_Close"));
        // Played ads are not reloaded.
        call("PluginVungle", "showInterstitialAd", "");
        // The second show finds nothing loaded but still counts a close at once, which brings the
        // count to 2.
        assertEquals(2, count("Vungle_Interstitial_Close"));
    }

    @Test
    public void unknownPlacementNeverPlays() throws Exception {
        init("OTHER");
        assertTrue(logs("PluginVungle").contains("preloadInterstitialAd Vungle.loadAd.onError(placementReferenceId:OTHER)"));
        call("PluginVungle", "showInterstitialAd", "");
        assertEquals(1, count("Vungle_Interstitial_Close"));
        // Reads the Vungle tag rather than PluginVungle, so this asserts that no playAd call was
        // ever made.
        assertFalse(logs("Vungle").stream().anyMatch(l -> l.startsWith("playAd")));
    }
}
