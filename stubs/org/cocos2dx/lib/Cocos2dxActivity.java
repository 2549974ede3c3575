/*
 * Stand-in for the Cocos2d-x engine's activity (org.cocos2dx.lib). The engine and the native game
 * are not rebuilt: this keeps the running game activity for getContext(), puts the surface view
 * standing in for the GL view on screen, and shows the engine's dialogs.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
	private static Context sContext;

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		// No native library or renderer is set up here, unlike the engine's onCreate.
		setContentView(new Cocos2dxGLSurfaceView(this));
	}

	public void showDialog(final String title, final String message) {
		runOnUiThread(() -> new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show());
	}
}
