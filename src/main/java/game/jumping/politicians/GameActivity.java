/*
 * Cocos2d-x activity that hands itself to FacebookHelper on creation and passes every activity
 * result on to it, so Facebook screens started from the game can report back.
 */
package game.jumping.politicians;

import android.content.Intent;
import android.os.Bundle;

import com.helper.facebook.FacebookHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GameActivity extends Cocos2dxActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FacebookHelper.initFacebookHelper(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		FacebookHelper.onActivityResult(requestCode, resultCode, data);
	}
}
