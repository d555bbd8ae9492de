/* Stand-in for the Vungle SDK's AdConfig: per-play options; the game uses only the defaults (not the real SDK). */
package com.vungle.warren;

public class AdConfig {
    public AdConfig() {
    }
}
