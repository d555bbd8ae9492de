/*
 * Connects a host game to Google Mobile Ads through a medium-rectangle banner, two independent
 * interstitials and a rewarded video, all driven by JSON commands. The six-argument init stores
 * the ad unit keys, builds the banner, creates an interstitial for each non-empty interstitial
 * key, sets up and loads the rewarded ad, then sends an "AdmobInitAfter" message through
 * PluginManager. After that, ReceiveMessageProcess reads the "CallFunction" name and dispatches to
 * the show, hide, preload and reward methods. Results go back as JSON messages carrying a
 * "CallFunctionKey" or through the two native reward callbacks, while the lifecycle methods
 * forward pause, resume and destroy to the ad objects. The context must be an Activity, because
 * the banner is added to its content view.
 */
package com.brirotro.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.brirotro.pluginmgr.PluginManager;
import com.google.android.gms.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginAdmob implements PluginListener
{
	/**
	 * Banner views; mAdMiddle is created lazily by initMiddle and set back to null by onDestroy,
	 * which lets showAd or hideAd rebuild it later.
	 */
	private AdView				mAdMiddle = null;
	private AdView				mAdBottom = null;

    /**
     * Elapsed-realtime timestamp in milliseconds of the latest banner request or successful banner
     * load; hideAd compares the clock against it to decide whether the banner is old enough to
     * reload.
     */
    private long mAdTime = 0;

	Context	_context = null;

    /**
     * When false, init builds neither interstitial, so both show methods take their null branch
     * and only send the close message.
     */
    boolean AD_MOB_ENABLE_FULLSCREEN = true; //전면 광고를 쓸 것이가?

	/**
	 * Two separate interstitial slots, each with its own key, listener and preload method, but
	 * sharing one close message.
	 */
	private InterstitialAd mInterstitial = null;
	private InterstitialAd mInterstitial_new = null;

    boolean bottomViewShow = false;
	boolean bottomViewload = false;

	/**
	 * Ad unit IDs copied by init before any ad object is built; an empty interstitial or reward
	 * key means that ad object is never created.
	 */
	String middlekey = "";
	String bottomkey = "";
	String interstitialkey = "";
	String interstitialkey_new = "";
    String Rewardkey = "";

	/**
	 * Only touched in onDestroy, where its child views are removed if it exists.
	 */
	RelativeLayout bottomLayout = null;

	private RewardedVideoAd mRewardedVideoAd;
    /**
     * Reset to false before each rewarded show and set to true in onRewarded; the close callback
     * reads it to tell a finished reward from a skipped one.
     */
    Boolean bRewarded;
    /**
     * Only stores the context; no ad object exists until the six-argument init runs.
     */
    public PluginAdmob(Context context)
	{
		_context = context;
	}
	public void init(Context context)
	{
		_context = context;
	}
	/**
	 * The order matters: the keys are stored before initMiddle and the interstitial builders read
	 * them, and the init-complete message goes out last, once every ad object for a non-empty key
	 * exists. Interstitials are only created here, not loaded; their first request comes from a
	 * preload command or from a show call that finds nothing ready.
	 */
	public void init(final Context context, String key, String interstitial,String interstitial_new, String Reward_key, String bottom_key)
	{
		init(context);

		middlekey = key;
		bottomkey = bottom_key;
		interstitialkey = interstitial;
		interstitialkey_new = interstitial_new;
        Rewardkey = Reward_key;

		initMiddle();
		if(AD_MOB_ENABLE_FULLSCREEN==true)
		{
			// Each interstitial is built only for a non-empty key, so either one can be missing
			// while the other still works.
			if(!interstitialkey.equals(""))
				interstitial();
			if(!interstitialkey_new.equals(""))
				interstitial_new();
		}

        if(!Rewardkey.equals(""))
        {
            bRewarded = false;
            Log.e("PluginAdmob", "Rewardkey = Init AdMob Android");
            // One shared rewarded instance is obtained from MobileAds with this context, and its
            // listener is attached before the first loadAd, so every callback of that load reaches
            // it.
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(_context);
            mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewarded(RewardItem reward) {
                    // The flag is raised before the native result is sent, so the later close
                    // callback sees the reward and skips its not-loaded report.
                    bRewarded = true;
					nativeRewardResult(true);
					Log.e("PluginAdmob", "Rewardkey = Init AdMob onRewarded");
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    // Closed without a reward: report the ad as not loaded
					if(!bRewarded)
					{
						nativeIsRewardLoad(false);
					}
					// Load the next rewarded ad
                    mRewardedVideoAd.loadAd(Rewardkey, _getAdRequest());
					Log.e("PluginAdmob", "Rewardkey = Init AdMob onRewardedVideoAdClosed");
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {
					// Failures are only logged; the game learns of them when it next asks
					// isRewardAd or showRewardAd and gets false, which also starts another load.
					Log.e("PluginAdmob", "Rewardkey = Init AdMob onRewardedVideoAdFailedToLoad");
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
					Log.e("PluginAdmob", "Rewardkey = Init AdMob onRewardedVideoAdLeftApplication");
                }

                @Override
                public void onRewardedVideoAdLoaded() {
					Log.e("PluginAdmob", "Rewardkey = Init AdMob onRewardedVideoAdLoaded");
                }

                @Override
                public void onRewardedVideoAdOpened() {
					Log.e("PluginAdmob", "Rewardkey = Init AdMob onRewardedVideoAdOpened");
                }

                @Override
                public void onRewardedVideoStarted() {
					Log.e("PluginAdmob", "Rewardkey = Init AdMob onRewardedVideoStarted");
                }
            });
            mRewardedVideoAd.loadAd(Rewardkey, _getAdRequest());
        }

		Log.e("PluginAdmob", "Init AdMob Android");
		JSONObject json_send = new JSONObject();
		try {
			json_send.put("CallFunctionKey", "AdmobInitAfter");
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		PluginManager.nativeOnMessageResult(json_send.toString());

	}
    /**
     * Builds the banner only once: when mAdMiddle already exists the whole body is skipped, so
     * showAd and hideAd can call it freely. The medium rectangle is added at the left, vertically
     * centred, at wrap-content size, to the Activity content view, then hidden while its first
     * load runs.
     */
    void initMiddle() {
		Log.e("PluginAdmob",  String.format("initMiddle:%s", middlekey));
		
        if (mAdMiddle == null) {

            mAdMiddle = new AdView(_context);
            mAdMiddle.setFocusable(false);

            mAdMiddle.setAdSize(AdSize.MEDIUM_RECTANGLE);
            mAdMiddle.setAdUnitId(middlekey); 

            mAdMiddle.setAdListener(new AdListener() {
                
                @Override
                public void onAdLoaded() {
					super.onAdLoaded();
					
					Log.e("PluginAdmob", String.format("onAdLoaded:%s", middlekey));
					
                    // Restarting the clock on each fill makes hideAd measure its 120-second window
                    // from the latest loaded ad rather than from the request.
                    mAdTime = SystemClock.elapsedRealtime();
                }

				@Override
    			public void onAdClosed() {
					super.onAdClosed();

					Log.e("PluginAdmob", String.format("onAdClosed:%s", middlekey));

					// Tells the game that the overlay opened from the banner was closed and the
					// user is back in the app.
					JSONObject json_send = new JSONObject();
					try {
						json_send.put("CallFunctionKey", "AdMiddleClose");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					PluginManager.nativeOnMessageResult(json_send.toString());
    			}

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.e("PluginAdmob", "mAdMiddle Load Failed Code : "+errorCode);
					Log.e("PluginAdmob", "mAdMiddle getAdUnitId() : "+mAdMiddle.getAdUnitId());
					// Failures are only logged by category and no retry is scheduled, so the next
					// banner load comes from hideAd's age check or a requestMiddleAd command.
					switch(errorCode)
					{
						case AdRequest.ERROR_CODE_INTERNAL_ERROR:
							Log.e("PluginAdmob", "mAdMiddle Load Failed ERROR_CODE_INTERNAL_ERROR "+errorCode);
							break;
						case AdRequest.ERROR_CODE_INVALID_REQUEST:
							Log.e("PluginAdmob", "mAdMiddle Load Failed ERROR_CODE_INVALID_REQUEST "+errorCode);
							break;
						case AdRequest.ERROR_CODE_NETWORK_ERROR:
							Log.e("PluginAdmob", "mAdMiddle Load Failed ERROR_CODE_NETWORK_ERROR "+errorCode);
							break;
						case AdRequest.ERROR_CODE_NO_FILL:
							Log.e("PluginAdmob", "mAdMiddle Load Failed ERROR_CODE_NO_FILL "+errorCode);
							break;
						default:
							Log.e("PluginAdmob", "mAdMiddle Load Failed UNKOWN "+errorCode);
							break;
					}
                }

                @Override
                public void onAdLeftApplication() {
					Log.e("PluginAdmob", String.format("onAdLeftApplication:%s", middlekey));

					// Drops the banner's focus as the user leaves the app through it.
					if(mAdMiddle!=null)
					{
                    	mAdMiddle.clearFocus();
					}
					
                }
            });

            FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.LEFT | Gravity.CENTER_VERTICAL);

            ((Activity)_context).addContentView(mAdMiddle, adViewLayoutParams);
			
            // The back key clears the banner's focus and is consumed by returning true; every
            // other key returns false and passes on to the activity.
            mAdMiddle.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean focusReleased = false;

					if (keyCode == KeyEvent.KEYCODE_BACK) {
						mAdMiddle.clearFocus();
						focusReleased = true;
					}
					return focusReleased;
                }
            });
			
            // The timestamp is taken just before the first request, so hideAd waits a full 120
            // seconds from this load.
            mAdTime = SystemClock.elapsedRealtime();

            mAdMiddle.loadAd(_getAdRequest());
			// The view starts out GONE, so it takes no layout space until showAd makes it visible.
			mAdMiddle.setVisibility(AdView.GONE);
        }
    }
    
    void initBottom() {
		return ;
	}

	/**
	 * Creates the first interstitial and wires its listener without requesting an ad; loading
	 * starts in preloadInterstitialAd, either by command or from showInterstitialAd when nothing
	 * is ready.
	 */
	void interstitial() {
        mInterstitial = new InterstitialAd(_context);
        mInterstitial.setAdUnitId(interstitialkey);
		
		Log.e("PluginAdmob", "mInterstitial.getAdUnitId() : "+mInterstitial.getAdUnitId());
		
        mInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
               	// The next ad is requested before the game is told of the close, so a replacement
               	// is already loading when the game resumes.
               	preloadInterstitialAd();
				CloseInterstitialAdMessage();
            }
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
				
				Log.e("PluginAdmob", "mInterstitial onAdLoaded");
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
				// Failures are only logged; isLoaded stays false, so the next show call preloads
				// again and sends the close message right away.
				Log.e("PluginAdmob", "mInterstitial Load Failed Code : "+errorCode);
				Log.e("PluginAdmob", "mInterstitial getAdUnitId() : "+mInterstitial.getAdUnitId());
				switch(errorCode)
				{
					case AdRequest.ERROR_CODE_INTERNAL_ERROR:
						Log.e("PluginAdmob", "mInterstitial Load Failed ERROR_CODE_INTERNAL_ERROR "+errorCode);
						break;
					case AdRequest.ERROR_CODE_INVALID_REQUEST:
						Log.e("PluginAdmob", "mInterstitial Load Failed ERROR_CODE_INVALID_REQUEST "+errorCode);
						break;
					case AdRequest.ERROR_CODE_NETWORK_ERROR:
						Log.e("PluginAdmob", "mInterstitial Load Failed ERROR_CODE_NETWORK_ERROR "+errorCode);
						break;
					case AdRequest.ERROR_CODE_NO_FILL:
						Log.e("PluginAdmob", "mInterstitial Load Failed ERROR_CODE_NO_FILL "+errorCode);
						break;
					default:
						Log.e("PluginAdmob", "mInterstitial Load Failed UNKOWN "+errorCode);
						break;
				}
            }
        });

		return ;
	}

	/**
	 * Same flow as interstitial but for the second key and with its own reload method; the close
	 * message is shared, so the game cannot tell from it which of the two closed.
	 */
	void interstitial_new() {
        mInterstitial_new = new InterstitialAd(_context);
        mInterstitial_new.setAdUnitId(interstitialkey_new);
		
		Log.e("PluginAdmob", "mInterstitial_new.getAdUnitId() : "+mInterstitial_new.getAdUnitId());
		
        mInterstitial_new.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
               	preloadInterstitialAd_new();
				CloseInterstitialAdMessage();
            }
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
				
				Log.e("PluginAdmob", "mInterstitial_new onAdLoaded");
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
				Log.e("PluginAdmob", "mInterstitial_new Load Failed Code : "+errorCode);
				Log.e("PluginAdmob", "mInterstitial_new getAdUnitId() : "+mInterstitial_new.getAdUnitId());
				switch(errorCode)
				{
					case AdRequest.ERROR_CODE_INTERNAL_ERROR:
						Log.e("PluginAdmob", "mInterstitial_new Load Failed ERROR_CODE_INTERNAL_ERROR "+errorCode);
						break;
					case AdRequest.ERROR_CODE_INVALID_REQUEST:
						Log.e("PluginAdmob", "mInterstitial_new Load Failed ERROR_CODE_INVALID_REQUEST "+errorCode);
						break;
					case AdRequest.ERROR_CODE_NETWORK_ERROR:
						Log.e("PluginAdmob", "mInterstitial_new Load Failed ERROR_CODE_NETWORK_ERROR "+errorCode);
						break;
					case AdRequest.ERROR_CODE_NO_FILL:
						Log.e("PluginAdmob", "mInterstitial_new Load Failed ERROR_CODE_NO_FILL "+errorCode);
						break;
					default:
						Log.e("PluginAdmob", "mInterstitial_new Load Failed UNKOWN "+errorCode);
						break;
				}
            }
        });

		return ;
	}

	void initbottomAD() {
	}
    public void onResume()
    {
        // The bottom banner is resumed only inside the middle-banner check, so without a middle
        // banner it is left alone; the rewarded ad is resumed independently.
        if (mAdMiddle != null) {
            mAdMiddle.resume();
            if (mAdBottom != null)
                mAdBottom.resume();
        }

        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.resume(_context);
        }
    }

    /**
     * Mirrors onResume, pausing the same objects under the same conditions.
     */
    public void onPause()
    {
        if (mAdMiddle != null) {
            mAdMiddle.pause();
            if (mAdBottom != null)
                mAdBottom.pause();
        }

        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.pause(_context);
        }
    }

    public void onDestroy()
    {
        // Destroys both banners and clears their references, so a later showAd or hideAd rebuilds
        // the middle banner through initMiddle; the rewarded ad is destroyed, but its field is
        // kept.
        if (mAdMiddle != null) {
            mAdMiddle.destroy();
            if (mAdBottom != null)
                mAdBottom.destroy();
            mAdBottom = null;
            mAdMiddle = null;

            if (bottomLayout != null)
                bottomLayout.removeAllViews();
        }

        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.destroy(_context);
        }
    }

	/**
	 * Reports every activity result, and below every permission result, as not handled by this
	 * plugin.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
		return false;
    }
    
	@Override
	public String getSDKVersion()
	{
		// Returns the Google Play services version integer from resources as a decimal string, so
		// a resource value of 1234 becomes "1234"; returns null when there is no context.
		return _context != null ? "" + _context.getResources().getInteger(R.integer.google_play_services_version) : null;
	}
	public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		return false;
	}
    @Override
    public void ReceiveMessageProcess(String strData)
    {
        Log.e("PluginAdmob", String.format("ReceiveMessageProcess:strData:%s", strData));
        try {
			JSONObject json_receive = new JSONObject(strData);
			// optString yields "" for a missing key, so callFunc is never null here, and an absent
			// or unknown name matches no branch and does nothing. Malformed JSON is caught below
			// and only printed.
			String callFunc = json_receive.optString("CallFunction");

			Log.e("PluginAdmob", String.format("ReceiveMessageProcess:callFunc:%s", callFunc));
			if (callFunc != null) {
				if (callFunc.equals("showAd"))						showAd();
				else if (callFunc.equals("hideAd"))					hideAd();
				else if (callFunc.equals("showBottomAd"))			showBottomAd();
				else if (callFunc.equals("hideBottomAd"))			hideBottomAd();
				else if (callFunc.equals("requestAd"))				requestAd();
				else if (callFunc.equals("requestMiddleAd"))		requestMiddleAd();
				else if (callFunc.equals("preloadInterstitialAd"))	preloadInterstitialAd();
				else if (callFunc.equals("showInterstitialAd"))		showInterstitialAd();
				else if (callFunc.equals("preloadInterstitialAd_new"))	preloadInterstitialAd_new();
				else if (callFunc.equals("showInterstitialAd_new"))		showInterstitialAd_new();
                else if (callFunc.equals("showRewardAd"))
                {
                    // Cleared before showing, so a reward earned from an earlier ad cannot
                    // suppress the not-rewarded report when this one closes.
                    bRewarded = false;
                    // With an empty reward key there is no reward ad: the game is told none is loaded.
                    if(mRewardedVideoAd == null)
                        nativeIsRewardLoad(false);
                    else if(mRewardedVideoAd.isLoaded()) {
                        Log.e("PluginAdmob", "Rewardkey = Show");
                        mRewardedVideoAd.show();
                    }
                    else
                    {
                        // When no ad is ready, the game is told false at once and a load is
                        // started, so a later request may find one ready.
                        nativeIsRewardLoad(false);
                        mRewardedVideoAd.loadAd(Rewardkey, _getAdRequest());
                    }
                }
                else if (callFunc.equals("isRewardAd"))
                {
                    // Only queries and never shows: it sends true when an ad is ready, otherwise
                    // false plus a fresh load request, and it sends false alone when no rewarded
                    // ad exists.
                    if(mRewardedVideoAd == null)
                        nativeIsRewardLoad(false);
                    else if(mRewardedVideoAd.isLoaded()) {
                        Log.e("PluginAdmob", "Rewardkey = isLoaded");
						nativeIsRewardLoad(true);
                    }
                    else
                    {
                        Log.e("PluginAdmob", "Rewardkey = No isLoaded");

                        nativeIsRewardLoad(false);
                        mRewardedVideoAd.loadAd(Rewardkey, _getAdRequest());
                    }
                }
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
        
    }
    public boolean ReceiveMessageProcessBool(String strData)
	{
		return false;
	}
    public String ReceiveMessageProcessString(String strData)
	{
		return null;
	}
	
    public int ReceiveMessageProcessInt(String strData)
	{
		return 0;
	}
	public void ReceiveMessageFastProcess(byte[] data)
	{
	}

    /**
     * Native entry points reached through JNI: nativeIsRewardLoad carries availability or a
     * closed-without-reward result, and nativeRewardResult carries an earned reward.
     */
    static public native void nativeIsRewardLoad(boolean b);

    static public native void nativeRewardResult(boolean b);
	
	public String getName()
	{
		return "PluginAdmob";
	}

	/**
	 * Sent after a shown interstitial closes and also in each show branch that displays nothing,
	 * so the game gets the same resume signal either way.
	 */
	private void CloseInterstitialAdMessage()
	{
		JSONObject json_send = new JSONObject();
		Log.e("PluginAdmob", String.format("CloseInterstitialAdMessage", ""));
		try {
			json_send.put("CallFunctionKey", "ADMOB_Interstitial_Close");
        } catch (JSONException e1) {
			e1.printStackTrace();
		}
		PluginManager.nativeOnMessageResult(json_send.toString());
	}
    /**
     * Every load in this class goes through here, so options set on this builder apply to banner,
     * interstitial and rewarded requests alike; the emulator is registered as a test device.
     */
    private AdRequest _getAdRequest(){
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        Log.d("ADMOB", "BuildConfig.DEBUG=============");
        adRequestBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);	//AD TEST
        return adRequestBuilder.build();
    }
	public void showAd() {
		
		Log.e("PluginAdmob", String.format("showAd", ""));
		
	    if (mAdMiddle != null) {
			
			mAdMiddle.setVisibility(AdView.VISIBLE);

			// Scales from half size to full size around the view's centre over 160 ms with
			// acceleration, so the banner grows out from its middle.
			ScaleAnimation scale = new ScaleAnimation(.5f, 1.0f, .5f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			AnimationSet set = new AnimationSet(true);
			set.addAnimation(scale);
			set.setInterpolator(new AccelerateInterpolator());
			set.setDuration(160);
			mAdMiddle.startAnimation(set);
			
		} 
		else
		{
			Log.e("PluginAdmob", String.format("mAdMiddle == null", ""));
			
			// A missing banner is built first; initMiddle leaves it GONE with a load running, and
			// the next line makes it visible immediately.
			initMiddle();
			
			mAdMiddle.setVisibility(AdView.VISIBLE);
			
			ScaleAnimation scale = new ScaleAnimation(.5f, 1.0f, .5f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			AnimationSet set = new AnimationSet(true);
			set.addAnimation(scale);
			set.setInterpolator(new AccelerateInterpolator());
			set.setDuration(160);
			mAdMiddle.startAnimation(set);
			
		}
	}

	public void hideAd() {
		
		Log.e("PluginAdmob", String.format("hideAd mAdMiddle != null", ""));
		
		if (mAdMiddle != null) {
			
			Log.e("PluginAdmob", String.format("hideAd", ""));
			
			// Reloads only when more than 120000 ms have passed since mAdTime. Loaded at 10000 and
			// hidden at 100000 gives 90000, so there is no reload; hidden at 140001 gives 130001,
			// so the timestamp resets and a new ad is requested as the view hides.
			if (SystemClock.elapsedRealtime() - mAdTime > 1000 * 120) {
				
				Log.e("PluginAdmob", String.format("hideAd SystemClock.elapsedRealtime() - mAdTime > 120000L", ""));
				
                mAdTime = SystemClock.elapsedRealtime();

                mAdMiddle.loadAd(_getAdRequest());
            }
			mAdMiddle.setVisibility(AdView.GONE);
		}
		else
		{
			Log.e("PluginAdmob", String.format("hideAd mAdMiddle == null", ""));
			
			// initMiddle has just set mAdTime, so the age check below finds almost no elapsed time
			// and skips the reload; the block in effect only hides the new banner.
			initMiddle();
			
			{
				if (SystemClock.elapsedRealtime() - mAdTime > 1000 * 120) {
					
					Log.e("PluginAdmob", String.format("hideAd SystemClock.elapsedRealtime() - mAdTime > 120000L", ""));
					
                    mAdTime = SystemClock.elapsedRealtime();

                    mAdMiddle.loadAd(_getAdRequest());
                }
				mAdMiddle.setVisibility(AdView.GONE);
			}
		}
	}

	public void showBottomAd() {
		return ;
	}
	public void requestAd()
	{
		return ;
	}

	public void requestMiddleAd()
	{
		// Requests a fresh banner without changing visibility or mAdTime; if the load fills,
		// onAdLoaded resets the 120-second window.
		mAdMiddle.loadAd(_getAdRequest());
	}

	public void hideBottomAd() {
		return ;
	}

	/**
	 * Does nothing when the interstitial was never created, for example when its key was empty.
	 */
	public void preloadInterstitialAd() {
		
		if(mInterstitial != null)
		{
			mInterstitial.loadAd(_getAdRequest());
		}
	}

	public void showInterstitialAd() {
		
		Log.e("PluginAdmob", String.format("showInterstitialAd", ""));

		if (mInterstitial != null) {
			// When nothing is loaded, a load is started and the close message is sent at once, so
			// the game carries on as if the ad had closed; with no interstitial object, only the
			// message is sent.
			if (mInterstitial.isLoaded()) {
				mInterstitial.show();
			} 
			else {
				
				Log.e("PluginAdmob", String.format("mInterstitial.isLoaded() is false", ""));
				
				preloadInterstitialAd();
				CloseInterstitialAdMessage();
			}
		}
		else {
				
			Log.e("PluginAdmob", String.format("mInterstitial is null", ""));
				
			CloseInterstitialAdMessage();
		}
	}

	public void preloadInterstitialAd_new() {
		
		if(mInterstitial_new != null)
		{
			mInterstitial_new.loadAd(_getAdRequest());
		}
	}

	public void showInterstitialAd_new() {
		
		Log.e("PluginAdmob", String.format("showInterstitialAd_new", ""));

		if (mInterstitial_new != null) {
			if (mInterstitial_new.isLoaded()) {
				mInterstitial_new.show();
			} 
			else {
				
				Log.e("PluginAdmob", String.format("mInterstitial_new.isLoaded() is false", ""));
				
				preloadInterstitialAd_new();
				CloseInterstitialAdMessage();
			}
		}
		else {
				
			Log.e("PluginAdmob", String.format("mInterstitial is null", ""));
				
			CloseInterstitialAdMessage();
		}
	}

	public void onStart(){}
	public void onStop(){}

	/**
	 * Hex MD5 of s using the platform default charset: each of the 16 digest bytes becomes two
	 * lowercase hex digits, 32 characters in all. The mask with 0xFF turns a negative byte into 0
	 * to 255, so byte -1 prints as "ff" rather than a sign-extended value. Returns "" when MD5 is
	 * unavailable.
	 */
	public String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++)
                hexString.append(String.format("%02x", 0xFF & messageDigest[i]));
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
	
	/**
	 * Tries the telephony device ID first; any exception there is swallowed and leaves d_id null.
	 * When the result is null or equals "M", it falls back to the Settings.Secure ANDROID_ID
	 * string.
	 */
	public String getDeviceID() {
		String d_id = null;
		
		try {
			TelephonyManager tManager = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
			d_id = tManager.getDeviceId();
		} 
		catch (Exception e) {}
		
		if (d_id == null || d_id.equals("M")) {
			d_id = Settings.Secure.getString(_context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return d_id;
	}
}
