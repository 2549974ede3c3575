/*
 * Stand-in for the Cocos2d-x engine's GL surface view (org.cocos2dx.lib). There is no renderer:
 * the main looper stands in for the GL thread, so queued events run later, in order, there.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {
	private static Cocos2dxGLSurfaceView sInstance;
	private final Handler glThread = new Handler(Looper.getMainLooper());

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		sInstance = this;
	}

	public static Cocos2dxGLSurfaceView getInstance() {
		return sInstance;
	}

	public void queueEvent(Runnable event) {
		// Runs the event on the main thread, not GLSurfaceView's GL thread.
		glThread.post(event);
	}
}
