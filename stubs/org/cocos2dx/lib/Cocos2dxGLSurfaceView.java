// Stand-in for the Cocos2d-x engine's GL view: a plain view whose pause and resume run the given
// callback on the "GL thread".
package org.cocos2dx.lib;

import android.content.Context;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    public void onPause(Runnable callback) {
        Cocos2dxHelper.runOnGLThread(callback);
    }

    public void onResume(Runnable callback) {
        Cocos2dxHelper.runOnGLThread(callback);
    }
}
