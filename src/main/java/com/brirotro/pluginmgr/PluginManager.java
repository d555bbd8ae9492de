/*
 * Routes JSON messages between the native side and Java plugin classes, and passes Android
 * lifecycle events on to those plugins. Plugins live in a static ConcurrentHashMap keyed by plugin
 * name. An "init" message creates a plugin by reflection, registers it and calls its type-specific
 * init with fields from "Param"; any other message is forwarded to the registered plugin. Void
 * messages are posted to the main thread, while the Bool, Int and String variants run
 * synchronously on the caller's thread and return defaults when no plugin matches. init(Context)
 * has to run before any plugin is created, because initPlugin needs the stored context.
 */
package com.brirotro.pluginmgr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.Log;

import com.brirotro.plugin.PluginAdmob;
import com.brirotro.plugin.PluginInApp;
import com.brirotro.plugin.PluginListener;
import com.brirotro.plugin.PluginPlatformGameService;
import com.brirotro.plugin.PluginVungle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginManager {
    /**
     * The log tag, which evaluates to "PluginManager".
     */
    static String mDebugTag = PluginManager.class.getSimpleName();

    protected static Context sContext = null;
    protected static GLSurfaceView sGLSurfaceView = null;

    /**
     * Created once in init. A Handler built without a Looper argument binds to the creating
     * thread's Looper, so init must be called on the main thread for posts to land there.
     */
    protected static Handler sMainThreadHandler = null;
    protected static Handler sGLThreadHandler = null;

    /**
     * Keyed by the "PluginName" field of messages. ConcurrentHashMap lets the synchronous lookups
     * overlap with main-thread updates without external locking, and it rejects null keys and
     * values.
     */
    protected static ConcurrentHashMap<String, PluginListener> sListeners = new ConcurrentHashMap<String, PluginListener>();

    /**
     * Implemented on the native side through JNI. Plugins call nativeOnMessageResult with a JSON
     * string whose "CallFunctionKey" names the event, as PluginVungle does.
     */
    public native static void nativeOnMessageFastResult(String PluginName, byte[] byaryData);
    public native static void nativeOnMessageResult(final String resultData);

    // should be called when the activity is created so the context is available
    public static void init(Context context) {
        sContext = context;
        // Repeated calls replace the context but keep the first handler.
        if(sMainThreadHandler == null) sMainThreadHandler = new Handler();
    }

    public static void setGLSurfaceView(GLSurfaceView value) {
        sGLSurfaceView = value;
    }

    public static void onResume() {
        // The concurrent key set's iterator never throws ConcurrentModificationException, even if
        // a plugin is registered meanwhile. Plugins are notified in no defined order.
        Iterator<String> iter = sListeners.keySet().iterator();

        while(iter.hasNext()) {
            String key = iter.next();
            PluginListener listener = sListeners.get(key);
            listener.onResume();
        }
    }

    public static void onPause() {
        Iterator<String> iter = sListeners.keySet().iterator();

        while(iter.hasNext()) {
            String key = iter.next();
            PluginListener listener = sListeners.get(key);
            listener.onPause();
        }
    }

    public static void onDestroy() {
        Iterator<String> iter = sListeners.keySet().iterator();

        while(iter.hasNext()) {
            String key = iter.next();
            PluginListener listener = sListeners.get(key);
            listener.onDestroy();
        }

        // Clearing after notifying means later messages find no plugin, and a fresh "init" builds
        // each plugin again.
        sListeners.clear();
    }

    public static void onStart() {
        Iterator<String> iter = sListeners.keySet().iterator();

        while(iter.hasNext()) {
            String key = iter.next();
            PluginListener listener = sListeners.get(key);
            listener.onStart();
        }
    }

    public static void onStop() {
        Iterator<String> iter = sListeners.keySet().iterator();

        while(iter.hasNext()) {
            String key = iter.next();
            PluginListener listener = sListeners.get(key);
            listener.onStop();
        }
    }

    /**
     * Short-circuiting stops calling plugins once one returns true, and that makes the result
     * false. Example: A returns false, so result stays true; B returns true, so result becomes
     * false; C is never called. With no plugins the method returns true.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        boolean result = true;
        Iterator<String> iter = sListeners.keySet().iterator();

        while(iter.hasNext()) {
            String key = iter.next();
            PluginListener listener = sListeners.get(key);
            if(result && !listener.onActivityResult(requestCode, resultCode, data)) {
                result = true;
            }
            else
            {
                result = false;
            }
        }

        return result;
    }

    /**
     * Combines plugins the same way as onActivityResult: plugins are called until one returns
     * true, and the result is true only if none did.
     */
    public static boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean result = true;
        Iterator<String> iter = sListeners.keySet().iterator();

        while(iter.hasNext()) {
            String key = iter.next();
            PluginListener listener = sListeners.get(key);
            if(result && !listener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
                result = true;
            }
            else
            {
                result = false;
            }
        }

        return result;
    }

    /**
     * Expects a class in com.brirotro.plugin with a (Context) constructor. Returns null when
     * the class is missing, no context is set, or construction throws.
     */
    protected static Object initPlugin(String className) {
        Object o = null;
        // The slash form is turned into a dotted name, so "PluginVungle" becomes
        // "com.brirotro.plugin.PluginVungle".
        String classFullName = "com/brirotro/plugin/" + className;
        Log.i(mDebugTag,"class name : ----" + classFullName + "----");
        Class<?> c;

        try {
            String fullName = classFullName.replace('/', '.');

            c = Class.forName(fullName);
        } catch (ClassNotFoundException e) {
            android.util.Log.e(mDebugTag, "Class " + classFullName + " not found.");
            e.printStackTrace();
            return o;
        }

        try{
            Context ctx = PluginManager.getContext();
            if(ctx != null) {
                // newInstance still enforces access, so the (Context) constructor must be
                // accessible from this class; any failure is caught below and leaves o null.
                o = c.getDeclaredConstructor(Context.class).newInstance(ctx);
            } else {
                Log.e(mDebugTag, "Plugin " + classFullName + " wasn't initialized.");
            }

        } catch(Exception ex){
            ex.printStackTrace();
        }

        return o;
    }

    public static Context getContext(){
        return sContext;
    }

    /**
     * When both are set, the GLSurfaceView's render-thread queue takes priority over
     * sGLThreadHandler.
     */
    public static void runOnGLThread(Runnable r) {
        if (PluginManager.sGLSurfaceView != null) {
            PluginManager.sGLSurfaceView.queueEvent(r);
        } else if(sGLThreadHandler != null) {
            sGLThreadHandler.post(r);
        } else {
            // Neither a GLSurfaceView nor a GL thread handler is set, so run the callback directly.
            Log.i(mDebugTag,"call back invoked on main thread");
            r.run();
        }
    }

    public static void runOnMainThread(Runnable r) {
        // With neither a handler nor an Activity context, r is not run at all.
        if(sMainThreadHandler != null) {
            sMainThreadHandler.post(r);
        } else if (sContext != null) {
            if(sContext instanceof Activity) {
                Activity act = (Activity) sContext;
                act.runOnUiThread(r);
            }
        }
    }

    /**
     * Both overloads post to the main thread and pass data to the plugin registered under plugin;
     * if none is registered when the runnable runs, data is dropped.
     */
    public static void ReceiveMessageFastProcess(final String plugin, final String func, final byte[] data)
    {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                PluginListener listener = sListeners.get(plugin);

                if(listener!=null)
                {
                    listener.ReceiveMessageFastProcess(data);
                }
            }
        });
    }

    public static void ReceiveMessageFastProcess(final String plugin, final byte[] data)
    {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                PluginListener listener = sListeners.get(plugin);

                if(listener!=null)
                {
                    listener.ReceiveMessageFastProcess(data);
                }
            }
        });
    }


    public static void ReceiveMessageProcess(final String strData)
    {
        Log.e("PluginManager", String.format("ReceiveMessageProcess strData:%s",strData));

        // Handling happens later on the main thread, so the native caller returns before the
        // message is processed and gets no result back; exceptions are caught inside the runnable
        // and only logged.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    PluginListener listener = null;
                    JSONObject json_Msg = new JSONObject(strData);
                    String pluginName = json_Msg.optString("PluginName");

                    // Only the first "init" for a plugin name creates anything; a repeated init
                    // for a registered name is ignored.
                    if(json_Msg.optString("CallFunction").equals("init"))
                    {
                        if(sListeners.get(pluginName) == null)
                        {
                            if(pluginName.equals("PluginAdmob"))
                            {
                                // If initPlugin returns null, the put inside addListener throws
                                // NullPointerException, which the outer catch logs, and nothing is
                                // registered.
                                PluginAdmob admob = (PluginAdmob)PluginManager.initPlugin(pluginName);
                                PluginManager.addListener(pluginName, admob);
                                ((PluginAdmob)sListeners.get(pluginName)).init(sContext
                                        , json_Msg.optJSONObject("Param").optString("Key")
                                        , json_Msg.optJSONObject("Param").optString("Interstitial_key")
                                        , json_Msg.optJSONObject("Param").optString("Interstitial_key_new")
                                        , json_Msg.optJSONObject("Param").optString("Reward_key")
                                        , json_Msg.optJSONObject("Param").optString("Bottom_Key"));
                            }
                            else if(pluginName.equals("PluginVungle"))
                            {
                                PluginVungle vungle = (PluginVungle)PluginManager.initPlugin(pluginName);
                                PluginManager.addListener(pluginName, vungle);
                                ((PluginVungle)sListeners.get(pluginName)).init(sContext
                                        , json_Msg.optJSONObject("Param").optString("Key")
                                        , json_Msg.optJSONObject("Param").optString("Interstitial_key")
                                        , json_Msg.optJSONObject("Param").optString("Bottom_Key"));
                            }
                            else if(pluginName.equals("PluginPlatformGameService"))
                            {
                                PluginPlatformGameService playgames = (PluginPlatformGameService)PluginManager.initPlugin(pluginName);
                                PluginManager.addListener(pluginName, playgames);
                                ((PluginPlatformGameService)sListeners.get(pluginName)).init(sContext, json_Msg.optInt("Type"));
                            }
                            else if(pluginName.equals("PluginInApp"))
                            {
                                PluginInApp inapp = (PluginInApp)PluginManager.initPlugin(pluginName);
                                PluginManager.addListener(pluginName, inapp);
                                List<String> inappCodeList = new ArrayList<>();
                                // InAppCode entries are copied in order. A missing array throws
                                // here after registration, so the plugin's init is never called.
                                JSONArray array = json_Msg.optJSONObject("Param").optJSONArray("InAppCode");
                                for (int i = 0; i < array.length(); i++)
                                {
                                    inappCodeList.add(array.getString(i));
                                }
                                ((PluginInApp)sListeners.get(pluginName)).init(sContext,
                                        json_Msg.optJSONObject("Param").optString("GameID"),
                                        json_Msg.optJSONObject("Param").optString("GameType"),
                                        inappCodeList,
                                        json_Msg.optJSONObject("Param").optBoolean("Debug"));
                            }
                            else
                            {
                                // Any other name goes through the one-argument init. A class that
                                // isn't found or can't be built is skipped without being
                                // registered.
                                PluginListener plugin = (PluginListener)PluginManager.initPlugin(pluginName);
                                if(plugin!=null)
                                {
                                    PluginManager.addListener(pluginName, plugin);
                                    sListeners.get(pluginName).init(sContext);
                                }
                            }
                        }
                    }
                    else
                    {
                        // Non-init calls pass the whole original string, so the plugin parses it
                        // again and reads its own fields, such as "CallFunction".
                        listener = sListeners.get(pluginName);
                        if(listener!=null)
                        {
                            listener.ReceiveMessageProcess(strData);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Runs on the calling thread and returns false when the JSON is invalid, the plugin isn't
     * registered or the plugin throws.
     */
    public static boolean ReceiveMessageProcessBool(String strData) {
        try {
            JSONObject json_Msg = new JSONObject(strData);
            String pluginName = json_Msg.optString("PluginName");
            PluginListener listener = sListeners.get(pluginName);
            if(listener!=null)
                return listener.ReceiveMessageProcessBool(strData);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Uses the same lookup as ReceiveMessageProcessBool but returns 0 on every failure, and it
     * also logs when no plugin is registered.
     */
    public static int ReceiveMessageProcessInt(String strData) {
        try {
            JSONObject json_Msg = new JSONObject(strData);
            String pluginName = json_Msg.optString("PluginName");
            PluginListener listener = sListeners.get(pluginName);
            if(listener!=null)
                return listener.ReceiveMessageProcessInt(strData);
            else
                Log.e("PluginManager", "ReceiveMessageProcessInt listener is null");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }


    public static String ReceiveMessageProcessString(String strData) {
        // Stays "" when the plugin is missing or parsing fails. A plugin may still return null, as
        // PluginVungle's getSDKVersion does without a context.
        String result = "";
        try {
            JSONObject json_Msg = new JSONObject(strData);
            String pluginName = json_Msg.optString("PluginName");
            String funcName = json_Msg.optString("CallFunction");
            PluginListener listener = sListeners.get(pluginName);

            if(listener!=null) {
                // "getSDKVersion" is answered by the listener's getSDKVersion method; any other
                // CallFunction goes to ReceiveMessageProcessString with the full message.
                if( funcName.equals("getSDKVersion"))
                {
                    result = listener.getSDKVersion();
                }
                else
                {
                    result = listener.ReceiveMessageProcessString(strData);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Replaces any plugin already stored under key; a null listener makes put throw
     * NullPointerException.
     */
    public static void addListener(String key, PluginListener listener) {
        sListeners.put(key, listener);
    }

    /**
     * Removes by key alone, whatever listener is passed.
     */
    public static void removeListener(String key, PluginListener listener) {
        sListeners.remove(key);
    }
}
