/* Stand-in for Cocos2d-x's Cocos2dxActivity as built for this game: shows onCreateView()'s view in a
 * FrameLayout and carries the Play Games sign-in of a base game activity through a GameHelper (not the
 * real engine; there is no native renderer). */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brirotro.plugin.support.GameHelper;
import com.google.android.gms.common.GoogleApiClient;

public class Cocos2dxActivity extends Activity implements GameHelper.GameHelperListener {
    private static final String TAG = "Cocos2dxActivity";

    private static Cocos2dxActivity sActivity = null;

    private GameHelper mHelper = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sActivity = this;

        mHelper = new GameHelper(this, GameHelper.CLIENT_GAMES);
        mHelper.setup(this);

        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Cocos2d-x's own init() also gives this view a Cocos2dxRenderer and adds a
        // Cocos2dxEditText to the layout. Here only the bare view is added, so nothing is ever
        // drawn.
        Cocos2dxGLSurfaceView view = onCreateView();
        if (view != null) {
            frameLayout.addView(view, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        setContentView(frameLayout);
    }

    /** The game view; subclasses may configure their own. */
    public Cocos2dxGLSurfaceView onCreateView() {
        // Cocos2d-x's version also sets an EGL config chooser on the view before returning it;
        // this one returns the view as constructed.
        return new Cocos2dxGLSurfaceView(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mHelper.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mHelper.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sActivity == this) {
            sActivity = null;
        }
    }

    public GameHelper getGameHelper() {
        return mHelper;
    }

    public GoogleApiClient getApiClient() {
        return mHelper.getApiClient();
    }

    public boolean isSignedIn() {
        return mHelper.isSignedIn();
    }

    public void beginUserInitiatedSignIn() {
        mHelper.beginUserInitiatedSignIn();
    }

    public void signOut() {
        mHelper.signOut();
    }

    @Override
    public void onSignInFailed() {
        Log.d(TAG, "onSignInFailed");
    }

    @Override
    public void onSignInSucceeded() {
        Log.d(TAG, "onSignInSucceeded");
    }

    /** The signed-in player's id of the current game activity, or null. */
    public static String getPlayerID() {
        Cocos2dxActivity activity = sActivity;
        if (activity == null || activity.mHelper == null || !activity.mHelper.isSignedIn()) {
            return null;
        }
        return activity.mHelper.GetPlayerID();
    }
}
