package com.evvolia.door;

import android.content.Intent;
import android.net.Uri;

/**
 * Intents that open the Google Play store.
 */
public class callShop {

	/**
	 * The store page of one app, e.g. "com.example.game".
	 */
	public static Intent shopProductGoogle(String strPackage)
	{
		return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + strPackage));
	}

	/**
	 * Every app of one publisher.
	 */
	public static Intent shopSearchGoogle(String strPublisher)
	{
		return new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + strPublisher));
	}
}
