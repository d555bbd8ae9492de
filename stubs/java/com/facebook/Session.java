/* Stand-in for the Facebook SDK 3 Session class: one in-memory login session with its states, a login
 * screen started for result, a token cache in SharedPreferences and Bundle save/restore; no network
 * (not the real SDK). */
package com.facebook;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class Session {
    private static final String TAG = "FacebookSession";

    /** Request code of the login screen started by openForRead / openActiveSession. */
    public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 64206;
    /** Action of the Intent that starts the login screen. */
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    /** Extra of the login Intent: ArrayList of the read permissions asked for. */
    public static final String EXTRA_PERMISSIONS = "com.facebook.LOGIN.permissions";

    /** Read permissions a login asks for. */
    private static final List<String> READ_PERMISSIONS = Collections.singletonList("public_profile");

    private static final String SAVED_SESSION_KEY = "com.facebook.Session.saved";
    private static final String KEY_STATE = "state";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_PERMISSIONS = "permissions";
    private static final String KEY_LOGIN_PENDING = "login_pending";

    private static final String CACHE_NAME = "com.facebook.Session.tokenCache";
    private static final String CACHE_TOKEN = "token";
    private static final String CACHE_PERMISSIONS = "permissions";

    private static volatile Session activeSession;

    private final Context appContext;
    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
    private final List<String> permissions = new ArrayList<String>();
    private SessionState state = SessionState.CREATED;
    private String token;
    /** True between starting the login screen and receiving its result. */
    private boolean loginPending;

    /**
     * New session. If the token cache of this app holds a token (left by an earlier login that was
     * not logged out), the session starts as CREATED_TOKEN_LOADED with that token's permissions,
     * else as CREATED.
     */
    public Session(Context context) {
        this(context, true);
    }

    private Session(Context context, boolean loadCache) {
        Context app = context == null ? null : context.getApplicationContext();
        appContext = app != null ? app : context;
        if (loadCache) {
            SharedPreferences cache = cache();
            String cached = cache == null ? null : cache.getString(CACHE_TOKEN, null);
            if (!TextUtils.isEmpty(cached)) {
                token = cached;
                permissions.addAll(split(cache.getString(CACHE_PERMISSIONS, "")));
                state = SessionState.CREATED_TOKEN_LOADED;
            }
        }
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    /**
     * Rebuilds a session saved by saveSession into the bundle, with the same state, token,
     * permissions and pending login; the callback (if not null) is registered on it. Returns null
     * when the bundle is null or holds no saved session. The second argument (the token caching
     * strategy) is not used: the default cache always applies.
     */
    public static Session restoreSession(Context context, Object tokenCachingStrategy, StatusCallback callback, Bundle bundle) {
        Bundle saved = bundle == null ? null : bundle.getBundle(SAVED_SESSION_KEY);
        if (saved == null) {
            return null;
        }
        SessionState savedState;
        try {
            savedState = SessionState.valueOf(saved.getString(KEY_STATE, ""));
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "restoreSession: unreadable saved state");
            return null;
        }
        Session session = new Session(context, false);
        session.state = savedState;
        session.token = saved.getString(KEY_TOKEN);
        ArrayList<String> savedPermissions = saved.getStringArrayList(KEY_PERMISSIONS);
        if (savedPermissions != null) {
            session.permissions.addAll(savedPermissions);
        }
        session.loginPending = saved.getBoolean(KEY_LOGIN_PENDING, false);
        session.addCallback(callback);
        Log.d(TAG, "restoreSession: " + session);
        return session;
    }

    /** Writes the session's state, token, permissions and pending login into the bundle. */
    public static void saveSession(Session session, Bundle bundle) {
        if (session == null || bundle == null) {
            return;
        }
        Bundle saved = new Bundle();
        saved.putString(KEY_STATE, session.state.name());
        saved.putString(KEY_TOKEN, session.token);
        saved.putStringArrayList(KEY_PERMISSIONS, new ArrayList<String>(session.permissions));
        saved.putBoolean(KEY_LOGIN_PENDING, session.loginPending);
        bundle.putBundle(SAVED_SESSION_KEY, saved);
    }

    /**
     * Makes a new session the active one and opens it, when a login screen is allowed or the
     * session found a cached token; returns it. Otherwise returns null and changes nothing.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        Session session = new Session(activity);
        if (!allowLoginUI && session.state != SessionState.CREATED_TOKEN_LOADED) {
            return null;
        }
        setActiveSession(session);
        session.openForRead(new OpenRequest(activity).setCallback(callback));
        return session;
    }

    public final SessionState getState() {
        return state;
    }

    public final boolean isOpened() {
        return state.isOpened();
    }

    public final boolean isClosed() {
        return state.isClosed();
    }

    /**
     * Opens a CREATED or CREATED_TOKEN_LOADED session (any other state throws
     * UnsupportedOperationException) and registers the request's callback. With a cached token it
     * goes OPENING then OPENED at once. Otherwise it goes OPENING and starts the login screen
     * (Intent ACTION_LOGIN) for result with DEFAULT_AUTHORIZE_ACTIVITY_CODE; the result must be
     * handed to onActivityResult. If no login screen can be started it fails (CLOSED_LOGIN_FAILED).
     */
    public final void openForRead(OpenRequest openRequest) {
        if (state != SessionState.CREATED && state != SessionState.CREATED_TOKEN_LOADED) {
            throw new UnsupportedOperationException("Session: an attempt was made to open a session in state " + state);
        }
        if (openRequest != null) {
            addCallback(openRequest.callback);
        }
        if (state == SessionState.CREATED_TOKEN_LOADED) {
            changeState(SessionState.OPENING, null);
            if (permissions.isEmpty()) {
                permissions.addAll(READ_PERMISSIONS);
            }
            writeCache();
            changeState(SessionState.OPENED, null);
            return;
        }
        if (openRequest == null || openRequest.activity == null) {
            throw new IllegalArgumentException("Session: opening without a cached token needs an OpenRequest with an Activity");
        }
        changeState(SessionState.OPENING, null);
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<String>(READ_PERMISSIONS));
        loginPending = true;
        try {
            openRequest.activity.startActivityForResult(intent, DEFAULT_AUTHORIZE_ACTIVITY_CODE);
        } catch (ActivityNotFoundException e) {
            loginPending = false;
            changeState(SessionState.CLOSED_LOGIN_FAILED, new FacebookException("Session: no login activity could be started"));
        }
    }

    /**
     * Takes the login screen's result. Returns false (and does nothing) unless requestCode is
     * DEFAULT_AUTHORIZE_ACTIVITY_CODE and this session is waiting for that result. Then RESULT_OK
     * opens it (new token, read permissions "public_profile", written to the token cache, OPENED);
     * RESULT_CANCELED fails it with a FacebookOperationCanceledException and any other code with a
     * FacebookException (CLOSED_LOGIN_FAILED). Returns true in those cases.
     */
    public final boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
        if (requestCode != DEFAULT_AUTHORIZE_ACTIVITY_CODE || !loginPending || state != SessionState.OPENING) {
            return false;
        }
        loginPending = false;
        if (resultCode == Activity.RESULT_OK) {
            token = "EAA" + UUID.randomUUID().toString().replace("-", "");
            permissions.clear();
            permissions.addAll(READ_PERMISSIONS);
            writeCache();
            changeState(SessionState.OPENED, null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            changeState(SessionState.CLOSED_LOGIN_FAILED, new FacebookOperationCanceledException("Log in cancelled by the user."));
        } else {
            changeState(SessionState.CLOSED_LOGIN_FAILED, new FacebookException("Log in failed with result code " + resultCode));
        }
        return true;
    }

    /**
     * Logs out: clears the token, the permissions and the token cache, drops any pending login and
     * moves to CLOSED (no state change, so no callback, if already closed).
     */
    public final void closeAndClearTokenInformation() {
        token = null;
        permissions.clear();
        loginPending = false;
        SharedPreferences cache = cache();
        if (cache != null) {
            cache.edit().clear().apply();
        }
        if (!state.isClosed()) {
            changeState(SessionState.CLOSED, null);
        }
    }

    /** Permissions of the session's token (empty when it has none). */
    public final List<String> getPermissions() {
        return Collections.unmodifiableList(new ArrayList<String>(permissions));
    }

    /**
     * Grants the asked permissions to an opened session's token (adding the missing ones, also in
     * the token cache) and moves to OPENED_TOKEN_UPDATED. Throws UnsupportedOperationException when
     * the session is not opened.
     */
    public final void requestNewPublishPermissions(NewPermissionsRequest newPermissionsRequest) {
        if (!state.isOpened()) {
            throw new UnsupportedOperationException("Session: new permissions can only be requested for an opened session (state " + state + ")");
        }
        if (newPermissionsRequest != null) {
            for (String permission : newPermissionsRequest.permissions) {
                if (permission != null && !permissions.contains(permission)) {
                    permissions.add(permission);
                }
            }
        }
        writeCache();
        changeState(SessionState.OPENED_TOKEN_UPDATED, null);
    }

    /** Registers a callback for this session's state changes (once). */
    final void addCallback(StatusCallback callback) {
        if (callback == null) {
            return;
        }
        synchronized (callbacks) {
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }
    }

    @Override
    public String toString() {
        return "{Session state:" + state + ", token:" + describeToken() + ", permissions:" + permissions + "}";
    }

    private void changeState(final SessionState newState, final Exception exception) {
        SessionState oldState = state;
        state = newState;
        Log.d(TAG, "state " + oldState + " -> " + newState + " token:" + describeToken()
                + (exception == null ? "" : " error:" + exception));
        List<StatusCallback> targets;
        synchronized (callbacks) {
            targets = new ArrayList<StatusCallback>(callbacks);
        }
        Handler main = new Handler(Looper.getMainLooper());
        for (final StatusCallback callback : targets) {
            main.post(() -> callback.call(Session.this, newState, exception));
        }
    }

    private String describeToken() {
        if (token == null) {
            return "none";
        }
        return Settings.isLoggingBehaviorEnabled(LoggingBehavior.INCLUDE_ACCESS_TOKENS) ? token : "ACCESS_TOKEN_REMOVED";
    }

    private SharedPreferences cache() {
        return appContext == null ? null : appContext.getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
    }

    private void writeCache() {
        SharedPreferences cache = cache();
        if (cache == null || token == null) {
            return;
        }
        cache.edit()
                .putString(CACHE_TOKEN, token)
                .putString(CACHE_PERMISSIONS, TextUtils.join(",", permissions))
                .apply();
    }

    private static List<String> split(String joined) {
        List<String> out = new ArrayList<String>();
        if (joined != null && joined.length() > 0) {
            out.addAll(Arrays.asList(joined.split(",")));
        }
        return out;
    }

    /** Callback for a session's state changes, posted to the main looper. */
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    /** What openForRead needs: the Activity that starts the login screen, and a callback. */
    public static final class OpenRequest {
        final Activity activity;
        StatusCallback callback;

        public OpenRequest(Activity activity) {
            this.activity = activity;
        }

        public final OpenRequest setCallback(StatusCallback statusCallback) {
            this.callback = statusCallback;
            return this;
        }
    }

    /** What requestNewPublishPermissions needs: the permissions asked for. */
    public static final class NewPermissionsRequest {
        final Activity activity;
        final List<String> permissions;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            this.activity = activity;
            this.permissions = permissions == null ? new ArrayList<String>() : new ArrayList<String>(permissions);
        }
    }
}
