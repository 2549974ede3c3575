/*
 * Smoke test of launch: checks that Robolectric used the application, that GameActivity is the
 * Cocos2dx context, that posting an achievement starts a chooser, and that opening AppWarp starts
 * AppWarpActivity.
 */
package game.jumping.politicians;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galbevia.appwarp.AppWarpActivity;
import com.galbevia.appwarp.AppWarpManager;
import com.helper.facebook.FacebookHelper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends GameTestCase {

	@Test
	public void launcherStartsTheGameAndOpensTheLoginScreen() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		assertSame(game, Cocos2dxActivity.getContext());
		// The assertion below expects this call to start an ACTION_CHOOSER intent, which
		// Robolectric records instead of opening.
		FacebookHelper.postAchievement("null");
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(game).getNextStartedActivity().getAction());

		AppWarpManager.openAppWarp();
		AppWarpActivity login = nextActivity(AppWarpActivity.class);
		System.out.println("Started " + game.getClass().getSimpleName() + ", then opened " + login.getClass().getSimpleName());
	}
}
