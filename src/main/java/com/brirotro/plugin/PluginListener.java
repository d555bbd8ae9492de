package com.brirotro.plugin;

import android.content.Context;
import android.content.Intent;

/**
 * What every plugin offers PluginManager: the activity lifecycle, activity and permission results,
 * and the JSON messages of the native game. PluginManager keeps the plugins by name and calls these.
 */
public interface PluginListener {
    public void init(Context context);

    public void onResume();

    public void onPause();

    public void onDestroy();

    public void onStart();

    public void onStop();

    /**
     * Returns true when the plugin handled the result.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Returns true when the plugin handled the result.
     */
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public String getSDKVersion();

    public String getName();

    public void ReceiveMessageProcess(String strData);

    public boolean ReceiveMessageProcessBool(String strData);

    public String ReceiveMessageProcessString(String strData);

    public int ReceiveMessageProcessInt(String strData);

    public void ReceiveMessageFastProcess(byte[] data);
}
