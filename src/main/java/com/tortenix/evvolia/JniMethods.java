/*
 * Creates, positions, shows and hides AdMob ads over the game's Cocos2d-x activity through static
 * methods: a top or bottom banner, a medium-rectangle view centred on the left edge, and an
 * interstitial. All of them share static fields, so each create method must run before the show
 * and hide methods that use its view. A later create call replaces the field without removing the
 * earlier view from the layout. Requests built by createAd, createHalfAd and requestFullAd
 * register test devices, including the current device, identified by the upper-cased md5 of its
 * ANDROID_ID. The interstitial listener requests a fresh ad each time one is closed, so showFullAd
 * can show again without another create call.
 */
package com.tortenix.evvolia;

import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import com.tortenix.evvolia.tengai_gg.R;
import com.tortenix.evvolia.tengai_gg.Tengai;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.cocos2dx.lib.Cocos2dxActivity;

public class JniMethods
{
	/*
	 * AD Variable
	 * */
	public static Cocos2dxActivity activity = Tengai.mAct;
	
	//! AdMob Id
	public static final String AdId = "";
	/**
	 * When true, createAd and createHalfAd add test-device ids to their requests; requestFullAd
	 * adds its ids whatever this flag holds.
	 */
	public static final boolean BANNER_TEST_DEVICE = true;
	/**
	 * Chooses only whether createAd starts its banner visible or GONE; the banner is loaded and
	 * attached either way.
	 */
	public static final boolean AD_BANNER_ON =  true;
	
	//! AdView
	public static AdView adView;
	/**
	 * Medium-rectangle view made by createHalfAd; showAd with a non-BANNER size, hideAd and the
	 * half-ad methods all dereference it, so they need createHalfAd to have run first.
	 */
	public static AdView adHalfView;
	
	public static final String FullAdID = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
	/**
	 * Checked only by createFullAD; when false, interstitialAd stays null and both requestFullAd
	 * and showFullAd do nothing.
	 */
	public static final boolean FULLADON =  true;
	public static InterstitialAd interstitialAd;

	/**
	 * new Handler() with no argument binds to the Looper of the thread that first initializes this
	 * class, and throws if that thread has none.
	 */
	public static Handler handler = new Handler();
	
	/**
	 * Builds a standard banner pinned top-left and adds it over the activity's content; it
	 * replaces adView, which showAd and hideAd then act on.
	 */
	public static void createAd()
	{
		adView = new AdView(activity);
		adView.setAdUnitId(AdId);
		adView.setAdSize(AdSize.BANNER);
		adView.refreshDrawableState();
		FrameLayout.LayoutParams adViewLayoutParams = 		new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.TOP|Gravity.LEFT);	   
	    AdRequest.Builder adbuilder = new AdRequest.Builder();
	    if(BANNER_TEST_DEVICE)
	    {
		    String android_id = Settings.Secure.getString(activity.getContentResolver(),
	                Settings.Secure.ANDROID_ID); 

	        // Upper-cased to the same hex form as the fixed ids listed in createHalfAd and
	        // requestFullAd.
	        String deviceId = md5(android_id).toUpperCase();
	        
	        adbuilder.addTestDevice(deviceId);
	    	
	    }
	
	  	AdRequest request = adbuilder.build();
	  	if(AD_BANNER_ON)
			adView.setVisibility(View.VISIBLE);
	  	else
	  		adView.setVisibility(View.GONE);
	        
	  	adView.loadAd(request);
	
	    // Attached after loadAd, so the view enters the layout with its request already started.
	    activity.addContentView(adView,adViewLayoutParams);
	}

	/**
	 * Banner variant: align 1 places it bottom-left and any other value top-left, so align 0 and
	 * align 2 both give top. It attaches a ToastAdListener and sends a request with no test
	 * devices.
	 */
	public static void createAd2(int align, AdSize adSize)
	{
		adView = new AdView(activity);

		adView.setAdUnitId(AdId);
		adView.setAdSize(adSize);
		adView.setAdListener(new ToastAdListener(activity));
		
		FrameLayout.LayoutParams adViewLayoutParams = 		new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT,(align == 1 ? Gravity.BOTTOM : Gravity.TOP)|Gravity.LEFT);	
	
		activity.addContentView(adView,adViewLayoutParams);
		adView.loadAd(new AdRequest.Builder().build());
	}
	
	/**
	 * Repositions and reveals a view that already exists: align 0 puts a BANNER top-left and align
	 * 1 bottom-left, while MEDIUM_RECTANGLE stays centred on the left for either align. Other
	 * align values skip repositioning but still reveal the view. Sizes are compared by reference,
	 * so the AdSize constants themselves must be passed.
	 */
	public static void showAd(int align, AdSize adSize)
	{
		if(align ==0)
		{
			if(adSize == AdSize.BANNER)
			{
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP|Gravity.LEFT);
				adView.setLayoutParams(params);
			}
			else if(adSize == AdSize.MEDIUM_RECTANGLE)
			{
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL|Gravity.LEFT);
				adHalfView.setLayoutParams(params);
			}
		}
		else if(align ==1)
		{
			if(adSize == AdSize.BANNER)
			{
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM|Gravity.LEFT);
				adView.setLayoutParams(params);
			}
			else if(adSize == AdSize.MEDIUM_RECTANGLE)
			{
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL|Gravity.LEFT);
				adHalfView.setLayoutParams(params);
			}
		}
				
		// Any size other than AdSize.BANNER falls through to adHalfView, even one matched by
		// neither branch above.
		if(adSize == AdSize.BANNER)
		{
			adView.setVisibility(View.VISIBLE);
			// bringToFront keeps the ad above content views added after it.
			adView.bringToFront();
		}
		else
		{
			adHalfView.setVisibility(View.VISIBLE);
			adHalfView.bringToFront();
		}
	}
	
	/**
	 * Hides both views and starts a new load for each with a plain request that has no test
	 * devices. Both views must exist, otherwise this throws NullPointerException.
	 */
	public static void hideAd()
	{
		adView.setVisibility(View.GONE);
		adView.loadAd(new AdRequest.Builder().build());
		
		adHalfView.setVisibility(View.GONE);
		adHalfView.loadAd(new AdRequest.Builder().build());
	}
	
	
	/**
	 * Builds the medium-rectangle view hidden, loads it and attaches it centred on the left edge;
	 * it stays GONE until showHalfAd or showAd reveals it.
	 */
	public static void createHalfAd()
	{
		adHalfView = new AdView(activity);
		adHalfView.setAdUnitId(AdId);
		adHalfView.setAdSize(AdSize.MEDIUM_RECTANGLE);
		adHalfView.refreshDrawableState();
		FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL|Gravity.LEFT);	   
	    AdRequest.Builder adbuilder = new AdRequest.Builder();
	    
	    if(BANNER_TEST_DEVICE)
	    {
	    	// Fixed test-device ids; requestFullAd passes this same list plus one extra id.
	    	adbuilder.addTestDevice("CF950D73EE7D05BD640A5CF2A971D4F6");
			adbuilder.addTestDevice("66F7BA6B73ED46299A2FEBD65635ACFF");
			adbuilder.addTestDevice("B64ED9DB0C2AE09544BE40E0A59EA1C3");
			adbuilder.addTestDevice("2B9AA9EC34EEA729B0BD6BDC36F13667");
			adbuilder.addTestDevice("A919516918C61880DAEB475BB63EC4B6");
			adbuilder.addTestDevice("BFBA061429A071409306776013CF1983");
			adbuilder.addTestDevice("87310EE5C4D387D29E67C5AE4FAF443F");
			adbuilder.addTestDevice("4A70CDB1860EEBEC58F35C365B415CC0");
			adbuilder.addTestDevice("1D86A2AD62743DB09E53DC49917177CA");
			adbuilder.addTestDevice("5E5AA659F254454B8596FBC84EBC4AF5");
			adbuilder.addTestDevice("93BCABAB8C8B2761E4E3334DF3118DCB");
			adbuilder.addTestDevice("348524C10FF83A82E72CD5F5839607D0");
			adbuilder.addTestDevice("73CDDB8CD15B4E851094D8371F003B71");
			adbuilder.addTestDevice("257F6AB701173F8EA1B2F632FCC28CE5");
			adbuilder.addTestDevice("BBA517D3742B2ED52AAAC528CA0130F4");
			adbuilder.addTestDevice("B52A607F2BAEAC14BFBA34866AA1B93D");
			adbuilder.addTestDevice("EBE42D1AE16D393B5DF9E88C328FF02D");
			adbuilder.addTestDevice("4A6A51B5A29D347B40755D935A0CF075");
			adbuilder.addTestDevice("B47D65D7DE10EF6FFD2CDD5F4F0A2281");
			adbuilder.addTestDevice("48760399760CC371D3610CA57AD017AC");
			adbuilder.addTestDevice("A919516918C61880DAEB475BB63EC4B6");
			adbuilder.addTestDevice("54AC0218A52ED77D9F2240FC8726987A");
			adbuilder.addTestDevice("BFBA061429A071409306776013CF1983");
			adbuilder.addTestDevice("C74F972F44D5867464AF02CF3D4EA9AC");
			adbuilder.addTestDevice("09D29EA2F6E2A98AB06A4BF72C2144A4");
			adbuilder.addTestDevice("9EB3135A2C50D68BE301113E3019F1D7");
			adbuilder.addTestDevice("4C0316DF76D76754FECC91485E2CE2D7");
			adbuilder.addTestDevice("88CF504319A94FF9D1C2237188F40075");
			adbuilder.addTestDevice("5F5E1196BA9406C419F00A6BC6C7D478");
			
	        String android_id = Settings.Secure.getString(activity.getContentResolver(),
	        Settings.Secure.ANDROID_ID); 
	
	        String deviceId = md5(android_id).toUpperCase();
	        
	        adbuilder.addTestDevice(deviceId);
	    	
	    }
	
	  	AdRequest request = adbuilder.build();
	  	adHalfView.setVisibility(View.GONE);
	  	adHalfView.loadAd(request);
		activity.addContentView(adHalfView,adViewLayoutParams);
	}
	
	/**
	 * Reveals the medium rectangle at centre-left; needs createHalfAd to have run first.
	 */
	public static void showHalfAd()
	{
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL|Gravity.LEFT);
		adHalfView.setLayoutParams(params);
		
		adHalfView.setVisibility(View.VISIBLE);
		adHalfView.bringToFront();
	}
	
	/**
	 * Unlike hideAd, this leaves adView untouched; the reload starts a new ad for the next reveal.
	 */
	public static void hideHalfAd()
	{
		adHalfView.setVisibility(View.GONE);
		adHalfView.loadAd(new AdRequest.Builder().build());
	}
	
	
	/**
	 * Creates the single interstitial and starts its first load; calling it again replaces
	 * interstitialAd and its listener.
	 */
	public static void createFullAD()
	{	
		if(FULLADON == false)
			return;

		
		interstitialAd = new InterstitialAd(activity);
		interstitialAd.setAdUnitId(FullAdID);
		  // 전면 광고 이벤트 리스너 (선택사항)
		interstitialAd.setAdListener(new AdListener() {
				
			@Override
	        public void onAdClosed() {
	            super.onAdClosed();
	       
	            // Starting the next load as soon as an ad closes lets later showFullAd calls work
	            // without calling createFullAD again.
	            requestFullAd();
	        }
	            @Override
	        public void onAdFailedToLoad(int errorCode) {
	            super.onAdFailedToLoad(errorCode);
	        }
	            @Override
	        public void onAdLeftApplication() {
	            super.onAdLeftApplication();
	        }
	            @Override
	        public void onAdOpened() {
	            super.onAdOpened();
	        }
	            @Override
	            public void onAdLoaded() {
	                super.onAdLoaded();
	            }
	        });
		
		// First load; showFullAd does nothing until this load finishes.
		requestFullAd();
	}

	/**
	 * Does nothing until createFullAD has set interstitialAd; each call builds a fresh request.
	 */
	public static void requestFullAd()
	{
		if(interstitialAd != null)
		{
			AdRequest.Builder adbuilder = new AdRequest.Builder();
		    
	        adbuilder.addTestDevice("CF950D73EE7D05BD640A5CF2A971D4F6");
            adbuilder.addTestDevice("66F7BA6B73ED46299A2FEBD65635ACFF");
            adbuilder.addTestDevice("B64ED9DB0C2AE09544BE40E0A59EA1C3");
            adbuilder.addTestDevice("2B9AA9EC34EEA729B0BD6BDC36F13667");
            adbuilder.addTestDevice("A919516918C61880DAEB475BB63EC4B6");
            adbuilder.addTestDevice("BFBA061429A071409306776013CF1983");
            adbuilder.addTestDevice("87310EE5C4D387D29E67C5AE4FAF443F");
            adbuilder.addTestDevice("4A70CDB1860EEBEC58F35C365B415CC0");
            adbuilder.addTestDevice("1D86A2AD62743DB09E53DC49917177CA");
            adbuilder.addTestDevice("5E5AA659F254454B8596FBC84EBC4AF5");
            adbuilder.addTestDevice("93BCABAB8C8B2761E4E3334DF3118DCB");
            adbuilder.addTestDevice("348524C10FF83A82E72CD5F5839607D0");
            adbuilder.addTestDevice("73CDDB8CD15B4E851094D8371F003B71");
            adbuilder.addTestDevice("257F6AB701173F8EA1B2F632FCC28CE5");
            adbuilder.addTestDevice("BBA517D3742B2ED52AAAC528CA0130F4");
            adbuilder.addTestDevice("B52A607F2BAEAC14BFBA34866AA1B93D");
            adbuilder.addTestDevice("EBE42D1AE16D393B5DF9E88C328FF02D");
            adbuilder.addTestDevice("4A6A51B5A29D347B40755D935A0CF075");
            adbuilder.addTestDevice("B47D65D7DE10EF6FFD2CDD5F4F0A2281");
            adbuilder.addTestDevice("48760399760CC371D3610CA57AD017AC");
            adbuilder.addTestDevice("A919516918C61880DAEB475BB63EC4B6");
            adbuilder.addTestDevice("54AC0218A52ED77D9F2240FC8726987A");
            adbuilder.addTestDevice("BFBA061429A071409306776013CF1983");
            adbuilder.addTestDevice("C74F972F44D5867464AF02CF3D4EA9AC");
            adbuilder.addTestDevice("09D29EA2F6E2A98AB06A4BF72C2144A4");
            adbuilder.addTestDevice("9EB3135A2C50D68BE301113E3019F1D7");
            adbuilder.addTestDevice("4C0316DF76D76754FECC91485E2CE2D7");
            adbuilder.addTestDevice("88CF504319A94FF9D1C2237188F40075");
            adbuilder.addTestDevice("5F5E1196BA9406C419F00A6BC6C7D478");
            

            // This id is present only in this list, not in createHalfAd's.
            adbuilder.addTestDevice("A5977CBC1172A86EB35A81A1650B84C0");
            
		    String android_id = Settings.Secure.getString(activity.getContentResolver(),
		                Settings.Secure.ANDROID_ID); 

		        String deviceId = md5(android_id).toUpperCase();
		        
		        adbuilder.addTestDevice(deviceId);
			
		  	AdRequest request = adbuilder.build();
			interstitialAd.loadAd(request);
		}
	}
	
	/**
	 * Shows the interstitial only once it has loaded; otherwise it returns without any sign, so
	 * callers cannot tell whether an ad appeared.
	 */
	public static void showFullAd()
	{
		if(interstitialAd != null && interstitialAd.isLoaded())
		{
           	interstitialAd.show();
		    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);	           
		} //활성화된 광고가 있다면?
	}
	
	/**
	 * Returns the 32-character lower-case hex MD5 of s, encoded with the platform default charset.
	 * Callers upper-case it. If MD5 is unavailable it logs and returns an empty string; a null s,
	 * as when the device gives no ANDROID_ID, also gives an empty string.
	 */
	public final static String md5(final String s)
    {
        if (s == null)
            return "";
        try
        {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
 
            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++)
            {
                // Masking with 0xFF undoes sign extension: byte -1 becomes 255 and gives "ff"
                // instead of "ffffffff".
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                // Pads single-digit values, so 10 gives "a" and then "0a", and every byte
                // contributes exactly two characters.
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();
 
        } catch (NoSuchAlgorithmException e) {
            Log.e("ADD TEST DEVICE", "ADD TEST DEVICE ERROR!!");
        }
 
        // Reached only after the catch block has run.
        return "";
    }
}
