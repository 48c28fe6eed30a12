// Stand-in for Cocos2d-x's game activity, which isn't served: the engine and its GL thread are not
// here, so work meant for the GL thread runs on the main looper.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public abstract class Cocos2dxActivity extends Activity {

    public void runOnGLThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
