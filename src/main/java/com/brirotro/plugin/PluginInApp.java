/*
 * Connects an in-app billing helper to a native game layer, which receives every result as a JSON
 * string through PluginManager.nativeOnMessageResult. One of the init overloads creates the helper
 * and starts its asynchronous setup. Once setup succeeds, an inventory query runs, which can
 * report prices and then consumes the first owned product it finds. A purchase request launches
 * the helper's purchase flow, and a successful purchase is followed by a delayed consume that
 * reports success or failure. The flags mPurchaseLogin and mPurchasePrice are set only inside
 * setup callbacks, and they decide which of these steps may run.
 */
package com.brirotro.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.brirotro.pluginmgr.PluginManager;
import com.evvolia.google.IabBroadcastReceiver;
import com.evvolia.google.IabHelper;
import com.evvolia.google.IabResult;
import com.evvolia.google.Inventory;
import com.evvolia.google.Purchase;
import com.evvolia.google.SkuDetails;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginInApp implements PluginListener ,  IabBroadcastReceiver.IabBroadcastListener {
	
	Context _context;
	
	/**
	 * Starts as true and is replaced by the bDebug argument of either init overload before it is
	 * passed to enableDebugLogging.
	 */
	boolean isDebug = true;
	String mDebugTag = "PluginInApp";
	
	IabBroadcastReceiver mBroadcastReceiver;
	public IabHelper mHelper = null;
	/**
	 * Request code handed to launchPurchaseFlow; the matching activity result reaches the helper
	 * through onActivityResult.
	 */
	static final int RC_REQUEST = 10003;
	
	public String mGameID = "";
	public String mGameType = "0" ;
	
	/**
	 * Becomes true once any setup callback succeeds; onActivityResult, PurchaseAgain and the
	 * direct path of Purchase all require it.
	 */
	boolean mPurchaseLogin = false;
	
	String mPurchaseCode = "";
	/**
	 * Holds the code from the latest Purchase call and is echoed as PurchaseCode in the success
	 * message.
	 */
	String mPurchaseCode1 = "";

	/**
	 * Set only by the setup callback of the list-based init; after that, every inventory result
	 * also sends a PriceInfo message.
	 */
	boolean mPurchasePrice = false;
	/**
	 * Assigned only by the list-based init, and iterated by the inventory listener for both price
	 * reporting and consuming.
	 */
	List<String> inappCodelist;
	
	public PluginInApp(Context context) {
		_context = context;
	}
	
	//-----------------------------------------------------------------------------------------------------------------------
	//-----------------------------------------------------------------------------------------------------------------------
	void complain(String message) {
        Log.e(mDebugTag ,"**** PluginInApp Error: " + message);
    }
	
	 // We're being destroyed. It's important to dispose of the helper here!
    public void onDestroy() {
        // destroy broadcast receiver
        if (mBroadcastReceiver != null) {
            // A receiver exists only if the list-based init ran, since that is the only place one
            // is registered.
            _context.unregisterReceiver(mBroadcastReceiver);
        }
        Log.e(mDebugTag, "Destroying helper.");
        if (mHelper != null) {
            mHelper = null;
        }
    }
	//-----------------------------------------------------------------------------------------------------------------------
    @Override
    public void receivedBroadcast() {
        // Received a broadcast notification that the inventory of items has changed
        Log.e(mDebugTag, "Received broadcast notification. Querying inventory.");
        try {
            // Purchases changed outside the game, so the same inventory listener runs again: it
            // reports prices if enabled, then consumes the first owned code.
            mHelper.queryInventoryAsync(mGotInventoryListener);
        } catch (Exception e1) {
            complain("Error querying inventory. Another async operation in progress.");
        }
    }
    //-----------------------------------------------------------------------------------------------------------------------
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
        	Log.e(mDebugTag, String.format("result::%s", result.toString()));
            // Is it a failure?
            if (result.isFailure()) {
            	// A failed query reports PurchaseF with the helper's response code and message,
            	// and skips both price reporting and consuming.
            	sendErrorMessage(result.getResponse(), result.getMessage());
            	return;
            }

        	if (mPurchasePrice)
        	{
        		JSONObject json_send = new JSONObject();
        		try {
        			json_send.put("CallFunctionKey", "PriceInfo");
        			json_send.put("errorCode", 0);
        			
        			JSONArray json_array = new JSONArray();
        			// Only codes for which the inventory holds SkuDetails go into the array; for
        			// example, a list of three codes with one unknown to the store yields two
        			// entries.
        			for (int k = 0 ; k < inappCodelist.size() ; k ++)
        			{
        				SkuDetails detail = inv.getSkuDetails(inappCodelist.get(k));
        				if (detail != null)
        				{
        					JSONObject json_data = new JSONObject();
        					json_data.put("InAppCode", inappCodelist.get(k));
        					json_data.put("STRPrice", detail.getPrice());
        					json_data.put("Title", detail.getTitle());
        					json_data.put("Desc", detail.getDescription());
        					json_data.put("Sku", detail.getSku());
        					json_data.put("Type", detail.getType());
        					json_array.put(json_data);
        				}
        			}
        			
        			json_send.put("InAppDataInfo", json_array);
        		} catch (JSONException e) {
        			e.printStackTrace();
        		}
        		
        		// Sent even if a put threw partway, in which case the message carries only the
        		// fields added before the exception.
        		PluginManager.nativeOnMessageResult(json_send.toString());
        		

        		for (int i = 0 ; i < inappCodelist.size() ; i ++)
            	{	            		
            		SkuDetails detail = inv.getSkuDetails(inappCodelist.get(i));
            	}
        	}

        	// Consume the first owned item, if any
        	for (int i = 0 ; i < inappCodelist.size() ; i ++)
        	{
        		// Only the first owned code in list order is consumed before returning; any other
        		// owned codes wait for a later inventory query, such as one from PurchaseAgain or
        		// a broadcast.
        		if (inv.hasPurchase(inappCodelist.get(i)))
        		{
        			try
	        		{
		        		mHelper.consumeAsync(inv.getPurchase(inappCodelist.get(i)), mConsumeFinishedListener);
		        		return;
	        		}
	        		catch(Exception e)
	        		{
	        			e.printStackTrace();
	        			return;
	        		}
        		}
        	}
        	
        	// Reached when no listed code is owned; it reports PurchaseF with errorCode 0 and an
        	// empty message.
        	sendErrorMessage(0, "");
        }
    };
	//-----------------------------------------------------------------------------------------------------------------------
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, final Purchase info) {
        	// A failed or cancelled purchase flow is reported with the helper's own response code
        	// and message.
        	if (result.isFailure()) {
        		sendErrorMessage(result.getResponse(), result.getMessage());
           	}
        	else
        	{
        		// Consume the purchase after a short delay, on the UI thread
        		new Thread(new Runnable() {
			       public void run() {
				       try {
							// Waits one second on a background thread, then posts the consume to
							// the UI thread through runOnUiThread, so _context must be an
							// Activity. An interrupt only cuts the wait short, and the consume
							// still runs.
							Thread.sleep(1000);
					    } catch (InterruptedException e) {
					    }
					    ((Activity) _context).runOnUiThread(new Runnable() {
							public void run() {
							    try {
							    	mHelper.consumeAsync(info, mConsumeFinishedListener);
    			            	} catch (Exception e) {
							        e.printStackTrace();
							    }
							}
						});
					}
				}).start();
           	}
        };
    };
    
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // Handles consumes started by both paths: after a purchase flow and after an inventory
        // query. A consume of an item found at startup, before any Purchase call, reports
        // PurchaseCode as an empty string.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if (result.isSuccess())
            {
            	JSONObject json_send = new JSONObject();
    			try {
    				json_send.put("CallFunctionKey", "PurchaseS");
    				json_send.put("errorCode", 0);
    				json_send.put("PurchaseCode", mPurchaseCode1);
    				json_send.put("Sku", purchase.getSku());
    				json_send.put("OrderID", purchase.getOrderId());
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
    			Log.e(mDebugTag, String.format("onConsumeFinished json_send:%s", json_send.toString()));
    			PluginManager.nativeOnMessageResult(json_send.toString());
            	
            	// Clears both codes, so a consume that follows without a new Purchase call reports
            	// an empty PurchaseCode.
            	mPurchaseCode = "";
            	mPurchaseCode1 = "";
            }
            else
            {
            	// Every consume failure is reported as errorCode 1 with the text Failed, and the
            	// helper's own result code is not passed on.
            	sendErrorMessage(1, "Failed");
            }
        }
    };
	//-----------------------------------------------------------------------------------------------------------------------
	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		try
		{
			// Returns false, meaning not handled, when there is no helper or setup has not yet
			// succeeded; any exception from the helper also yields false.
			if (mHelper == null || mPurchaseLogin == false) return false;

        	if (!mHelper.handleActivityResult(requestCode, resultCode, data)) 
        		return false;
        	else
        	{
        		return true;
        	}
		} catch (Exception e) {
            return false;
        }
	}
	//-----------------------------------------------------------------------------------------------------------------------
	@Override
	public void onResume() {
	
	}
	
	/**
	 * Re-runs the inventory query so owned but unconsumed items get consumed and reported; it does
	 * nothing before setup succeeds.
	 */
	public void PurchaseAgain()
	{
		try
		{
			if (mHelper != null && mPurchaseLogin)
			{
				mHelper.queryInventoryAsync(mGotInventoryListener);
			}
		}
		catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
	@Override
	public void onPause() {
	
	}

	@Override
	public void onStart() {
		
	}

	@Override
	public void onStop() {
		
	}

	@Override
	public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		return false;
	}

	@Override
	public void init(Context context) {
		// Only stores the context; the other init overloads call this first and then build the
		// helper.
		_context = context;
	}
	
	public void init(Context context, String gameID, String gameType, boolean bDebug)
	{
		Log.e(mDebugTag, String.format("init gameID:%s gameType:%s bDebug:%s", gameID, gameType, bDebug));
		
		init(context);
		
		isDebug = bDebug;
		mGameID = gameID;
		mGameType = gameType;
        
        // A new helper replaces any previous one, and mPurchaseLogin keeps its old value until
        // this setup reports back.
        mHelper = new IabHelper(context, mGameID, mGameType);
        // enable debug logging (for a production application, you should set this to false).
        if (mHelper != null)
        	mHelper.enableDebugLogging(isDebug);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    // A setup failure is silent: no message goes to the native side and no flag
                    // changes.
                    return;
                }
                else
                {
                	mPurchaseLogin = true;
                	try
                	{
                		mHelper.queryInventoryAsync(mGotInventoryListener);
    		        }
    		        catch(Exception e)
    		        {
    		        	e.printStackTrace();
    		        }
                }
            }
        });
	}
	
	public void init(final Context context, String gameID, String gameType, List<String> chargecode, boolean bDebug)
	{
		Log.e(mDebugTag, String.format("init gameID:%s gameType:%s chargecode:%s bDebug:%s", gameID, gameType, chargecode, bDebug));
		
		init(context);
		
		isDebug = bDebug;
		mGameID = gameID;
		mGameType = gameType;
		// The list object itself is stored, not copied, and the inventory listener reads it on
		// every result.
		inappCodelist = chargecode;

        mHelper = new IabHelper(context, mGameID, mGameType);
        // enable debug logging (for a production application, you should set this to false).
        if (mHelper != null)
        	mHelper.enableDebugLogging(isDebug);

        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    return;
                }
                else
                {
                	mPurchasePrice = true;
                	mPurchaseLogin = true;
                	//Need to receive all price 
                	try
                	{
                		// The true argument and the code list ask the helper for details on these
                		// codes, which feed the PriceInfo message; exceptions here are ignored.
                		mHelper.queryInventoryAsync(true, inappCodelist, mGotInventoryListener);
                	}
                	catch(Exception e)
                	{
        		        
                	}
                }
            }
        });
        
        // Listen to broadcast messages about asset purchases made outside the game (i.e. from Play)
        mBroadcastReceiver = new IabBroadcastReceiver(this);
        IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
        // Registers for the Play purchases-updated action, so receivedBroadcast triggers a fresh
        // inventory query.
        _context.registerReceiver(mBroadcastReceiver, broadcastFilter);
	}

	public void Purchase(final String code){
		Log.e(mDebugTag, String.format("code:%s", code));
		
		// Stored before the readiness check, so both the direct launch and the deferred launch
		// echo this code on success.
		mPurchaseCode1 = code;
		
		// If the helper is ready, the flow launches at once; otherwise a new helper is built and
		// the flow launches only inside a successful setup callback.
		if (mHelper != null && mPurchaseLogin)
		{
			try {
				mHelper.launchPurchaseFlow((Activity) _context, code, RC_REQUEST, mPurchaseFinishedListener);
			} catch (Exception e2) {
				e2.printStackTrace();
	    	}
		}
		else
		{
	        // Replaces any existing helper, including one whose setup is still pending, and casts
	        // the context to Activity.
	        mHelper = new IabHelper((Activity) _context, mGameID, mGameType);
	        
	        // enable debug logging (for a production application, you should set this to false).
	         if (mHelper != null)
	        	 mHelper.enableDebugLogging(isDebug);
	
	        // Start setup. This is asynchronous and the specified listener
	        // will be called once setup completes.
	        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
	            public void onIabSetupFinished(IabResult result) {
	                if (!result.isSuccess()) {
	                    return;
	                }
	                else
	                {
	                	mPurchaseCode = code;
	                	mPurchaseLogin = true;
	                	
	                	try
	                	{
	                		mHelper.launchPurchaseFlow((Activity) _context, code, RC_REQUEST, mPurchaseFinishedListener);
	                	}
	                	catch (Exception e2) {
	    					e2.printStackTrace();
	    		    	}
	                }
	            }
	        });
		}
    }
	//-----------------------------------------------------------------------------------------------------------------------
	//-----------------------------------------------------------------------------------------------------------------------
	
	@Override
	public String getSDKVersion() 
	{ 
		return null; 
	}
	//여기에서는 Receive message
    //Synchronous message calls, return values
    //Asynchronous message calls, no return values
	@Override
	public void ReceiveMessageProcess(String strData) {
		try{
			JSONObject json = new JSONObject(strData);
			// optString returns an empty string when the key is missing, and any value other than
			// Purchase is ignored.
			String callFunc = json.optString("CallFunction");
			
			if(callFunc != null){
				if(callFunc.equals("Purchase")){
					JSONObject param = json.optJSONObject("Param");
					// For example, {"CallFunction":"Purchase","Param":{"Code":"gold_100"}} leads
					// to Purchase("gold_100").
					String code = param.optString("Code");
					Purchase(code);
				}
			}
		}catch(JSONException e){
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
	public void ReceiveMessageFastProcess(byte[] fastData) {

	}

	@Override
	public String getName() { return null; }

    /**
     * Builds the PurchaseF message used for inventory failures, purchase failures, consume
     * failures and the nothing-owned case, then logs it and sends it to the native side.
     */
    public void sendErrorMessage(int code, String Message)
    {
    	JSONObject json_send = new JSONObject();
		try {
			json_send.put("CallFunctionKey", "PurchaseF");
			json_send.put("errorCode", code);
			json_send.put("strErrorMessage", Message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e(mDebugTag, String.format("sendErrorMessage::%s", json_send.toString()));
		PluginManager.nativeOnMessageResult(json_send.toString());
    }
}
