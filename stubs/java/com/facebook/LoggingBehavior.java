/* Stand-in for the Facebook SDK 3 LoggingBehavior enum: only the behaviour the game enables (not the real SDK). */
package com.facebook;

public enum LoggingBehavior {
    /** Session logs show the access token itself instead of a masked one. */
    INCLUDE_ACCESS_TOKENS
}
