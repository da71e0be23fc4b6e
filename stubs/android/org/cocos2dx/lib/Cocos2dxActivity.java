package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * Stand-in for the cocos2d-x engine's activity (the engine itself is native code and is not
 * rebuilt here): a plain Activity whose "GL thread" is one background HandlerThread, so that
 * runnables posted with runOnGLThread run off the UI thread and in order, as on the engine's
 * render thread.
 */
public class Cocos2dxActivity extends Activity {

    private static Handler sGLHandler;

    public void runOnGLThread(Runnable runnable) {
        synchronized (Cocos2dxActivity.class) {
            if (sGLHandler == null) {
                HandlerThread glThread = new HandlerThread("GLThread");
                glThread.start();
                sGLHandler = new Handler(glThread.getLooper());
            }
        }
        sGLHandler.post(runnable);
    }
}
