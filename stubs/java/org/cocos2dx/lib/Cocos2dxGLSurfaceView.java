/* Stand-in for Cocos2d-x's Cocos2dxGLSurfaceView: a GLSurfaceView without a renderer (the native engine
 * is not here), so no GL context or GL thread is ever needed (not the real engine). */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    public Cocos2dxGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** With no renderer there is no GL thread: queued events run on the main looper instead. */
    @Override
    public void queueEvent(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
