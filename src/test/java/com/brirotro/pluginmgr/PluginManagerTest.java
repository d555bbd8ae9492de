/*
 * Tests how PluginManager routes JSON messages to listeners by plugin name. Real plugins are
 * created from their first init message. Fakes are registered directly through addListener as
 * dynamic proxies that record each method called into calls. The tests cover repeated inits,
 * unknown names and malformed JSON, the combined boolean answer for activity and permission
 * results, and lifecycle fan-out that ends with unregistration on destroy.
 */
package com.brirotro.pluginmgr;

import static org.junit.Assert.*;

import com.brirotro.PluginTest;
import com.brirotro.plugin.PluginListener;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class PluginManagerTest extends PluginTest {
    /**
     * Holds "name.method" for every proxy call of one test, across all fakes, in call order.
     */
    final List<String> calls = new ArrayList<>();

    /** A plugin that records its calls and reports results as handled or not. */
    void fake(String name, boolean handles) {
        // The proxy answers by return type: boolean methods return handles, int methods return 7
        // and all others return "s", so each routing path gives a recognisable value.
        PluginManager.addListener(name, (PluginListener) Proxy.newProxyInstance(PluginListener.class.getClassLoader(),
                new Class<?>[] { PluginListener.class }, (p, m, a) -> {
                    calls.add(name + "." + m.getName());
                    return m.getReturnType() == boolean.class ? handles : m.getReturnType() == int.class ? 7 : "s";
                }));
    }

    @Test
    public void initBuildsEachPluginOnceByName() throws Exception {
        String[] inits = { json("PluginOSAPI", "init", ""),
                json("PluginAdmob", "init", "'Param':{'Key':'m','Interstitial_key':'','Interstitial_key_new':'','Reward_key':'','Bottom_Key':''}"),
                json("PluginVungle", "init", "'Param':{'Key':'m','Interstitial_key':'i','Bottom_Key':'b'}"),
                json("PluginInApp", "init", "'Param':{'GameID':'g','GameType':'0','InAppCode':['gem'],'Debug':false}"),
                json("PluginPlatformGameService", "init", "'Type':1") };
        // Each init is sent twice, so a count of 1 shows that the second init neither builds
        // another plugin nor reports again.
        for (String m : inits) {
            send(m);
            send(m);
        }
        // The assertion message shows the actual result keys when a count differs.
        assertEquals(resultKeys().toString(), Arrays.asList(1, 1, 1, 1, 1), Arrays.asList(count("AppVersion"), count("AdmobInitAfter"),
                count("VungleInitAfter"), count("PriceInfo"), count("PluginPlatformGameService Init Complete")));
        // Later messages reach the registered plugin.
        assertEquals("us", PluginManager.ReceiveMessageProcessString(json("PluginOSAPI", "GetCountryCode", "")));
    }

    @Test
    public void unknownPluginsAndBadJsonReachNoOne() throws Exception {
        fake("PluginFake", true);
        // Messages to an unregistered name, and text that is not JSON, produce no result and reach
        // no fake.
        send(json("PluginNope", "init", ""));
        send(json("PluginNope", "Toast", "'Param':{'Message':'x'}"));
        send("{not json");
        assertTrue(results().isEmpty());
        // Unknown or unparseable input falls back to false, 0 or the empty string, depending on
        // the method.
        assertFalse(PluginManager.ReceiveMessageProcessBool(json("PluginNope", "isOnline", "")));
        assertFalse(PluginManager.ReceiveMessageProcessBool("{"));
        assertEquals(0, PluginManager.ReceiveMessageProcessInt(json("PluginNope", "GetSystemUptime", "")));
        assertEquals("", PluginManager.ReceiveMessageProcessString("]"));
        assertTrue(calls.isEmpty());
        // A known name gets each kind of message, getSDKVersion through its own method.
        assertTrue(PluginManager.ReceiveMessageProcessBool(json("PluginFake", "x", "")));
        assertEquals(7, PluginManager.ReceiveMessageProcessInt(json("PluginFake", "x", "")));
        assertEquals("s", PluginManager.ReceiveMessageProcessString(json("PluginFake", "getSDKVersion", "")));
        // The fast path takes the name and raw bytes directly, and idle() runs the main looper
        // before calls is read.
        PluginManager.ReceiveMessageFastProcess("PluginFake", new byte[] { 1 });
        idle();
        assertEquals(Arrays.asList("PluginFake.ReceiveMessageProcessBool", "PluginFake.ReceiveMessageProcessInt",
                "PluginFake.getSDKVersion", "PluginFake.ReceiveMessageFastProcess"), calls);
    }

    @Test
    public void resultsAreUnhandledOnlyWhenNoPluginHandlesThem() {
        // With no plugin registered, both methods return true, which here means the result went
        // unhandled.
        assertTrue(PluginManager.onActivityResult(1, 0, null));
        assertTrue(PluginManager.onRequestPermissionsResult(1, new String[0], new int[0]));
        fake("A", false);
        fake("C", false);
        assertTrue(PluginManager.onActivityResult(1, 0, null));
        assertTrue(PluginManager.onRequestPermissionsResult(1, new String[0], new int[0]));
        // A single handling fake turns both answers false, even though non-handling fakes are also
        // registered.
        fake("B", true);
        assertFalse(PluginManager.onActivityResult(1, 0, null));
        assertFalse(PluginManager.onRequestPermissionsResult(1, new String[0], new int[0]));
    }

    @Test
    public void lifecycleReachesEveryPluginAndDestroyUnregistersThem() {
        fake("A", false);
        fake("B", false);
        // Each lifecycle step must reach every fake, and restart shows up in the recorded calls as
        // onStart.
        controller.pause().stop().restart().resume().pause().stop().destroy();
        for (String name : new String[] { "A", "B" })
            assertEquals(Arrays.asList("onPause", "onStop", "onStart", "onResume", "onPause", "onStop", "onDestroy"),
                    calls.stream().filter(c -> c.startsWith(name)).map(c -> c.substring(2)).collect(java.util.stream.Collectors.toList()));
        calls.clear();
        // After destroy, the name A routes nowhere: the int fallback 0 comes back and no proxy
        // call is recorded.
        assertEquals(0, PluginManager.ReceiveMessageProcessInt(json("A", "x", "")));
        assertTrue(calls.isEmpty());
    }
}
