/*
 * Checks three rules in Tengai. Activity results are handled by request code. A plugin's own
 * permission request is answered by that plugin. Network status counts a connecting Wi-Fi as up.
 */
package com.tortenix.evvolia.tengai_gg;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tortenix.evvolia.AppTest;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

public class RulesTest extends AppTest {

    /** Only RC_UNUSED closes a Games screen; any cancelled result reports the pending Facebook command failed. */
    @Test
    public void activityResultsByRequestCode() {
        activity.onActivityResult(Tengai.RC_UNUSED, Activity.RESULT_OK, null);
        assertEquals("nativeGoogleViewClose(1)", natives().get(natives().size() - 1));
        // Any other request code with RESULT_OK adds no native call.
        int before = natives().size();
        activity.onActivityResult(1234, Activity.RESULT_OK, null);
        assertEquals(before, natives().size());
        activity.onActivityResult(1234, Activity.RESULT_CANCELED, null);
        // A cancel on an unrelated code adds exactly one call, which reports the Facebook result
        // as -1, 0.
        assertEquals("nativeFacebookResult(-1, 0)", natives().get(before));
        assertEquals(before + 1, natives().size());
    }

    /** A plugin's one-permission request is answered by the plugin, not by Tengai's four-result check. */
    @Test
    public void pluginPermissionRequestDoesNotReachTengaisCheck() throws Exception {
        // init has to come first so that PluginOSAPI exists to receive the permission check.
        send("{\"PluginName\":\"PluginOSAPI\",\"CallFunction\":\"init\"}");
        send("{\"PluginName\":\"PluginOSAPI\",\"CallFunction\":\"GameStartPermissionCheck\"}");
        PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestedPermissions.length);
        // Denying the single permission makes the plugin report GameStartFailed, and Tengai shows
        // no alert dialog.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] { PackageManager.PERMISSION_DENIED });
        assertTrue(resultKeys().contains("GameStartFailed"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void networkStatusCountsConnectingAndDown() {
        ShadowConnectivityManager cm = Shadows.shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
        // With no mobile or Wi-Fi info, the status is 0.
        cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        assertEquals(0, Tengai.JniCheckNetworkStatus());
        // A Wi-Fi network that is still connecting already counts as 1, and a disconnected one
        // returns the status to 0.
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        assertEquals(1, Tengai.JniCheckNetworkStatus());
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertEquals(0, Tengai.JniCheckNetworkStatus());
    }
}
