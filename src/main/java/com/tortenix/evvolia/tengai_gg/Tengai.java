/*
 * Main activity of a Cocos2d-x game that connects the native game code to Android services: ads,
 * Google Play Games, Facebook, Google Analytics, store pages, permissions and dialogs. Most static
 * methods are called with no activity at hand; they wrap a request code (and sometimes arguments)
 * in a Message and post it to the static handler, whose handleMessage runs on the main thread and
 * does the work there. Results go back to native code through JniTengai callbacks, either straight
 * from handleMessage or later from onActivityResult, the Play Games sign-in callbacks and the
 * Facebook session callback. The statics mAct, appActivity, mContext and handler are filled in by
 * onCreate, so every static entry point that touches them needs onCreate to have run first. A
 * pending Facebook command is kept in nFacebookCmd and cleared once its result has been reported.
 */
package com.tortenix.evvolia.tengai_gg;

import android.Manifest;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.tortenix.evvolia.JniMethods;
import com.tortenix.evvolia.JniTengai;
import com.tortenix.evvolia.StringTable;
import com.brirotro.pluginmgr.PluginManager;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.LoggingBehavior;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.google.ads.conversiontracking.AdWordsAutomatedUsageReporter;
import com.google.ads.conversiontracking.AdWordsRemarketingReporter;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.games.Games;
import com.brirotro.plugin.support.GameHelper;
import com.evvolia.door.FileUtil;
import com.evvolia.door.callShop;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * Uses isSignedIn, getApiClient, getGameHelper, beginUserInitiatedSignIn, signOut and getPlayerID,
 * which are inherited, and overrides onSignInSucceeded and onSignInFailed so that sign-in results
 * reach native code.
 */
public class Tengai extends Cocos2dxActivity {
	
	/**
	 * Hands the URL to whatever app handles ACTION_VIEW. If no app can open it, startActivity
	 * throws ActivityNotFoundException, and nothing here catches it. The HANDLER_FACEBOOK case
	 * uses this method.
	 */
	public void startWebBrowser(String strUrl) {
		Uri uri = Uri.parse(strUrl);
		Intent it = new Intent(Intent.ACTION_VIEW,uri);
		startActivity(it);
	}
	
    /**
     * Static reference to the running activity, set in onCreate. terminateApp uses it to build the
     * restart alarm.
     */
    public static Activity appActivity;	
	
	/**
	 * Each value is a msg.what code for handleMessage. Codes that appear as case labels must stay
	 * distinct, because duplicate labels in the switch do not compile.
	 */
	private static final int HANDLER_JNI_LOGOUT 			= 	1;
	private static final int HANDLER_JNI_CHECKLOGIN 		= 	2;
	private static final int HANDLER_JNI_SETSCORE 			= 	3;
	private static final int HANDLER_JNI_ENDGAME 			= 	4;
	private static final int HANDLER_JNI_SETUSERINFO 		= 	5;
	private static final int HANDLER_JNI_SENDINVITEMSG	 	= 	6;
	private static final int HANDLER_JNI_FRANKING 			= 	7;
    private static final int HANDLER_JNI_ADMOB_SHOW_FULLAD = 8;
    private static final int HANDLER_JNI_ADMOB_SHOW_BANNERAD = 9;
    private static final int HANDLER_JNI_ADMOB_SHOW_MEDIUMAD = 10;
    private static final int HANDLER_ADMOB_REINIT		 	= 	20;
    private static final int HANDLER_JINI_ADMOB_HIDE_BANNERAD = 21;		

	private static final int HANDLER_JINI_NORMAL_SHOWTOAST 	= 100;
	
	private static final int	HANDLER_GOOGLEPLUS_LOGIN			=	50;
	private static final int	HANDLER_GOOGLEPLUS_LOGOUT			=	51;	
	private static final int	HANDLER_GOOGLEPLUS_LEADERBOARD		=	52;
	private static final int	HANDLER_GOOGLEPLUS_ACHIEVEMENT		=	53;	
	private static final int	HANDLER_GOOGLEPLUS_LEADERBOARD_UPDATE	=	54;
	private static final int	HANDLER_GOOGLEPLUS_ACHIEVEMENT_UPDATE		=	55;
	private static final int	HANDLER_GOOGLEPLUS_CHECKSIGNIN		= 	56;
	private static final int	HANDLER_SHOW_LOADING				=	57;
	private static final int	HANDLER_HIDE_LOADING				=	58;
	private static final int	HANDLER_GOOGLEPLUS_GETSCORE			= 	60;
	private static final int	HANDLER_JNI_MOREGAMES				=	33;
	private static final int	HANDLER_JNI_MOREGAMES_GAMECALL		=	34;
	private static final int	HANDLER_GOOGLE_SHARE 				= 	140;
	private static final int 	HANDLER_ENFORCE_UPDATE				=	32;
	private static final int 	HANDLER_DONOT_UPDATE				=	30;
	private static final int 	HANDLER_SELECTED_UPDATE				=	31;
	private static final int 	HANDLER_JNI_INSTALL1945				=	35;
	private static final int 	HANDLER_FACEBOOK					=	73;
	private static final int 	HANDLER_FACEBOOK_LOGIN				=	70;
	private static final int 	HANDLER_FACEBOOK_POSTING			=	71;
	private static final int 	HANDLER_FACEBOOK_OPENREQ			=	72;	
	private static final int 	HANDLER_PURCHASE_ITEM				=	40;
	private static final int	HANDLER_CALL_COMMENT 				= 	110;
	private static final int	HANDLER_CALL_BANNER_1945_2 				= 	111;
	private static final int	HANDLER_REMARKETING_CONVERSION = 130;
	private static final int 	HANDLER_CHECK_ROOTING				=	120;
	private static final int 	HANDLER_APP_PERMISSION = 200;
	private static final int 	HANDLER_GOOGLEACCOUNT = 300;

    public static final String msExtraName = "_ITEMCODE";
    public static String mNotify = null;
    public static final String GAMEID = "1165";
	
    private static String mProductId = null;
    /**
     * Same object as appActivity, but typed as Tengai so static code can reach instance members
     * such as mItemIdx, and use the activity as the context for dialogs and toasts.
     */
    public static Tengai mAct = null;
    public static int mAchieveIndex = 0;
    public static int mAchieveScore = 0;
    public static int mLeaderIndex = 0;
    public static int mLeaderScore = 0;
	public static int mUpdateType = 0;
	
	/**
	 * Command codes passed as the first argument of JniTengai.setFacebookResult and stored in
	 * nFacebookCmd. The value -1 in nFacebookCmd means no command is pending.
	 */
	public static int FACEBOOK_LOGIN = 0;
	public static int FACEBOOK_LOGOUT = 1;
	public static int FACEBOOK_POSTING = 2;
	
	public static boolean FORCEUPDATE = false;
	
	public static int mCountry = -1;
	private ConnectivityManager g_netManager;
	
	/**
	 * Filled in by onCreate and returned as they are by the matching Get methods. Each is null if
	 * a getter runs before onCreate or if the try block in onCreate fails before reaching its
	 * assignment.
	 */
	public static String m_strPhoneNo = null;
	public static String m_strCountryCode = null;
	public static String m_strLanguage = null;
	public static String m_strAppVersion = null;
	
	/**
	 * Sign-in flag reported to native code as 1 or 0. It is refreshed by the CHECKSIGNIN, LOGOUT
	 * and score/achievement update cases in handleMessage.
	 */
	public static int m_googleSignedin = 0;	
	
	
	/**
	 * Static so the static JNI entry points can post to it. It is null until the end of onCreate,
	 * and a sendMessage call before then throws NullPointerException.
	 */
	private static Handler handler;

	/**
	 * Request code for the leaderboard and achievement screens. onActivityResult turns any result
	 * with this code into JniTengai.onGoogleViewClose(1).
	 */
	static final int RC_UNUSED = 5001;
	
	/**
	 * Application context, not the activity, kept for the AdWords reporter calls made from static
	 * methods.
	 */
	private static Context mContext;
	/**
	 * Conversion id passed to both AdWords calls: the automated usage reporting in onCreate and
	 * the remarketing report.
	 */
	public static final String REMARKETING_ACCOUNT_CONVERSION_ID = "YOUR_CONVERSION_ID";

	
	public static String shopURL = null;
	
	Tracker mTracker = null;
	
	/**
	 * Creates the tracker on first use from the ga_trackingId string resource and reuses it after
	 * that. The method is synchronized so that two threads calling it at the same time still
	 * create only one tracker.
	 */
	synchronized Tracker getTracker() {
		if (mTracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			mTracker = analytics.newTracker(getResources().getString(R.string.ga_trackingId));
		}
		return mTracker;
	}
	
	/**
	 * Called when the activity is first created.
	 */
    @Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come first: Android requires the super call in onCreate and throws if it is
		// missing.
		super.onCreate(savedInstanceState);

		
		PluginManager.init(this);
		
		//google sign-in 
		GameHelper gamehelper = getGameHelper();
		// When the player is not already signed in, automatic connection on start is turned off,
		// so the Play Games connection waits until native code calls GoogleLogin.
		if (gamehelper != null)
		{
			if (!isSignedIn())
				gamehelper.setConnectOnStart(false);			
		}

		
		mContext = getApplicationContext();
		
		//check rooting
		if(CHECK_ROOTING){
		      try {
		   		   Runtime.getRuntime().exec("su");
		    	   
		    	   AlertDialog.Builder alert_confirm = new AlertDialog.Builder(this);				    	   
			       alert_confirm.setMessage(getResources().getString(R.string.msg_rooting)).setCancelable(false).setPositiveButton("Confirm",
			          new DialogInterface.OnClickListener() {
			          public void onClick(DialogInterface dialog, int which) {
							finish();	
							System.exit(0);
			          }
			       });
			       AlertDialog alert = alert_confirm.show();		                    			    	   
		       }
		       catch(Exception e){
		    	   
		       }
			
			// createFiles builds File objects for the four paths, and the array is passed as the
			// varargs parameter of checkRootingFiles.
			boolean isRootingFlag = checkRootingFiles(createFiles(RootFilesPath));
			
		      if(isRootingFlag == true){
			       AlertDialog.Builder alert_confirm = new AlertDialog.Builder(this);
			       alert_confirm.setMessage(getResources().getString(R.string.msg_rooting)).setCancelable(false).setPositiveButton("Confirm",
			          new DialogInterface.OnClickListener() {
			          public void onClick(DialogInterface dialog, int which) {
							finish();	
							System.exit(0);
			          }
			       });
			       AlertDialog alert = alert_confirm.show();		                    			    	   
		      }
		}		
		
		
		
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// Both statics are set here, before any JNI call can reach code that reads them.
		appActivity = this;
		mAct = this;
		g_netManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

		Intent intent = getIntent();
		String action = intent.getAction();
		// The package name serves as the SharedPreferences file name, as the key of the win/lose
		// string, and as the package for resource lookups in handleMessage.
		mPackageName = getApplication().getPackageName();

		//Facebook
		Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);		
        // Reuses an active session if there is one. Otherwise it restores the session from saved
        // state, or creates a new one. A session whose token was loaded from the cache is reopened
        // for reading straight away, without login UI.
        Session session = Session.getActiveSession();
        if (session == null) {
            if (savedInstanceState != null) {
                session = Session.restoreSession(this, null, statusCallback, savedInstanceState);
            }
            if (session == null) {
                session = new Session(this);
            }
            Session.setActiveSession(session);
            if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
                session.openForRead(new Session.OpenRequest(this).setCallback(statusCallback));
            }
        }
        
        // Built with the same statusCallback, so login changes seen by the lifecycle helper reach
        // SessionStatusCallback too. The lifecycle methods below forward to it.
        uiHelper = new UiLifecycleHelper(this, statusCallback);
        uiHelper.onCreate(savedInstanceState);
        
        if (session.isOpened())
        	m_bFacebookLoggedin = true;
        else
        	m_bFacebookLoggedin = false;

		
		//win,lose reading 
		try {
			// The stored value has the form "win,lose": "12,3" gives mWin 12 and mLose 3. With
			// "7", mWin becomes 7, the second index throws, and mLose stays 0. A missing value
			// leaves both counters at 0, and any parse error is swallowed.
			SharedPreferences sp = getSharedPreferences(mPackageName, Context.MODE_PRIVATE);
			String strCloudData = sp.getString(mPackageName, "");
			if (strCloudData.length() > 0)
			{
				String[] strSplit = strCloudData.split(",");
				mWin = Integer.parseInt(strSplit[0]);
				mLose = Integer.parseInt(strSplit[1]);
			}
		} catch (Exception e1) {
		}
		
		// Sends an app-start event, then a screen view under a fixed screen name. The name has to
		// be set before the screen view is sent for the hit to carry it.
		getTracker().send(new HitBuilders.EventBuilder().setCategory("App Event").setAction("Analytics Start").build());
		

		getTracker().setScreenName("MX MAIN ACTIVITY");
		getTracker().send(new HitBuilders.ScreenViewBuilder().build());
		

		AdWordsAutomatedUsageReporter.enableAutomatedUsageReporting(
				mContext, REMARKETING_ACCOUNT_CONVERSION_ID);
		
		
		if(FORCEUPDATE == true)
		{
			
		   try {
			   
			   new Thread(new Runnable() {
		            @Override
						    public void run() { 
								        if(FileUtil.isNetworkConnected(Tengai.this)){
									        
								        	String current_version="";
										        
									        PackageInfo pi;
									        try {
												    pi = getPackageManager().getPackageInfo(getPackageName(), 0);
												    current_version = Integer.toString(pi.versionCode);
											        
											    } catch (PackageManager.NameNotFoundException e) {
										            
										    }	
									             
										    							       		                    	
								        }
								}
			   });
			   		   
		   }
		   catch(Exception e){
			   	e.printStackTrace();  
		   }	
		   
		}	  		
		 
		 
		// Any exception here skips the rest of the block, including the agreement check sent to
		// native code. The handler creation after the block still runs.
		try {
			
			if (FileUtil.isNetworkConnected(this)) {
			} else {

			}
			
			new String(); 
	    	new String();
	        
	        		        
	        TelephonyManager mng = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
	        
	        
	        Locale locale = this.getResources().getConfiguration().locale;     
	        m_strLanguage = Locale.getDefault().getLanguage();
	        
	        m_strCountryCode = mng.getNetworkCountryIso();  
	        
	        mng.getSimCountryIso();
	      
	        // A fixed run of zeros, not read from the device. GetPhoneNumber returns this value.
	        m_strPhoneNo = "00000000000";
	        
	        PackageInfo pi = this.getPackageManager().getPackageInfo(getPackageName(), 0);	
		    
			getApplication().getPackageName();
		    
		    // versionCode as a decimal string, returned by GetAppVersion.
		    m_strAppVersion = Integer.toString(pi.versionCode);
		    

		    
		    //agreement
		    if ( m_strLanguage.equals("kr") || m_strLanguage.equals("ko") )
		    {
			    AgreedPersonInfo.openAgreedDialog(this, null);		    	
			    AgreedUseInfo.openAgreedDialog(this, null);
		    }

			if (isSignedIn() == true)
				m_googleSignedin = 1;
			else
				m_googleSignedin = 0;
			
			
			// The value finally passed to native code depends only on the language: false for the
			// two codes checked above and true for every other language.
			m_bAgreed = AgreedUseInfo.checkAgreed(appActivity);	
			
			if ( m_strLanguage.equals("kr") || m_strLanguage.equals("ko") )
			{
				m_bAgreed = false;
			}
		    else
		    {
		    	m_bAgreed = true;
		    }
			
			JniTengai.getAgreedCheck(m_bAgreed);				

		    
		} catch (Exception e) {

			e.printStackTrace();

		}
		

		// Created on the main thread, since onCreate runs there, so the no-argument constructor
		// ties it to the main looper. That is why every posted request runs on the UI thread.
		handler = new handler();


	}


	/**
	 * REQUEST_CODE_PICK_ACCOUNT is the account picker started for HANDLER_GOOGLEACCOUNT. A cancel passes an
	 * empty account name to native code.
	 */
	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent intent) {	
		if (requestCode == REQUEST_CODE_PICK_ACCOUNT)
		{
			if (responseCode == Activity.RESULT_OK)
			{
		         // The picker returns the chosen account name under
		         // AccountManager.KEY_ACCOUNT_NAME, and it goes to native code unchanged.
		         String accountName = intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
		         
		         JniTengai.setGoogleAcount(accountName);
		    }
			else if (responseCode == Activity.RESULT_CANCELED)
			{
		         // The account picker dialog closed without selecting an account.
				JniTengai.setGoogleAcount("");
		    }
		}

		// Plugins get the result first. The base class sees it only when no plugin claims it.
		if( !PluginManager.onActivityResult(requestCode, responseCode, intent) )
			super.onActivityResult(requestCode, responseCode, intent);		

		// Request code 9001 always reaches the base class, even when a plugin claimed it above.
		if (requestCode == 9001)
		{
			super.onActivityResult(requestCode, responseCode, intent);			
		}		
		
		
	    
	    // Any cancelled result, whatever the request code,
	    // reports failure for the pending Facebook command, which may be -1 when none is pending.
	    if (responseCode == Activity.RESULT_CANCELED) {
	    	JniTengai.setFacebookResult(nFacebookCmd, 0);	    	
	    }		
	    
	    // Reported on any response code, so native code learns the leaderboard or achievement
	    // screen closed even when the user backed out.
	    if (requestCode == RC_UNUSED){
	    	JniTengai.onGoogleViewClose(1);
	    }
	    
	    // onCreate always sets an active session, so this forwards the result and lets a Facebook
	    // login started by doFacebookLogin complete and trigger SessionStatusCallback.
	    Session.getActiveSession().onActivityResult(this, requestCode, responseCode, intent);
	    
	    // Results from a native Facebook share dialog are reported as posting commands: 1 on
	    // completion, 0 on error.
	    uiHelper.onActivityResult(requestCode, responseCode, intent, new FacebookDialog.Callback() {
	        @Override
	        public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
	        	Log.d("Tengai", "Posting error");
	        	JniTengai.setFacebookResult(FACEBOOK_POSTING, 0);	        	
	        }

	        @Override
	        public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
	        	Log.d("Tengai", "Posting success");
	        	JniTengai.setFacebookResult(FACEBOOK_POSTING, 1);	        	
	        }
	    });			    
	}

	
	@Override 
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    
	    // Saves only on API levels above 10. The saved session is what Session.restoreSession
	    // reads back in onCreate after the activity is recreated.
	    if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
	    {
	    	Session session = Session.getActiveSession();
	        if (session != null) {
	            Session.saveSession(session, outState);
	        }
	        uiHelper.onSaveInstanceState(outState);	    	
	    }
	}	
	
	@Override
    public void onSignInFailed() {
		Log.d("JNICall", "google sign in failed");
		JniTengai.getGoogleSignResult(0);		
    }


    @Override
    public void onSignInSucceeded() {
    	Log.d("JNICall", "google sign in succeeded");
    	JniTengai.getGoogleSignResult(1);
    }	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// The plugin manager and the Facebook helper are forwarded each lifecycle step after the
		// super call, in the same order in every method below.
		PluginManager.onResume();	    
	    uiHelper.onResume();
	}

	@Override
	public void onStop() {		
		super.onStop();
		PluginManager.onStop();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}
	
	@Override
	public void onStart() {		
		super.onStart();
		PluginManager.onStart(); 
	}



	@Override
	public void onPause() {
		super.onPause();
		PluginManager.onPause();
		uiHelper.onPause();		
		
		
	}

	
    @Override
    protected void onDestroy() {
		super.onDestroy();
		PluginManager.onDestroy();
		uiHelper.onDestroy();
    }

    
    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
    	// The arguments are red 5, green 5... precisely: red 5, green 6 and blue 5 bits, no alpha,
    	// a 16-bit depth buffer and an 8-bit stencil buffer.
    	Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
    	// Tengai should create stencil buffer
    	glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
    	
    	// Plugins get the GL view so they can run work on its rendering thread.
    	PluginManager.setGLSurfaceView(glSurfaceView);
		
    	return glSurfaceView;
    }
    
    static {
        // Runs when the class loads, before any native method such as nativeEndGame can be called.
        System.loadLibrary("cocos2dcpp");
    }


	
		public static void MoreGames() {
	        // Posts to the main-thread handler, so the store search starts on the UI thread
	        // whatever thread calls this. Handler.sendMessage may be called from any thread.
	        Message msg = new Message();
			msg.what = HANDLER_JNI_MOREGAMES;
			handler.sendMessage(msg);
	        Log.d("JNICall", "moregames");  
		}

		public static void GameCall(String strGame) {
	        Message msg = new Message();
			msg.what = HANDLER_JNI_MOREGAMES_GAMECALL;
			// The package name travels in msg.obj, and the handler opens the store page built for
			// it by callShop.shopProductGoogle.
			msg.obj = strGame;
			handler.sendMessage(msg);
		}
	
		/**
		 * Shares its handler case with JniCallBanner_1945_2: the named package is launched if it
		 * is installed, and its store page is opened otherwise.
		 */
		public static void install1945() {
			Message msg = new Message();
			msg.what = HANDLER_JNI_INSTALL1945;
			handler.sendMessage(msg);
		}
		
		
		/**
		 * Returns the static as it is. It is null unless something has assigned it.
		 */
		public static String GetNotice() {
			return mNotify;
		}
		
		public static String GetPhoneNumber() {
			return m_strPhoneNo;
		}
		public static String GetCountryCode() {
			return m_strLanguage;
		}	
		public static String GetAppVersion() {
			return m_strAppVersion;
		}
		
		
		
		/**
		 * Returns immediately. The account name reaches native code later through
		 * JniTengai.setGoogleAcount, as an empty string if the picker is cancelled.
		 */
		public static void GetGoogleAccount() {
	        Message msg = new Message();
			msg.what = HANDLER_GOOGLEACCOUNT;
			handler.sendMessage(msg);			
		}
		
		public static void GameUpdate(String strGame) {
	        Message msg = new Message();
			msg.what = HANDLER_ENFORCE_UPDATE;
			msg.obj = strGame;
			handler.sendMessage(msg);
		}	
	
		/**
		 * Returns 0 in every case.
		 */
		public static int GetAppUpdate() {
			return 0;
		}
		
		/**
		 * The refresh is only queued, so the returned value is the flag as it stood before that
		 * refresh. The fresh value reaches native code afterwards through
		 * JniTengai.getGoogleSignResult.
		 */
		public static int GoogleCheckLogin() {
			Message msg = new Message();
			msg.what = HANDLER_GOOGLEPLUS_CHECKSIGNIN;
			handler.sendMessage(msg);			
			return m_googleSignedin;
		}
		

	   /**
	    * The outcome comes back through onSignInSucceeded or onSignInFailed, not from this call.
	    */
	   public static void GoogleLogin() {
		   	
			Message msg = new Message();
			msg.what = HANDLER_GOOGLEPLUS_LOGIN;
			handler.sendMessage(msg);
		} 

		/**
		 * The handler does anything only when the player is signed in. If not, no result is sent
		 * back to native code.
		 */
		public static void GoogleLogout() {
			Message msg = new Message();
			msg.what = HANDLER_GOOGLEPLUS_LOGOUT;
			handler.sendMessage(msg);
		}	
		
		/**
		 * Both screens open only when signed in, and they use RC_UNUSED so that closing them is
		 * reported from onActivityResult.
		 */
		public static void GoogleLeader() {
			Message msg = new Message();
			msg.what = HANDLER_GOOGLEPLUS_LEADERBOARD;
			handler.sendMessage(msg);
		}
		
		public static void GoogleAchieve() {
			Message msg = new Message();
			msg.what = HANDLER_GOOGLEPLUS_ACHIEVEMENT;
			handler.sendMessage(msg);
		}
		
        /**
         * nType 1 sends the leaderboard pair, and any other value sends the achievement pair. For
         * example, (1, 2, 5000, 0, 0) submits 5000 to the leaderboard named by
         * StringTable.LEADER_TABLE[2]. The index must be within the table, or the handler throws
         * on the UI thread.
         */
        public static void GoogleGameUpdate(int nType, int leaderIndex, int leaderScore, int archieveIndex, int archieveScore) {
        	Message msg = new Message();
        	if (nType == 1)
        	{
	        	msg.what = HANDLER_GOOGLEPLUS_LEADERBOARD_UPDATE;
	        	msg.arg1 = leaderIndex;
	        	msg.arg2 = leaderScore;
        	}
        	else
        	{
	        	msg.what = HANDLER_GOOGLEPLUS_ACHIEVEMENT_UPDATE;
	        	msg.arg1 = archieveIndex;
	        	msg.arg2 = archieveScore;        		
        	}
			handler.sendMessage(msg);
		}	
        
		public static void GoogleShare() {
			Message msg = new Message();
			msg.what = HANDLER_GOOGLE_SHARE;
			handler.sendMessage(msg);
		}

        /**
         * Opens a share chooser for plain text that carries this app's store link. A failure to
         * start the chooser is printed and otherwise ignored.
         */
        public void shareGoogle() {
        		try {
		    	    Intent i = new Intent(Intent.ACTION_SEND);         // ACTION_SEND 액션
		            i.setType("text/plain");
		            i.putExtra(Intent.EXTRA_SUBJECT, "Tengai");            // Extra에 전달할 subject, 받는 대상이 이메일, 메시지함으로 보낼 경우의 제목
		            i.putExtra(Intent.EXTRA_TEXT, "\n\n" + "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n");     // Extra에 전달할 text
		            startActivity(Intent.createChooser(i, "Share via"));   // 공유할 앱을 선택하는 Dialog 출력
		        } catch (Exception e) {
		        	e.printStackTrace();
		        }
		        
		}
		
		public static void PurchaseItem(int itemIdx) {
			// The index is stored on the activity, not in the message, and the handler reads it
			// when the message runs. Two calls before it runs therefore both purchase the later
			// index. Valid indexes are 0 to 4.
			mAct.mItemIdx = itemIdx;
			Message msg = new Message();
			msg.what = HANDLER_PURCHASE_ITEM;
			handler.sendMessage(msg);
		}
		
		public static void JniCallComment() {
			Message msg = new Message();
			msg.what = HANDLER_CALL_COMMENT;
			handler.sendMessage(msg);			
		}
		
		public static void JniCallBanner_1945_2() {
			Message msg = new Message();
			msg.what = HANDLER_CALL_BANNER_1945_2;
			handler.sendMessage(msg);			
		}
		
		
	    /**
	     * Logs at error level twice, once through OWLog and once directly.
	     */
	    public static void ShowAdmobFull()
	    {
	    	OWLog("Admob", "ShowAdmobFull");
	        Message msg = new Message();
	        msg.what = HANDLER_JNI_ADMOB_SHOW_FULLAD;
			handler.sendMessage(msg);
			
	        Log.e("JNICall", "Show AdMob - Full");	        
	    }
	    
	    public static void ShowAdmobBanner()
	    {
	        Message msg = new Message();
	        // Always uses ad index 0 with the standard banner size.
	        msg.arg1 = 0;
	        msg.what = HANDLER_JNI_ADMOB_SHOW_BANNERAD;
			handler.sendMessage(msg);
			
	        Log.d("JNICall", "Show AdMob - banner");	        
	    }	    

	    public static void ShowAdmobBanner2(int idx, int npos)
	    {
	        Message msg = new Message();
	        msg.arg1 = idx;
	        // npos 0 selects AdSize.BANNER, and any other value selects MEDIUM_RECTANGLE. idx is
	        // passed through to JniMethods.showAd unchanged.
	        if (npos == 0)	        
	        	msg.what = HANDLER_JNI_ADMOB_SHOW_BANNERAD;
	        else
	        	msg.what = HANDLER_JNI_ADMOB_SHOW_MEDIUMAD;
	        
			handler.sendMessage(msg);
			
	        Log.d("JNICall", "Show AdMob - banner");	        
	    }	    
		
	    public static void HideAdmobBanner()
	    {
	    	Message msg = new Message();
	        msg.what = HANDLER_JINI_ADMOB_HIDE_BANNERAD;
			handler.sendMessage(msg);
			
	        Log.d("JNICall", "Hide AdMob - banner");		        
	    }	    
		
		
		/**
		 * Both toast methods use the same handler case, which shows msg.obj as a short toast. The
		 * arg1 value set here is not read by that case.
		 */
		public static void ShowToastBuyRuby(String strMsg) {
			Message msg = new Message();
			msg.what = HANDLER_JINI_NORMAL_SHOWTOAST;
			msg.arg1 = 0;
			msg.obj =  strMsg;
			handler.sendMessage(msg);
			
	        Log.d("JNICall", "Show Toast idx(" + 0 +")");						
		}	

		public static void ShowToastBuyGold(String strMsg) {
			Message msg = new Message();
			msg.what = HANDLER_JINI_NORMAL_SHOWTOAST;
			msg.arg1 = 1;
			msg.obj = strMsg;
			handler.sendMessage(msg);
			
	        Log.d("JNICall", "Show Toast idx(" + 0 +")");									
		}		
		
		public static void JniShowLoading() {
			Message msg = new Message();
			msg.what = HANDLER_SHOW_LOADING;
			handler.sendMessage(msg);
		}	
		
		
		public static void JniHideLoading() {
			Message msg = new Message();
			msg.what = HANDLER_HIDE_LOADING;
			handler.sendMessage(msg);
		}			
	
		void ShowLoading() {
			// The flag is set before the dialog opens and cleared only after it closes.
			g_bShowLoading = true;
			CDialog.showLoading(this);
		}
		
		void HideLoading() {
			CDialog.hideLoading();
			g_bShowLoading = false;
		}
		
	    /**
	     * Recreates the full-screen ad, the banner and the medium ad.
	     */
	    public static void JniShowAdMobFull()
	    {
	    	Message msg = new Message();
	        msg.what = HANDLER_ADMOB_REINIT;
			handler.sendMessage(msg);			
	    }	    
		
		/**
		 * Runs synchronously on the caller's thread through mAct, so onCreate must already have
		 * run. It returns true when Wi-Fi or mobile data is CONNECTED or CONNECTING. Other network
		 * types are not checked, and a null NetworkInfo, returned for an unsupported type, counts
		 * as not connected.
		 */
		public static boolean doCheckNetworkStatus() {
		    ConnectivityManager connectivity = (ConnectivityManager)mAct.getSystemService(mAct.CONNECTIVITY_SERVICE);
		    boolean bRet = false;  // 초기값

		    NetworkInfo wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		      if(wifi != null){
		        NetworkInfo.State state = wifi.getState();
		        if( (state == NetworkInfo.State.CONNECTED) || (state == NetworkInfo.State.CONNECTING)){
		          bRet = true;
		        }
		      }

		      NetworkInfo mobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		      if(mobile != null){
		        NetworkInfo.State s = mobile.getState();
		        if( (s == NetworkInfo.State.CONNECTED) || (s == NetworkInfo.State.CONNECTING)){	
		          bRet = true;
		        }
		      }
		    return bRet;
		}

		public static int JniCheckNetworkStatus(){
		    // Converts the boolean to 1 or 0 for native code.
		    if(doCheckNetworkStatus())
		    	return 1;
		    else 
		    	return 0;

			}

		public static void JniFacebook() {			
			Message msg = new Message();
			msg.what = HANDLER_FACEBOOK;
			handler.sendMessage(msg);
		}	
		
		/**
		 * 1 logs in. Any other value logs out.
		 */
		public static void JniFacebookLogin(int nLogin) {			
			Message msg = new Message();
			msg.what = HANDLER_FACEBOOK_LOGIN;
			msg.arg1 = nLogin;
			handler.sendMessage(msg);
		}

		public static void JniFacebookPosting() {			
			Message msg = new Message();
			msg.what = HANDLER_FACEBOOK_POSTING;
			handler.sendMessage(msg);
		}	

		/**
		 * Answered directly from the active session, without going through the handler.
		 */
		public static int JniIsFacebookLoggedin() {
			if (isFacebookLoggedin())
				return 1;
			else
				return 0;
		}		

		
		/**
		 * The handler shows a confirmation dialog. Only Confirm calls nativeEndGame, and Cancel
		 * just closes the dialog.
		 */
		public static void JniEndGame() {
			Message msg = new Message();
			msg.what = HANDLER_JNI_ENDGAME;
			handler.sendMessage(msg);
		}

		public static void JniCheckRooting() {
			Message msg = new Message();
			msg.what = HANDLER_CHECK_ROOTING;
			handler.sendMessage(msg);
		}			
		
		void doFacebookLogin() {

			Session session = Session.getActiveSession();
		    // A session that is neither open nor closed (newly created or with a token loaded) is
		    // opened in place. Otherwise openActiveSession is called with login UI allowed, to
		    // start a new session.
		    if (!session.isOpened() && !session.isClosed()) {
		        session.openForRead(new Session.OpenRequest(this).setCallback(statusCallback));
		    } else {
		        Session.openActiveSession(this, true, statusCallback);
		    }	
		    
		    // Marks login as pending, so SessionStatusCallback reports success once the session
		    // opens, and a cancelled result in onActivityResult reports failure.
		    nFacebookCmd = FACEBOOK_LOGIN;
		    
		}

		void doFacebookLogout() {
			Session session = Session.getActiveSession();
		    if (!session.isClosed()) {
		        // Clearing the token makes the session stop being opened. With FACEBOOK_LOGOUT
		        // pending, SessionStatusCallback then reports success.
		        session.closeAndClearTokenInformation();
		    }		
		    
		    nFacebookCmd = FACEBOOK_LOGOUT;
		}


	    void doSharingPost()
	    {
	    	// Posted as a Runnable, so the dialog is built in a later turn of the main loop, even
	    	// though this already runs on it.
	    	handler.post(new Runnable() {
	    		@Override
	    		public void run() {
	    			Session session = Session.getActiveSession();
	    			if (session != null) {

	    				if (!session.isClosed()) {
	    					List<String> permissions = session.getPermissions();
	    					// If the publish permission is missing, a permission request is
	    					// started, and the feed dialog below is still built and shown in the
	    					// same run.
	    					if (!isSubsetOf(PERMISSIONS, permissions)) {
	    						Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(
	    								mAct, PERMISSIONS);
	    						session.requestNewPublishPermissions(newPermissionsRequest);

	    					}

	    					Bundle params = new Bundle();
	    					params.putString("name", mAct.getString(R.string.app_name));
	    					params.putString("caption", "");
	    					params.putString("description", "Play " + mAct.getString(R.string.app_name));
	    					params.putString("link", "https://play.google.com/store/apps/details?id=" + "com.tortenix.evvolia.tengai_gg");
	    					params.putString("picture", "");

	    					WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(mAct,
	    							Session.getActiveSession(), params)).setOnCompleteListener(
	    									new WebDialog.OnCompleteListener() {

	    										@Override
	    										public void onComplete(Bundle values,
	    												FacebookException error) {
	    											// Only a returned post_id counts as success (1).
	    											// Closing with no post id, the close button and any
	    											// other error all report 0 to native code.
	    											if (error == null) {
	    												// When the story is posted, echo the success
	    												final String postId = values.getString("post_id");
	    												if (postId != null) {
	    													Toast.makeText(mAct, "Posted Successfully.", Toast.LENGTH_SHORT).show();
	    													JniTengai.setFacebookResult(FACEBOOK_POSTING, 1);															
	    												} else {
	    													// User clicked the Cancel button
	    													Toast.makeText(mAct.getApplicationContext(), 
	    															"Publish cancelled.",
	    															Toast.LENGTH_SHORT).show();
	    													JniTengai.setFacebookResult(FACEBOOK_POSTING, 0);

	    												}
	    											} else if (error instanceof FacebookOperationCanceledException) {
	    												// User clicked the "x" button
	    												Toast.makeText(mAct.getApplicationContext(), 
	    														"Publish cancelled.", 
	    														Toast.LENGTH_SHORT).show();
	    												JniTengai.setFacebookResult(FACEBOOK_POSTING, 0);
	    											} else {
	    												// Generic, ex: network error
	    												Toast.makeText(mAct.getApplicationContext(), 
	    														"Error posting story.",
	    														Toast.LENGTH_SHORT).show();
	    												JniTengai.setFacebookResult(FACEBOOK_POSTING, 0);
	    											}
	    										}

	    									}).build();
	    					feedDialog.show();
	    				}
	    			}
	    		}
	    	}
	    	);
	    }
		
		/**
		 * Returns false when there is no active session or it is not open.
		 */
		static boolean isFacebookLoggedin() {
		    Session session = Session.getActiveSession();
		    if (session != null && session.isOpened())
		    	return true;
		    
		    return false;
		}
		
		public static void JniSendRemarketingConversion(String param0, String param1, 
				String param2, String param3, String param4, String param5, String param6, 
				String param7, String param8, String param9, int nParamNum) {

			System.out.println( "Tengai JniSendRemarketingConversion start <param0> " + param0 + " <param1> " + param1 + " <param2> " + param2 +
					" <param3> " + param3 + " <param4> " + param4 + " <param5> " + param5 + " <param6> " + param6 +
					" <param7> " + param7 + " <param8> " + param8 + " <param9> " + param9 );
				
			// Only three pairs reach the report: key param0 with value param1, param2 with param3,
			// and param4 with param5. For example, ("level","3","stage","7","mode","hard",…) gives
			// {level=3, stage=7, mode=hard}. A repeated key keeps its last value. The remaining
			// parameters appear only in the log line.
			HashMap<String, Object> params = new HashMap<String, Object>();
			
			params.put(param0, param1);
			params.put(param2, param3);
			params.put(param4, param5);			
			
			AdWordsRemarketingReporter.reportWithConversionId(mContext,
					REMARKETING_ACCOUNT_CONVERSION_ID, params);
			
			System.out.println( "Tengai JniSendRemarketingConversion end" );			
		}
		
		public static void JniRequirePermisson() {
			Message msg = new Message();
			msg.what = HANDLER_APP_PERMISSION;
			handler.sendMessage(msg);
		}

	    /**
	     * An inner, non-static class, so each case can call the activity's instance methods
	     * directly.
	     */
	    private class handler extends Handler {
			@Override
			public void handleMessage(Message msg) { 
	    		Intent it;
				switch(msg.what){
					case HANDLER_JINI_NORMAL_SHOWTOAST: {
						String strMsg = (String)msg.obj;
						Toast.makeText(Tengai.this, strMsg, Toast.LENGTH_SHORT).show();
		    			}
						break;				
					
					case HANDLER_ADMOB_REINIT:
						// Recreates the full-screen ad first, then the banner, then the medium ad.
						JniMethods.createFullAD();
						JniMethods.createAd();
						JniMethods.createHalfAd();
						break;					
					case HANDLER_JNI_ADMOB_SHOW_FULLAD:
						JniMethods.showFullAd();
						break;
					case HANDLER_JNI_ADMOB_SHOW_BANNERAD:
						JniMethods.showAd(msg.arg1, AdSize.BANNER);
						break;
					case HANDLER_JNI_ADMOB_SHOW_MEDIUMAD:
						JniMethods.showAd(msg.arg1, AdSize.MEDIUM_RECTANGLE);
						break;
					case HANDLER_JINI_ADMOB_HIDE_BANNERAD:
						JniMethods.hideAd();
						break;
					case HANDLER_PURCHASE_ITEM:
						// Builds a JSON request for the in-app plugin. With mItemIdx 0 the
						// request's Code is "1100ten". An index outside 0 to 4 throws
						// ArrayIndexOutOfBoundsException.
						PluginManager.ReceiveMessageProcess("{\"PluginName\":\"PluginInApp\",\"CallFunction\":\"Purchase\",\"Param\":{\"Code\":\"" + ITEM_CODE[mItemIdx] + "\"}}");
						break;
					case HANDLER_GOOGLEPLUS_LOGIN:
						beginUserInitiatedSignIn();
						break;
					
					case HANDLER_GOOGLEPLUS_LOGOUT:
						if (isSignedIn() == true)
						{
							// The flag is cleared and reported to native code right after signOut,
							// without waiting for a callback.
							signOut();
							m_googleSignedin = 0;
							JniTengai.getGoogleSignResult(m_googleSignedin);
						}
						break;
						
					case HANDLER_GOOGLEPLUS_LEADERBOARD:							
						if (isSignedIn() == true)
						{
							startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(getApiClient()),RC_UNUSED);
						}						
						
						break;
					case HANDLER_GOOGLEPLUS_ACHIEVEMENT:
						if (isSignedIn() == true)
						{							
							startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()), RC_UNUSED);
						}					
						
						break;
						
					case HANDLER_GOOGLEPLUS_LEADERBOARD_UPDATE:
						if (isSignedIn() == true)
						{	
							m_googleSignedin = 1;
							Log.d("cocos2d-x", "Leaderboard idx(" + msg.arg1 + "), Value(" + msg.arg2 + ")");
							
							// The table entry is a string resource name, looked up at runtime in
							// this package. getIdentifier returns 0 for a missing name, and
							// getString(0) then throws Resources.NotFoundException.
							int nResId = getResources().getIdentifier( StringTable.LEADER_TABLE[msg.arg1], "string", mPackageName );
							Games.Leaderboards.submitScore(getApiClient(), getString(nResId), msg.arg2);							
						}
						else
						{
							m_googleSignedin = 0;								
						}

						break;
							
					
					case HANDLER_GOOGLEPLUS_ACHIEVEMENT_UPDATE:
						
						if (isSignedIn() == true)
						{
							m_googleSignedin = 1;							
							// arg2 is only logged here. Achievements are unlocked outright, with
							// no step count.
							Log.d("cocos2d-x", "Archive idx(" + msg.arg1 + "), Value(" + msg.arg2 + ")");
							
							int nResId = getResources().getIdentifier( StringTable.ACHIEVE_TABLE[msg.arg1], "string", mPackageName );
							Games.Achievements.unlock(getApiClient(), getString(nResId));
							
						}
						else
						{
							m_googleSignedin = 0;								
						}

						break;
						
					case HANDLER_GOOGLEPLUS_CHECKSIGNIN:
						
						if ( isSignedIn() == true)
							m_googleSignedin = 1;
						else
							m_googleSignedin = 0;					
						
						// Reported to native code on every check, whether or not the flag changed.
						JniTengai.getGoogleSignResult(m_googleSignedin);
						
						break;
						
					case HANDLER_GOOGLEPLUS_GETSCORE:
						
						isSignedIn();
						
						break;						
						
					case HANDLER_SHOW_LOADING:						
						ShowLoading();
						break;
						
					case HANDLER_HIDE_LOADING:
						HideLoading();
						break;						
						
					case HANDLER_JNI_ENDGAME:
					{
						
						AlertDialog.Builder alert_confirm = new AlertDialog.Builder(Tengai.this);
					       alert_confirm.setMessage(getResources().getString(R.string.msg_game_exit)).setCancelable(false).setPositiveButton("Confirm",
					          new DialogInterface.OnClickListener() {
					          public void onClick(DialogInterface dialog, int which) {
									// Runs on the UI thread when the player confirms. The native
									// side decides what ending the game means.
									Tengai.nativeEndGame();
					          }
					       }).setNegativeButton("Cancel",
						          new DialogInterface.OnClickListener() {
						          public void onClick(DialogInterface dialog, int which) {

						          }
						       });
					       AlertDialog alert = alert_confirm.show();		    					       
					}
					break;
					
					case HANDLER_FACEBOOK:
					{
						startWebBrowser("https://www.facebook.com/examplestudio");
					}
					break;
					
					case HANDLER_FACEBOOK_LOGIN:
						// Only 1 means login. Any other value, not just 0, logs out.
						if (msg.arg1 == 1)
						{
							doFacebookLogin();
						}
						else
						{
							doFacebookLogout();
						}
						break;								
						
					case HANDLER_FACEBOOK_POSTING:
						doSharingPost();
						break;						

					// Handled exactly like a login request.
					case HANDLER_FACEBOOK_OPENREQ:
						doFacebookLogin();
						break;						

					case HANDLER_GOOGLE_SHARE:
					{
						shareGoogle();
					}
					break;
					
					case HANDLER_ENFORCE_UPDATE:
					{
						String strGame = (String)msg.obj;							
						// The package name comes from native code, and callShop builds the store
						// intent for it.
						it = callShop.shopProductGoogle(strGame);
						startActivity(it);
					}
					break;
					
					case HANDLER_JNI_MOREGAMES:
						startActivity(callShop.shopSearchGoogle("examplestudio"));
						break;
					
					case HANDLER_JNI_MOREGAMES_GAMECALL:
					{
						String strGame = (String)msg.obj;
						startActivity(callShop.shopProductGoogle(strGame));
					}
						break;	
					
					case HANDLER_CALL_COMMENT:
					{
						it = callShop.shopProductGoogle("com.tortenix.evvolia.tengai_gg");
						startActivity(it);	
					}
					break;							

					// Both codes fall through to the same block. An installed target is launched
					// and this process is then killed. Otherwise its market page opens, and a
					// failure to start that is printed.
					case HANDLER_JNI_INSTALL1945:
					case HANDLER_CALL_BANNER_1945_2:
					{
						
						if (checkInstallPackage("com.apxsoft.gunbird_gg") == true)
						{	
		                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.apxsoft.gunbird_gg");
		                    startActivity(intent); 
		                    android.os.Process.killProcess(android.os.Process.myPid());	
						}
						else
						{
							try {
			                    Uri uri = Uri.parse("market://details?id=" + "com.apxsoft.gunbird_gg");
								Intent market_it = new Intent(Intent.ACTION_VIEW, uri);
								
								startActivity(market_it);
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
							
						}
					}
					break;
					
					case HANDLER_CHECK_ROOTING:
					{
						// The same two-stage check as in onCreate, run on request from native
						// code. It does nothing while CHECK_ROOTING is false.
						if(CHECK_ROOTING){
						     try {
								Runtime.getRuntime().exec("su");
						    	   
						    	   AlertDialog.Builder alert_confirm = new AlertDialog.Builder(Tengai.this);				    	   
							       alert_confirm.setMessage(getResources().getString(R.string.msg_rooting)).setCancelable(false).setPositiveButton("Confirm",
							          new DialogInterface.OnClickListener() {
							          public void onClick(DialogInterface dialog, int which) {
											finish();	
											System.exit(0);
							          }
							       });
							       AlertDialog alert = alert_confirm.show();		                    			    	   
						       }
						       catch(Exception e){
						    	   
						       }
							
							boolean isRootingFlag = checkRootingFiles(createFiles(RootFilesPath));
								
						      if(isRootingFlag == true){
							       AlertDialog.Builder alert_confirm = new AlertDialog.Builder(Tengai.this);
							       alert_confirm.setMessage(getResources().getString(R.string.msg_rooting)).setCancelable(false).setPositiveButton("Confirm",
							          new DialogInterface.OnClickListener() {
							          public void onClick(DialogInterface dialog, int which) {
											finish();	
											System.exit(0);
							          }
							       });
							       AlertDialog alert = alert_confirm.show();		                    			    	   
						      }
						}
					}
					break;
					case HANDLER_APP_PERMISSION:
					{
						requestPermission();
					}
					break;
					case HANDLER_GOOGLEACCOUNT:
					{
						OWLog("JNICall", "GetGoogleAccount");
						// Restricts the picker to Google accounts. The chosen name arrives in
						// onActivityResult under REQUEST_CODE_PICK_ACCOUNT.
						String[] accountTypes = new String[]{"com.google"};
						Intent intent = AccountPicker.newChooseAccountIntent(null, null, accountTypes,
					    false, null, null, null, null);
						startActivityForResult(intent, REQUEST_CODE_PICK_ACCOUNT);
					}
					break;					
				}
	    	}
	    }   	
		
		public static String getGooglePlayerID(){
			// Delegates to the inherited getPlayerID.
			return getPlayerID();
		}
		
		public static void OWLog(String tag, String message) {
			// Logs every message at error level, whatever it contains.
			Log.e(tag, message);
		}			
		
		
		public boolean checkInstallPackage(String packageName) {
			  PackageManager pm = getPackageManager();
			  try {
			    // Trims the name first. NameNotFoundException is the only outcome that means "not
			    // installed".
			    pm.getPackageInfo(packageName.trim(), PackageManager.GET_META_DATA);
			    return true;
			  } catch (PackageManager.NameNotFoundException e) {
			    return false;
			  }
			}		


		public void purError(String message)
		{
			// Builds and shows a dialog directly, so it must be called on the UI thread.
			// purchaseNoti below works the same way.
			AlertDialog.Builder builder = new AlertDialog.Builder(Tengai.this);
			builder.setMessage(message);
			builder.setNeutralButton("OK", null);
	    	builder.create().show();
		}
		public void purchaseNoti(String message)
		{
				
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			
			builder.setMessage(message);
			builder.setNeutralButton("OK", null);
			builder.create().show();
		}
		
		public static void terminateApp() {
			Log.e("Tengai", "terminateApp");
			Context baseContext = appActivity.getBaseContext();
			AlarmManager mgr = (AlarmManager) appActivity
					.getSystemService(appActivity.ALARM_SERVICE);
			// Sets an alarm 10 ms ahead that relaunches the activity with a copy of its launch
			// intent, then kills the process, so the app restarts. FLAG_CANCEL_CURRENT replaces
			// any earlier pending intent with the same request code.
			mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 10,
					PendingIntent.getActivity(baseContext, 0,
							new Intent(appActivity.getIntent()),
							PendingIntent.FLAG_CANCEL_CURRENT));
			android.os.Process.killProcess(android.os.Process.myPid());
		}	

	   private static boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
	        // An empty subset gives true. The first missing element ends the loop with false.
	        for (String string : subset) {
	            if (!superset.contains(string)) {
	                return false;
	            }
	        }
	        return true;
	    }


	  private class SessionStatusCallback implements Session.StatusCallback {
	        @Override
	        public void call(Session session, SessionState state, Exception exception) {
	            // A state change is reported only when it matches the pending command: opened for
	            // a login, not opened for a logout. Resetting the command to -1 stops later state
	            // changes from reporting it again. A failed login is not reported here; a
	            // cancelled activity result reports it instead.
	            if (session.isOpened()) 
	            {
	            	if (nFacebookCmd == FACEBOOK_LOGIN)
	                {
	            		JniTengai.setFacebookResult(nFacebookCmd, 1);	    
	            		nFacebookCmd = -1;
	            		m_bFacebookLoggedin = true;
	            	}
	            }
	            else
	            {
	            	if (nFacebookCmd == FACEBOOK_LOGOUT)
	            	{
	            		JniTengai.setFacebookResult(nFacebookCmd, 1);	    
	            		nFacebookCmd = -1;
	            		m_bFacebookLoggedin = false;
	            	}	            	
	            }
	        }
	    }
	  
	  @Override
	  public boolean onKeyDown(int keyCode, KeyEvent event) {
		    boolean tracked = false;
		    // Calling startTracking and returning true for the power key is what lets
		    // onKeyLongPress receive the long press. Other keys go to the base class.
		    if (keyCode == KeyEvent.KEYCODE_POWER) {
		      event.startTracking();
		      tracked = true;
		    } else {
		      tracked = super.onKeyDown(keyCode, event);
		    }
		    return tracked;
		  }	  
	  
	  @Override
	  public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		    boolean longPress = false;
		    // Returning true consumes a long press of the power key. Other keys get the base
		    // class's answer.
		    if (keyCode == KeyEvent.KEYCODE_POWER) {
		      longPress = true;
		    } else {
		      longPress = super.onKeyLongPress(keyCode, event);
		    }
		    return longPress;
		  }
	  
	  
		String mPackageName = "";
		public String strIAP;
	    public final String FREE_GAME = "0";
	    public final String CHARGE_GAME = "1";
	   	public boolean m_bAgreed = false;
	    /**
	     * -1 while no Facebook command is pending.
	     */
	    private int nFacebookCmd = -1;
	    private UiLifecycleHelper uiHelper;
	    /**
	     * Field initializers run during construction, before onCreate, so this callback already
	     * exists when onCreate passes it to the session and the lifecycle helper.
	     */
	    private Session.StatusCallback statusCallback = new SessionStatusCallback();
		private boolean m_bFacebookLoggedin = false;
		boolean mAlreadyLoadedState = false;
		boolean g_bShowLoading = false;
		public int mWin = 0;
		public int mLose = 0;

		public int mItemIdx = 0;
		/**
		 * Five product codes, indexed by mItemIdx from 0 to 4 in the purchase handler.
		 */
		public String ITEM_CODE[] = {
									"1100ten", "5500ten", "11000ten", "55000ten", "99000ten"	
										};

		public final int CHARGE_NUM[] = {
				1100, 5500, 11000, 55000, 99000
		};

		public final int RUBY_NUM[] = {
				100, 550, 1200, 6500, 13500
		};		  


	/***********************	Facebook	************************/
	
		private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
		
		
		public static final String ROOT_PATH = "";
		
		public static final String ROOTING_PATH_1 = "/system/bin/su";
		public static final String ROOTING_PATH_2 = "/system/xbin/su";
		public static final String ROOTING_PATH_3 = "/system/app/SuperUser.apk";
		public static final String ROOTING_PATH_4 = "/data/data/com.noshufou.android.su";

		/**
		 * The paths checked for as regular files by checkRootingFiles.
		 */
		public  String[] RootFilesPath = new String[]	{
			ROOTING_PATH_1, ROOTING_PATH_2, ROOTING_PATH_3, ROOTING_PATH_4
		};			
		
		/**
		 * Request code of the account picker started for HANDLER_GOOGLEACCOUNT; checked in
		 * onActivityResult.
		 */
		private static final int REQUEST_CODE_PICK_ACCOUNT = 1000;
		
		/**
		 * While false, both the startup check and the on-request check are skipped.
		 */
		public static boolean CHECK_ROOTING = false;

	    
	    /**
	     * Only builds File objects, one per path in the same order. It does not touch the file
	     * system.
	     */
	    private File[] createFiles(String[] sfiles)
		{
			File[] rootingFiles = new File[sfiles.length];

			for(int idx = 0 ; idx < sfiles.length ; idx++)
				rootingFiles[idx] = new File(sfiles[idx]);
			return rootingFiles;
		}
		
	    /**
	     * Returns true at the first entry that exists and is a regular file, skipping null
	     * entries. It returns false when nothing matches or the argument list is empty.
	     */
	    private boolean checkRootingFiles(File ... files)
		{	
			boolean result = false;
			for(File f : files)
			{
				if (f != null && f.exists()
						&& f.isFile()) {
					result = true;
					break;
				}else{
					result = false;
				}
			}
			return result;			
		}
	    
		/**
		 * Request code for the permission request below. onRequestPermissionsResult checks it
		 * before judging the results.
		 */
		final int APPINIT_PER = 10000001;
		
		  /**
		   * Returns the release string, for example "6.0". The API level read on the first line is
		   * not part of the result.
		   */
		  public static String getAndroidVersion() { 
		       int apiLevel= android.os.Build.VERSION.SDK_INT; //현재 단말의 ApiLevel을 가져옴 
		       return android.os.Build.VERSION.RELEASE;
		   }
		         
	   @SuppressLint("NewApi")
	public void requestPermission() {         
	       // Runtime permissions exist only from API 23. Below that nothing is requested. If any
	       // of the four permissions is missing, all four are requested together, in the fixed
	       // order that onRequestPermissionsResult relies on.
	       if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) { 
	           if( (checkSelfPermission(Manifest.permission.GET_ACCOUNTS)!= PackageManager.PERMISSION_GRANTED)
	              || (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
	              || (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED)
	              || (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) ) { 
	              
	              if (shouldShowRequestPermissionRationale(Manifest.permission.GET_ACCOUNTS) 
	                  || shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)
	                  || shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
	                  || shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)){ 
	                  
	              } 
	              
	              requestPermissions(new String[]{ 
	                      Manifest.permission.WRITE_EXTERNAL_STORAGE, 
	                      Manifest.permission.READ_EXTERNAL_STORAGE, 
	                      Manifest.permission.GET_ACCOUNTS, 
	                      Manifest.permission.READ_PHONE_STATE 
	                      }, APPINIT_PER); 
	          
	        } 
	       
	        
	     } 
	    

	   }
	    @Override
	    public void onRequestPermissionsResult(int requestCode, String [] permissions, int [] grantResults) 
	    {
			// A plugin that claims the result keeps it from the base class. The check below runs
			// either way.
			if( !PluginManager.onRequestPermissionsResult(requestCode, permissions, grantResults) )
			    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			
			boolean bPermit = false;
	    	// grantResults follows the order of requestPermission: write storage, read storage,
	    	// accounts, phone state. A single denial leads to a dialog
	    	// that exits the app, as does an interrupted request, which has no results. This check
	    	// runs only for that request, after PluginManager has seen it; the plugins answer
	    	// their own requests.
	    	if (requestCode != APPINIT_PER)
	    		return;
	    	if (grantResults.length == 4 && grantResults[0] == PackageManager.PERMISSION_GRANTED
					&& grantResults[1] == PackageManager.PERMISSION_GRANTED
					&& grantResults[2] == PackageManager.PERMISSION_GRANTED
					&& grantResults[3] == PackageManager.PERMISSION_GRANTED)
	    		bPermit = true;
	    	
	    	
	    	if (bPermit == false)
	    	{
	    		 // The dialog shows the msg_permission string. OK shows a toast, finishes the
	    		 // activity and exits the process.
	    		 AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(Tengai.this);

	    		 dlgAlert.setMessage(getResources().getString(R.string.msg_permission));
	    		 dlgAlert.setTitle("Permission error");
	    		 dlgAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	    		     public void onClick(DialogInterface dialog, int which) {
	    		    	 Toast.makeText(Tengai.this, "Permission denied", Toast.LENGTH_LONG).show();
	    		    	 finish();
	    		    	 System.exit(0);
	    		     }
	    		 });
	    		 dlgAlert.show();
	    	}

	    }	    

	   
	   
	    /**
	     * Provided by the cocos2dcpp library loaded in the static block. It is called from the
	     * end-game confirmation on the UI thread.
	     */
	    private static native void nativeEndGame();


}
