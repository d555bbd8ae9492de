/*
 * Bridges a native game layer to Android: it reports app, device, country and network-time facts,
 * and carries out OS actions that native code asks for. init posts the app version and
 * signing-certificate hash, the country codes, an NTP time query and a device identifier, each as
 * a JSON string through PluginManager.nativeOnMessageResult tagged by "CallFunctionKey". Native
 * code calls the ReceiveMessageProcess* methods with JSON holding a "CallFunction" name; each
 * matching action either returns a value at once or posts a tagged JSON reply later. ISO3166Code
 * is shared state: getISO3166Code fills it and AsyncUTC reads it to pick an NTP pool region, so
 * the country lookup must run first. Many methods cast _context to Activity, so the context given
 * must be an Activity.
 */
package com.brirotro.plugin;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.tortenix.evvolia.tengai_gg.R;
import com.brirotro.pluginmgr.PluginManager;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginOSAPI implements PluginListener {
	/**
	 * NTP packet layout constants: a request and reply are 48 bytes on UDP port 123; byte 32
	 * starts the seconds field of the server's receive timestamp.
	 */
	private static final int NTP_PACKET_SIZE = 48;
	private static final int NTP_PORT = 123;
	private static final int NTP_MODE_CLIENT = 3;
	private static final int NTP_VERSION = 3;
	private static final int RECEIVE_TIME_OFFSET = 32;
    /**
     * Request code that GameStartPermissionCheck passes and onRequestPermissionsResult matches on.
     */
    private static final int GAMESTART_PERMISSION = 41000;
	Context _context = null;
	/**
	 * Fallback country, kept until a two-letter SIM or network code is found; AsyncUTC also reads
	 * it to choose the NTP region.
	 */
	String ISO3166Code = "us";
    /**
     * Network-reported country, left as "unknown" when the network gives no two-letter code.
     */
    String RealISO3166Code = "unknown";
    /**
     * Static, so one loading dialog is shared by all instances; ShowLoading creates it lazily and
     * HideLoading drops it.
     */
    private static Dialog	m_loadingDialog = null;

    public PluginOSAPI(Context context) {
        _context = context;
    }

    @Override
    public void init(Context context) {
		// The stored context is replaced only when one is already set; the package lookups below
		// use the parameter, while the telephony and settings lookups use _context.
		if( _context != null ) {
			_context = context;
		}
		JSONObject json_send = new JSONObject();
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            PackageInfo signedPackageInfo;
            // Only the first signing certificate is hashed; its SHA1 digest is Base64 encoded, and
            // DEFAULT flags append a trailing newline to the string.
            signedPackageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature certSignature = signedPackageInfo.signatures[0];
            MessageDigest msgDigest = java.security.MessageDigest.getInstance("SHA1");
            msgDigest.update(certSignature.toByteArray());
            // Base64 SHA1 hash of the signing certificate
            String cert = Base64.encodeToString(msgDigest.digest(),Base64.DEFAULT);

			String lang = Locale.getDefault().toString();

			json_send.put("CallFunctionKey", "AppVersion");
			json_send.put("VersionName", packageInfo.versionName);
			// The key says name but the value is the numeric SDK level, such as 28.
			json_send.put("OSVersionName", Build.VERSION.SDK_INT);
			json_send.put("VersionCode", packageInfo.versionCode);
            json_send.put("SHA1", cert);
		}  catch (JSONException e) {
			e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
		// Posted even when a lookup failed, in which case the JSON holds only the keys put before
		// the exception.
		PluginManager.nativeOnMessageResult(json_send.toString());

		// Must precede AsyncUTC, which picks its NTP region from ISO3166Code.
		getISO3166Code();

		AsyncUTC();

        String deviceid = null;
        try {
            // getDeviceId can throw without READ_PHONE_STATE; any exception is swallowed so the
            // ANDROID_ID fallback below still runs.
            final TelephonyManager tm = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceid = tm.getDeviceId();
        } catch (Exception e) {

        }
        if( deviceid == null ) {
            try {
                deviceid = Settings.Secure.getString(_context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID );
            } catch (Exception ignore) {
            }
        }
        // The AndroidID message is posted only when one of the two sources gave a value.
        if( deviceid != null ) {
            JSONObject json_send1 = new JSONObject();
            try {
                json_send1.put("CallFunctionKey", "AndroidID");
                json_send1.put("AndroidID", deviceid);
            } catch ( JSONException e) {
                e.printStackTrace();
            }
            PluginManager.nativeOnMessageResult(json_send1.toString());
        }
    }

    /**
     * The lifecycle callbacks do no work, and getSDKVersion and getName return null.
     */
    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public String getSDKVersion() {
        return null;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public boolean ReceiveMessageProcessBool(String strData) {
        try {
            JSONObject json = new JSONObject(strData);
            String str = json.optString("CallFunction");
            if( str != null ) {
                if( str.equals("isOnline") ) {
                    return isOnline();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public String ReceiveMessageProcessString(String strData) {
	    // "GetCountryCode" refreshes the codes, which also posts a CountryCode message, then
	    // returns ISO3166Code; anything else returns "".
	    try {
            JSONObject   json = new JSONObject(strData);
            String   callFunc = json.optString("CallFunction");
            if( callFunc.equals("GetCountryCode") ) {
                getISO3166Code();
                return getISO3166Code1();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public int ReceiveMessageProcessInt(String strData) {
	    // Returns uptime seconds for "GetSystemUptime"; any other request or bad JSON returns 0.
	    try {
	        JSONObject json = new JSONObject(strData);
	        String   callFunc = json.optString("CallFunction");
	        if( callFunc.equals("GetSystemUptime") ) {
	            return GetSystemUptime();
            }
        } catch (JSONException e) {
	        e.printStackTrace();
        }
	    return 0;
    }

    @Override
    public void ReceiveMessageFastProcess(byte[] data) {
	    // We need Fast Process... do it this section
    }

    @Override
    public void ReceiveMessageProcess(String strData) {
        try {
			JSONObject json = new JSONObject(strData);
			String function = json.optString("CallFunction");
			if(function != null)
			{
				// OpenURL, OpenBanner, Toast and SelectDialLog read their arguments from a nested
				// "Param" object, so the request must include one for those names.
				if(function.equals("ForceExit"))				{ ForceExit();}
				else if(function.equals("ShowLoading"))			{ ShowLoading();}
				else if (function.equals("HideLoading"))		{ HideLoading();}
				else if (function.equals("CallHome"))			{ CallHome();}
				else if (function.equals("GetUTC"))				{ GetUTC(json.optString("URL")); }
				else if (function.equals("AsyncUTC"))			{ AsyncUTC();}
				else if (function.equals("OpenURL"))			{ OpenURL(json.optJSONObject("Param").optString("URL"));}
				else if (function.equals("OpenBanner"))			{ OpenBanner(json.optJSONObject("Param").optString("URL"));}
                else if (function.equals("Toast"))              { Toast.makeText(_context, json.optJSONObject("Param").optString("Message"),  Toast.LENGTH_SHORT).show(); }
                else if (function.equals("SelectDialLog"))		{ SelectDialLog(json.optJSONObject("Param").optString("Title"),json.optJSONObject("Param").optString("Message"), json.optJSONObject("Param").optString("OK"), json.optJSONObject("Param").optString("NO")); }
				else if (function.equals("RemoveAllData"))		{ RemoveAllData();}
				else if (function.equals("GameStartPermissionCheck"))	{ GameStartPermissionCheck();}
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int GetSystemUptime() {
        // elapsedRealtime counts milliseconds since boot, including deep sleep; integer division
        // truncates, so 90,500 ms gives 90.
        return (int) (SystemClock.elapsedRealtime() / 1000);
    }

    public String getISO3166Code1() {
        return ISO3166Code;
    }

	public void CallHome(){
		// Opens a fixed store web page in whatever app handles ACTION_VIEW for it.
		Uri uri = Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000");
		Intent it  = new Intent(Intent.ACTION_VIEW,uri); //You can create a simple intent like this
		if(it != null)
		{
		    _context.startActivity(it);
		}
	}

    /**
     * SIM country is preferred for ISO3166Code; without a two-letter SIM code, the network country
     * is used only on non-CDMA phones.
     */
    public void getISO3166Code()
    {
        try {
            TelephonyManager manager = (TelephonyManager)((Activity)_context).getSystemService(
                    Context.TELEPHONY_SERVICE);
            String countryIso = manager.getSimCountryIso();
            if (countryIso != null && countryIso.length() == 2) {
                // Lowercased with Locale.US so the result does not depend on the device locale's
                // case rules, and always matches the lowercase prefixes in AsyncUTC.
                ISO3166Code = countryIso.toLowerCase(Locale.US);
                countryIso = manager.getNetworkCountryIso();
                if (countryIso != null && countryIso.length() == 2) {
                    RealISO3166Code = countryIso.toLowerCase(Locale.US);
                }
            } else if (manager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                countryIso = manager.getNetworkCountryIso();
                if (countryIso != null && countryIso.length() == 2) { // network country code available
                    ISO3166Code = countryIso.toLowerCase(Locale.US);
                }
            }
            // Re-read on every path so RealISO3166Code follows the network whenever it reports a
            // two-letter code.
            countryIso = manager.getNetworkCountryIso();
            if (countryIso != null && countryIso.length() == 2) { // network country code available
                RealISO3166Code = countryIso.toLowerCase(Locale.US);
            }
        } catch (Exception e) {
            //should not happen.
        }

        // Posted even when the lookup threw; the previous or default values are sent then.
        JSONObject json_send = new JSONObject();
        try {
            json_send.put("CallFunctionKey", "CountryCode");
            json_send.put("Code", ISO3166Code);
            json_send.put("RealCode", RealISO3166Code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("Country", ISO3166Code);
        PluginManager.nativeOnMessageResult(json_send.toString());
    }

    public void OpenURL(String url){
        // Logged at error level. startActivity throws when no app can handle the URI, and nothing
        // here catches it.
        Log.e("PluginOSAPI", String.format("OpenURL:%s",url));
        Intent in = new Intent(Intent.ACTION_VIEW);
        in.setData( Uri.parse(url) );
        _context.startActivity(in);
    }
	/**
	 * Presence is tested by whether the package manager knows the trimmed name;
	 * NameNotFoundException means not installed.
	 */
	public boolean checkInstallPackage(String packageName) {
        Activity activity = (Activity)_context;
		PackageManager pm = activity.getPackageManager();
		try {
			pm.getPackageInfo(packageName.trim(), PackageManager.GET_META_DATA);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * The argument is a package name, not a web URL: an installed package is launched and this
	 * process is killed right after; otherwise its store details page opens through a market: URI.
	 */
	public void OpenBanner(String url){
		if(checkInstallPackage(url))
		{
			Intent intent = ((Activity)_context)
					.getPackageManager().getLaunchIntentForPackage(url);
			((Activity)_context).startActivity(intent);
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		else
		{
			OpenURL("market://details?id="+url);
		}
	}

	public void GetUTC(final String url){
		// Runs on a worker thread because Android forbids network I/O on the main thread; the
		// reply is posted from that thread.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				DatagramSocket socket = null;
				try {
					//Open a datagram socket to the timeserver
					socket = new DatagramSocket();
					// receive blocks at most 30 seconds; a timeout throws and is swallowed below,
					// so no ReceiveUTC message is posted.
					socket.setSoTimeout(30000);	//30 sec.
					InetAddress inetaddress = InetAddress.getByName(url);
					byte[] buf = new byte[NTP_PACKET_SIZE];
					DatagramPacket packet = new DatagramPacket(buf, buf.length, inetaddress, NTP_PORT);
					// First byte packs leap indicator 0, version 3 and mode 3 (client): 3 | (3 <<
					// 3) = 27.
					buf[0] = NTP_MODE_CLIENT | (NTP_VERSION << 3);
					socket.send(packet);

					//Read response
					DatagramPacket packet_receive = new DatagramPacket(buf, buf.length);
					socket.receive(packet_receive);

					socket.close();

					// The seconds since 1900 of the server's receive timestamp, held as a signed
					// int; present-day values exceed 2^31, so the int is negative and reading it
					// as unsigned 32-bit recovers the count.
					Log.d("utc get", "utc : "+read32(buf, RECEIVE_TIME_OFFSET));
					JSONObject json_send = new JSONObject();
					try {
						json_send.put("CallFunctionKey", "ReceiveUTC");
						json_send.put("UTC", read32(buf, RECEIVE_TIME_OFFSET));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					PluginManager.nativeOnMessageResult(json_send.toString());
				}catch (Exception e) {
				} finally {
					// Closing again after the close above has no effect on a DatagramSocket.
					if (socket != null)
						socket.close();
				}
			}
		});
		thread.start();
	}

	public void AsyncUTC(){
		String url = "";
		// Math.random() lies in [0, 1), so the host prefix is 0, 1 or 2.
		int shost = (int)(Math.random()*3);
		url+=shost;
		url+=".";
		// Picks a regional pool by country prefix; since codes are two letters, startsWith acts as
		// equality. Example: "de" with prefix 1 gives "1.europe.pool.ntp.org"; an unlisted code
		// gives "1.pool.ntp.org".
		if( ISO3166Code.startsWith("tz") || ISO3166Code.startsWith("za") || ISO3166Code.startsWith("ao")
				|| ISO3166Code.startsWith("mg") || ISO3166Code.startsWith("ug") || ISO3166Code.startsWith("eg")
				|| ISO3166Code.startsWith("ly") || ISO3166Code.startsWith("tn") || ISO3166Code.startsWith("ma")
				|| ISO3166Code.startsWith("bw") ) {

			url += "africa.";
		} else if( ISO3166Code.startsWith("ph") || ISO3166Code.startsWith("my") || ISO3166Code.startsWith("tr")
				|| ISO3166Code.startsWith("sg") || ISO3166Code.startsWith("in") || ISO3166Code.startsWith("hk")
				|| ISO3166Code.startsWith("ae") || ISO3166Code.startsWith("jp") || ISO3166Code.startsWith("bd")
				|| ISO3166Code.startsWith("il") || ISO3166Code.startsWith("kr") || ISO3166Code.startsWith("th")
				|| ISO3166Code.startsWith("ir") || ISO3166Code.startsWith("tw") || ISO3166Code.startsWith("cn")
				|| ISO3166Code.startsWith("id") || ISO3166Code.startsWith("vn") || ISO3166Code.startsWith("pk")
				|| ISO3166Code.startsWith("om") || ISO3166Code.startsWith("uz") || ISO3166Code.startsWith("lk")
				|| ISO3166Code.startsWith("kg") || ISO3166Code.startsWith("kh") || ISO3166Code.startsWith("qa")
				|| ISO3166Code.startsWith("sa") || ISO3166Code.startsWith("iq") || ISO3166Code.startsWith("kz")
				|| ISO3166Code.startsWith("mv") || ISO3166Code.startsWith("kw") || ISO3166Code.startsWith("jo")  ) {
			url += "asia.";
		} else if( ISO3166Code.startsWith("at") || ISO3166Code.startsWith("ch") || ISO3166Code.startsWith("de")
				|| ISO3166Code.startsWith("dk") || ISO3166Code.startsWith("es") || ISO3166Code.startsWith("fr")
				|| ISO3166Code.startsWith("it") || ISO3166Code.startsWith("lu") || ISO3166Code.startsWith("nl")
				|| ISO3166Code.startsWith("no") || ISO3166Code.startsWith("pl") || ISO3166Code.startsWith("se")
				|| ISO3166Code.startsWith("si") || ISO3166Code.startsWith("uk") || ISO3166Code.startsWith("fi")
				|| ISO3166Code.startsWith("ie") || ISO3166Code.startsWith("ru") || ISO3166Code.startsWith("be")
				|| ISO3166Code.startsWith("pt") || ISO3166Code.startsWith("gr") || ISO3166Code.startsWith("hu")
				|| ISO3166Code.startsWith("bg") || ISO3166Code.startsWith("ro") || ISO3166Code.startsWith("cz")
				|| ISO3166Code.startsWith("yu") || ISO3166Code.startsWith("ee") || ISO3166Code.startsWith("by")
				|| ISO3166Code.startsWith("sk") || ISO3166Code.startsWith("ua") || ISO3166Code.startsWith("lt")
				|| ISO3166Code.startsWith("mk") || ISO3166Code.startsWith("md") || ISO3166Code.startsWith("lv")
				|| ISO3166Code.startsWith("hr") || ISO3166Code.startsWith("rs") || ISO3166Code.startsWith("ba")
				|| ISO3166Code.startsWith("am") || ISO3166Code.startsWith("is") || ISO3166Code.startsWith("li")
				|| ISO3166Code.startsWith("al") || ISO3166Code.startsWith("me") || ISO3166Code.startsWith("gi")
				|| ISO3166Code.startsWith("az") || ISO3166Code.startsWith("im") || ISO3166Code.startsWith("cy") ) {
			url += "europe.";
		} else if( ISO3166Code.startsWith("ca") || ISO3166Code.startsWith("us") || ISO3166Code.startsWith("mx")
				|| ISO3166Code.startsWith("gt") || ISO3166Code.startsWith("pa") || ISO3166Code.startsWith("bs")
				|| ISO3166Code.startsWith("cr") || ISO3166Code.startsWith("sv") || ISO3166Code.startsWith("gu") ) {
			url += "north-america.";
		} else if( ISO3166Code.startsWith("au") || ISO3166Code.startsWith("nz") || ISO3166Code.startsWith("nc")
				|| ISO3166Code.startsWith("vu") ) {
			url += "oceania.";
		} else if( ISO3166Code.startsWith("br") || ISO3166Code.startsWith("cl") || ISO3166Code.startsWith("ar")
				|| ISO3166Code.startsWith("ve") || ISO3166Code.startsWith("pe") || ISO3166Code.startsWith("uy")
				|| ISO3166Code.startsWith("co") || ISO3166Code.startsWith("ec") ) {
			url += "south-america.";
		}
		url+="pool";
		url+=".ntp.org";
		GetUTC(url);
	}

	/**
	 * Reads four bytes as a big-endian 32-bit value.
	 */
	private static int read32(byte[] buffer, int offset){
		byte b0 = buffer[offset];
		byte b1 = buffer[offset+1];
		byte b2 = buffer[offset+2];
		byte b3 = buffer[offset+3];
		// Turns a negative byte into its unsigned 0 to 255 value: byte 0xE3 (-29) gives 0x63 +
		// 0x80 = 227.
		int i0 = (b0 & 0x80) == 0x80 ? (b0 & 0x7F) + 0x80 : b0;
		int i1 = (b1 & 0x80) == 0x80 ? (b1 & 0x7F) + 0x80 : b1;
		int i2 = (b2 & 0x80) == 0x80 ? (b2 & 0x7F) + 0x80 : b2;
		int i3 = (b3 & 0x80) == 0x80 ? (b3 & 0x7F) + 0x80 : b3;
		// When i0 is 128 or more, shifting by 24 sets the sign bit, so the result can be negative.
		return ((i0 << 24) + (i1 << 16) + (i2 << 8) + i3);
	}

    void ShowLoading()
    {
        if(m_loadingDialog == null)
        {
            // The dialog is bound to the context at creation and reused until HideLoading clears
            // it.
            m_loadingDialog = new Dialog(_context, R.style.TransDialog);
            ProgressBar pb = new ProgressBar(_context);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            m_loadingDialog.addContentView(pb, params);
            // Not cancelable, so the back key cannot dismiss it; only HideLoading does.
            m_loadingDialog.setCancelable(false);
        }
        m_loadingDialog.show();
    }
    /**
     * dismiss can throw if the window is already gone; errors are ignored and the field is cleared
     * anyway so the next ShowLoading builds a fresh dialog.
     */
    void HideLoading()
    {
        if(m_loadingDialog != null)
        {
            try{
                if(m_loadingDialog.isShowing())
                {
                    m_loadingDialog.dismiss();
                }
            }catch(IllegalArgumentException e){
                // Do nothing.
            }catch (Exception e)
            {
                // Do nothing.
            }
            finally
            {
                m_loadingDialog = null;
            }
        }
    }

    void SelectDialLog(String title, String message, String positiveString, String negativeString)
    {
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(_context);
        // Not cancelable, so the dialog closes only through a button; each button posts its own
        // tag, CloseSelectDialOK or CloseSelectDialNo, before dismissing.
        alt_bld.setMessage(message).setCancelable(false).setPositiveButton(positiveString, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                JSONObject json_send = new JSONObject();
                try {
                    json_send.put("CallFunctionKey", "CloseSelectDialOK");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                PluginManager.nativeOnMessageResult(json_send.toString());
                dialog.dismiss();
            }
        }).setNegativeButton(negativeString, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                JSONObject json_send = new JSONObject();
                try {
                    json_send.put("CallFunctionKey", "CloseSelectDialNo");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                PluginManager.nativeOnMessageResult(json_send.toString());
                dialog.dismiss();
            }
        });

        AlertDialog alert = alt_bld.create();
        alert.setTitle(title);
        alert.show();
    }

    /**
     * Recursive walk that deletes files only; subdirectories are descended into but remain, left
     * empty.
     */
    private void clearSubCacheFiles(File cacheDirFile)
    {
        if(cacheDirFile != null && !cacheDirFile.isFile() )
        {
            File[] files = cacheDirFile.listFiles();
            for(File cacheFile : files){
                if(cacheFile.isFile())
                {
                    if(cacheFile.exists())
                        cacheFile.delete();
                }
                else
                {
                    clearSubCacheFiles(cacheFile);
                }
            }
        }
    }

    private void clearCache()
    {
        // Only the app's internal cache directory is touched.
        File cacheDirFile = _context.getCacheDir();
        if(cacheDirFile != null && cacheDirFile.isDirectory() )
        {
            clearSubCacheFiles(cacheDirFile);
        }
    }

    /**
     * Clears only cache contents; preferences, databases and other app files remain.
     */
    public void RemoveAllData()
    {
        clearCache();
    }

    /**
     * Asks for READ_PHONE_STATE only when not yet granted; the answer arrives in
     * onRequestPermissionsResult under GAMESTART_PERMISSION. When already granted nothing is
     * posted.
     */
    public void GameStartPermissionCheck() {
        int status = ContextCompat.checkSelfPermission(
                _context, Manifest.permission.READ_PHONE_STATE);

        if (status != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.shouldShowRequestPermissionRationale((Activity)_context,
                    Manifest.permission.READ_PHONE_STATE);
            ActivityCompat
                    .requestPermissions(
                            (Activity)_context,
                            new String[] { Manifest.permission.READ_PHONE_STATE },
                                    GAMESTART_PERMISSION);
        }
    }

    /**
     * Only a denial is reported; a grant posts nothing, and false is returned for every request
     * code.
     */
    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case GAMESTART_PERMISSION:
                // Only the first result is checked, matching the single permission requested. An
                // interrupted request has no results and counts as a denial.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    JSONObject json_send = new JSONObject();
                    try {
                        json_send.put("CallFunctionKey", "GameStartFailed");
                    }
                    catch( JSONException e) { e.printStackTrace(); }
                    PluginManager.nativeOnMessageResult(json_send.toString());
                    // The toast text is fixed English, not a resource.
                    Toast.makeText(_context, "Game Start Failed", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        return false;
    }

    /**
     * Any network type other than WiFi or mobile, such as Ethernet, reports false.
     */
    private boolean isOnline() {
        ConnectivityManager conMan = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network.
        NetworkInfo activeNetwork = conMan.getActiveNetworkInfo();
        boolean isOnline = false;

        //Stays false unless a WiFi or mobile connection is active.
        if (activeNetwork != null) {
            //Check for WiFi
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                isOnline = activeNetwork.isConnected();

            //If no WiFi check for mobile connection
            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
                isOnline = activeNetwork.isConnected();
        }

        return isOnline;
    }

	/**
	 * Restarts the app: an alarm set 10 ms ahead relaunches the activity with a copy of its
	 * starting intent, and the process is then killed. FLAG_CANCEL_CURRENT replaces any pending
	 * intent with request code 0.
	 */
	public void ForceExit()
    {
        Context context = ((Activity)_context).getBaseContext();
        AlarmManager mgr = (AlarmManager) _context.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 10, PendingIntent.getActivity(context, 0, new Intent(((Activity)_context).getIntent()), PendingIntent.FLAG_CANCEL_CURRENT));
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
