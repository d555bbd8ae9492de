package com.tortenix.evvolia.tengai_gg;

public final class BuildConfig
{
	// デバッグモードか否かの定義。
	//  - false は、リリースモード に設定。
	//  - true は、デバッグモード に設定。
    public static final boolean DEBUG = true;
}
