/*
 * Mutes game sound while the phone rings and restores it when the call state returns to idle. It
 * does this by setting the Cocos2dxHelper effect and music flags and then calling that helper's
 * two volume setters.
 */
package com.tortenix.evvolia.tengai_gg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxHelper;

public class IncomingCallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();

        // Broadcasts without extras are ignored.
        if (null == bundle){
        	return;
        }
        String state = bundle.getString(TelephonyManager.EXTRA_STATE);

        // Other states, such as off-hook, change nothing, so sound stays as the ringing branch
        // left it until idle arrives.
        if(state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) {
        	// Errors from the sound calls are swallowed here.
        	try{

        		Cocos2dxHelper.effectOff = true;
        		Cocos2dxHelper.musicOff = true;
        		Cocos2dxHelper.setEffectsVolume();
        		Cocos2dxHelper.setBackgroundMusicVolume();
        		
	        } catch(Exception e) {

        }
        if (BuildConfig.DEBUG) Log.d("Tengai","IncomingCallReceiver EXTRA_STATE_RINGING ");
		} else if(state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE)) {
	        	try{
		        	Cocos2dxHelper.effectOff = false;
		        	Cocos2dxHelper.musicOff = false;
	        		Cocos2dxHelper.setEffectsVolume();
	        		Cocos2dxHelper.setBackgroundMusicVolume();
	
		        } catch(Exception e) {
	
	        }
	        if (BuildConfig.DEBUG) Log.d("Tengai","IncomingCallReceiver EXTRA_STATE_IDLE ");
		}
    }
}
