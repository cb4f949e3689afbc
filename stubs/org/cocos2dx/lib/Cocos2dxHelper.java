// Stand-in for the Cocos2d-x engine's helper: the engine's activity, and its "GL thread", which
// here is a Handler on the main looper.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxHelper {
    static Activity activity;
    private static final Handler glThread = new Handler(Looper.getMainLooper());

    public static Activity getActivity() {
        return activity;
    }

    public static void runOnGLThread(Runnable r) {
        glThread.post(r);
    }
}
