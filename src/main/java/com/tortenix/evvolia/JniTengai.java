/*
 * Passes results and events from the Java side of the game to native code. Each public static
 * method hands its arguments unchanged to the matching native method declared at the end of the
 * class, so the class holds no state, and what each value means is decided on the native side.
 * Calling any of them before the native library that implements those methods is loaded throws
 * UnsatisfiedLinkError.
 */
package com.tortenix.evvolia;

public class JniTengai
{
	public static void getTabjoySpend( int spend )
	{
		nativeTabjoyGetSpend(spend);
	}
	
	public static void getGoogleSignResult( int value )
	{
		nativeGoogleSignResult(value);
	}
	
	public static void getBuyItemResult(int chargeIdx)
	{
		nativeBuyItemResult(chargeIdx);
	}
	
	public static void getDeviceInfo(int country,  byte[] phoneNo)
	{
		nativeDeviceInfo(country, phoneNo);
	}
	
	public static void getMacAddress(byte[] wifiMacAddress)
	{
		nativeMacAddress(wifiMacAddress);
	}
	
	public static void getAgreedCheck(boolean bCheck)
	{
		nativeAgreedCheck(bCheck);		
	}
	
	public static void onAgreedOkBtn()
	{
		nativeAgreedOkBtn();
	}
	
	public static void onGoogleViewClose( int value )
	{
		nativeGoogleViewClose(value);
	}
	
	public static void setFullAdMobClose()
	{
		nativeSetFullAdMobClose();
	}
	
	public static void setFacebookResult(int nCmd, int nResult)
	{
		nativeFacebookResult(nCmd, nResult);
	}
	
	public static void setGoogleAcount(String accountName)
	{
		nativeGoogleAccount(accountName);
	}
	

    /**
     * Each declaration's name and signature must match a function the native library exports or
     * registers for this class, or the call fails when it is linked.
     */
    public static native void nativeTabjoyGetSpend( int spend );
   
    public static native void nativeGoogleSignResult( int value );
    public static native void nativeBuyItemResult(int chargeIdx);
    public static native void nativeDeviceInfo(int country, byte[] phoneNo);
    public static native void nativeMacAddress(byte[] wifiMacAdress);
    public static native void nativeAgreedCheck(boolean bCheck);
    public static native void nativeAgreedOkBtn();
    public static native void nativeGoogleViewClose( int value );
    public static native void nativeSetFullAdMobClose();
    public static native void nativeFacebookResult(int nCmd, int nResult);
    public static native void nativeGoogleAccount(String reValue);
}
