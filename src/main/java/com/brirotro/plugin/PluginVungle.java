/*
 * Wraps the Vungle ad SDK as a plugin driven by JSON messages from the native side. PluginManager
 * builds it through its Context constructor, then calls the four-argument init. That init stores
 * the placement keys, starts Vungle.init and reports VungleInitAfter through
 * PluginManager.nativeOnMessageResult. When the SDK reports success, the interstitial placement is
 * preloaded, and later "CallFunction" messages reaching ReceiveMessageProcess are routed by name
 * to the matching ad method. Showing an interstitial reports Vungle_Interstitial_Close once the ad
 * ends, fails or turns out to be unavailable.
 */
package com.brirotro.plugin;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RelativeLayout;

import com.brirotro.pluginmgr.PluginManager;
import com.google.android.gms.R;
import com.vungle.warren.AdConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginVungle implements PluginListener {
	private long mAdTime = 0;
	Context _context = null;

	/**
	 * Gates the interstitial preload that runs when Vungle.init succeeds; nothing in this class
	 * changes it, so the preload always happens on success.
	 */
	boolean AD_VUNGLE_ENABLE_FULLSCREEN = true;
	boolean bottomViewShow = false;
	boolean bottomViewload = false;

	/**
	 * The Vungle placement id used both to load and to play interstitials; it is set only by the
	 * four-argument init, so it stays empty until then.
	 */
	String interstitialkey = "";
	String middlekey = "";
	String bottomkey = "";

	RelativeLayout bottomLayout = null;

	/**
	 * The placement ids handed to Vungle.init; the loop in init only logs them.
	 */
	private final List<String> placement_collection = Arrays.asList("DEFAULT-9357634");
	private AdConfig adConfig = new AdConfig();

	/**
	 * PluginManager.initPlugin looks up exactly this (Context) constructor by reflection, so
	 * changing its signature makes plugin creation return null.
	 */
	public PluginVungle(Context context) {
		_context = context;
	}

	public void init(Context context)
	{
		_context = context;
	}

	/**
	 * Parameter order differs from the field names: key goes to middlekey and interstitial_key to
	 * interstitialkey. PluginManager passes Param's "Key", "Interstitial_key" and "Bottom_Key" in
	 * that order.
	 */
	public void init(Context context, String key, String interstitial_key, String bottom_key) {
		Log.e("PluginVungle","PluginVungle.init()");

		init(context);
		interstitialkey = interstitial_key;
		middlekey = key;
		bottomkey = bottom_key;

		initMiddle();

		// Placements are logged only when all three keys are non-empty; Vungle.init below runs
		// whatever this check finds.
		if(middlekey != null && !middlekey.equalsIgnoreCase("") && interstitialkey != null && !interstitialkey.equalsIgnoreCase("") && bottomkey != null && !bottomkey.equalsIgnoreCase("")) {

			for(int i=0; i < placement_collection.size(); i++)
			{
				String pc = placement_collection.get(i);
				Log.e("PluginVungle",String.format("PluginVungle.init().pc:%s",pc));
			}
		}

		final InitCallback vungleInitCallback =
				new InitCallback() {
					@Override
					public void onSuccess() {
						Log.e("PluginVungle","Vungle.init.onSuccess()");

						if(AD_VUNGLE_ENABLE_FULLSCREEN)
							preloadInterstitialAd();
					}

					@Override
					public void onError(Throwable throwable) {
						Log.e("PluginVungle","Vungle.init.onError()");
						// The stack trace is printed into an in-memory buffer so the whole trace
						// lands in a single Log.e entry.
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						throwable.printStackTrace(new PrintStream(out));
						String message = out.toString();

						Log.e("PluginVungle",String.format("onError:%s",message));
					}

					@Override
					public void onAutoCacheAdAvailable(String placementId) {
						Log.e("PluginVungle",String.format("Vungle.init.onAutoCacheAdAvailable(placementId:%s)",placementId));
					}
				};

		// The outcome arrives through vungleInitCallback, and only its onSuccess starts the first
		// interstitial load.
		Vungle.init(placement_collection,"YOUR_VUNGLE_APP_ID", _context, vungleInitCallback);

		Log.e("PluginVungle","Init Vungle Android");
		// This message is sent as soon as Vungle.init returns, without waiting for onSuccess or
		// onError, so receiving it does not mean the SDK is ready.
		JSONObject json_send = new JSONObject();
		try { json_send.put("CallFunctionKey", "VungleInitAfter"); }
		catch (JSONException e) { e.printStackTrace(); }
		PluginManager.nativeOnMessageResult(json_send.toString());

	}

	@Override
	public void onResume() {}

	@Override
	public void onPause() {}

	@Override
	public void onDestroy() {}

	@Override
	public void onStart() {}

	@Override
	public void onStop() {}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	@Override
	public String getSDKVersion() {
		if(_context != null) {
			// Reports the Google Play services version from the app resources, not a Vungle
			// version. PluginManager returns it for "getSDKVersion" requests; without a context
			// the method returns null.
			return "" + _context.getResources().getInteger(R.integer.google_play_services_version);
		} else {
			return null;
		}
	}

	@Override
	public boolean onRequestPermissionsResult(int requestCode,
											  String[] permissions, int[] grantResults) {
		return false;
	}

	@Override
	public void ReceiveMessageProcess(String strData) {
		Log.e("PluginVungle",String.format("ReceiveMessageProcess:strData:%s",strData));
		try {
			JSONObject json_Msg = new JSONObject(strData);
			// optString gives an empty string for a missing key, so a message without CallFunction
			// matches no branch and is ignored, as is any unknown name; malformed JSON is only
			// logged by the catch.
			String callFunc = json_Msg.optString("CallFunction");
			Log.e("PluginVungle",String.format("ReceiveMessageProcess:callFunc:%s",callFunc));

			if (callFunc != null) {
				if (callFunc.equals("showAd"))
				{
					showAd();
				}
				else if(callFunc.equals("hideAd"))
				{
					hideAd();
				}
				else if(callFunc.equals("showBottomAd"))
				{
					showBottomAd();
				}
				else if(callFunc.equals("hideBottomAd"))
				{
					hideBottomAd();
				}
				else if(callFunc.equals("requestAd"))
				{
					requestAd();
				}
				else if(callFunc.equals("requestMiddleAd"))
				{
					requestMiddleAd();
				}
				else if(callFunc.equals("preloadInterstitialAd"))
				{
					preloadInterstitialAd();
				}
				else if(callFunc.equals("showInterstitialAd"))
				{
					showInterstitialAd();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean ReceiveMessageProcessBool(String strData) {
		return false;
	}

	@Override
	public String ReceiveMessageProcessString(String strData) {
		return null;
	}

	@Override
	public int ReceiveMessageProcessInt(String strData) {
		return 0;
	}

	@Override
	public void ReceiveMessageFastProcess(byte[] data) {
	}

	@Override
	public String getName() {
		return "PluginVungle";
	}

	void initMiddle()
	{
	}

	void initBottom()
	{

	}

	void initbottomAD() {

	}

	/**
	 * Tells the native side the interstitial flow is over by sending
	 * {"CallFunctionKey":"Vungle_Interstitial_Close"} through PluginManager.
	 */
	private void CloseInterstitialAdMessage() {
		JSONObject json_send = new JSONObject();

		Log.e("PluginVungle",String.format("CloseInterstitialAdMessage",""));

		try {
			json_send.put("CallFunctionKey", "Vungle_Interstitial_Close");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PluginManager.nativeOnMessageResult(json_send.toString());
	}

	public void showAd() {
	}

	public void hideAd() {
	}

	public void showBottomAd() {

	}

	public void requestAd() {

	}

	public void requestMiddleAd() {

	}

	public void hideBottomAd() {

	}

	public void preloadInterstitialAd(){
		Log.e("PluginVungle",String.format("preloadInterstitialAd Vungle.loadAd.onAdLoad(Vungle.isInitialized():%s)",Vungle.isInitialized()));

		// Loading is attempted only after the SDK reports it is initialized; otherwise the call
		// only logs, and nothing in this class retries it.
		if (Vungle.isInitialized()) {
			Vungle.loadAd(interstitialkey, new LoadAdCallback() {
				@Override
				public void onAdLoad(String placementReferenceId) {
					Log.e("PluginVungle",String.format("preloadInterstitialAd Vungle.loadAd.onAdLoad(placementReferenceId:%s)",placementReferenceId));
				}

				@Override
				public void onError(String placementReferenceId, Throwable throwable) {
					Log.e("PluginVungle",String.format("preloadInterstitialAd Vungle.loadAd.onError(placementReferenceId:%s)",placementReferenceId));
				}
			});
		} else {
			Log.e("PluginVungle",String.format("preloadInterstitialAd Vungle.loadAd.isInitialized false preloadInterstitialAd"));
		}

	}

	public void showInterstitialAd(){

		// Vungle_Interstitial_Close follows the end of a played ad, a failed play, or no ad.
		if (Vungle.canPlayAd(interstitialkey)) {
			// Each play gets a fresh default AdConfig; onAdStart only logs and sends nothing to
			// the native side.
			Vungle.playAd(interstitialkey, new AdConfig(), new PlayAdCallback() {
				@Override
				public void onAdStart(String placementReferenceId) {
					Log.e("PluginVungle",String.format("showInterstitialAd Vungle.playAd.onAdStart(placementReferenceId:%s)",placementReferenceId));
				}

				@Override
				public void onAdEnd(String placementReferenceId, boolean completed, boolean isCTAClicked) {
					Log.e("PluginVungle",String.format("showInterstitialAd Vungle.playAd.onAdEnd(placementReferenceId:%s)",placementReferenceId));
					CloseInterstitialAdMessage();
				}

				@Override
				public void onError(String placementReferenceId, Throwable throwable) {
					Log.e("PluginVungle",String.format("showInterstitialAd Vungle.playAd.onError(placementReferenceId:%s)",placementReferenceId));
					CloseInterstitialAdMessage();
				}
			});
		}
		else{
			Log.e("PluginVungle",String.format("mInterstitial canPlayAd is false",""));
			CloseInterstitialAdMessage();
		}
	}

}
