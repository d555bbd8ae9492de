/* Stand-in for Cocos2d-x's Cocos2dxHelper sound switches: keeps the effect and background music volumes
 * and applies the effectOff / musicOff flags to them (not the real engine). */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxHelper {
    private static final String TAG = "Cocos2dxHelper";

    /** When true, setEffectsVolume() applies volume 0. */
    public static boolean effectOff = false;
    /** When true, setBackgroundMusicVolume() applies volume 0. */
    public static boolean musicOff = false;

    /** Volumes kept by the engine (0..1). */
    private static float sEffectsVolume = 1.0f;
    private static float sBackgroundMusicVolume = 1.0f;

    /** Volumes applied to the players by the last set call. */
    private static float sAppliedEffectsVolume = 1.0f;
    private static float sAppliedBackgroundMusicVolume = 1.0f;

    public static void setEffectsVolume() {
        sAppliedEffectsVolume = effectOff ? 0.0f : sEffectsVolume;
        Log.d(TAG, "effects volume " + sAppliedEffectsVolume);
    }

    public static void setBackgroundMusicVolume() {
        sAppliedBackgroundMusicVolume = musicOff ? 0.0f : sBackgroundMusicVolume;
        Log.d(TAG, "background music volume " + sAppliedBackgroundMusicVolume);
    }

    /** The effect volume applied by the last setEffectsVolume() (1 before any call). */
    public static float getEffectsVolume() {
        return sAppliedEffectsVolume;
    }

    /** The music volume applied by the last setBackgroundMusicVolume() (1 before any call). */
    public static float getBackgroundMusicVolume() {
        return sAppliedBackgroundMusicVolume;
    }
}
