/* Stand-in for the Facebook SDK 3 SessionState enum: the life cycle states of a Session (not the real SDK). */
package com.facebook;

public enum SessionState {
    /** New session, no token. */
    CREATED(false, false),
    /** New session that found a cached token; opening it needs no login screen. */
    CREATED_TOKEN_LOADED(false, false),
    /** A login is under way. */
    OPENING(false, false),
    /** Logged in. */
    OPENED(true, false),
    /** Logged in, and the token (e.g. its permissions) has just changed. */
    OPENED_TOKEN_UPDATED(true, false),
    /** The login failed or was cancelled. */
    CLOSED_LOGIN_FAILED(false, true),
    /** Logged out. */
    CLOSED(false, true);

    private final boolean opened;
    private final boolean closed;

    SessionState(boolean opened, boolean closed) {
        this.opened = opened;
        this.closed = closed;
    }

    public boolean isOpened() {
        return opened;
    }

    public boolean isClosed() {
        return closed;
    }
}
