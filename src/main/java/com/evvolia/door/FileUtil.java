/*
 * Tells whether the device's active network is connected, from the connectivity service's current
 * network info.
 */
package com.evvolia.door;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class FileUtil {

	/**
	 * True when the active network is connected.
	 */
	public static boolean isNetworkConnected(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null info, and so false.
		return info != null && info.isConnected();
	}
}
