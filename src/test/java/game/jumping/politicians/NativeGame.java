/*
 * Robolectric shadows replace the JNI methods of AppWarpManager and FacebookHelper, so tests run
 * without the native library. Each call is appended to calls as its method name followed by its
 * arguments, separated by spaces. GameTestCase clears the list before each test and reads it in
 * order through nativeAnswer.
 */
package game.jumping.politicians;

import com.galbevia.appwarp.AppWarpManager;
import com.helper.facebook.FacebookHelper;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The native game's part: its JNI methods, recorded in the order that they were called. */
public class NativeGame {
	public static final List<String> calls = new ArrayList<String>();

	@Implements(AppWarpManager.class)
	public static class AppWarp {
		@Implementation
		protected static void nativeStartMPGame(int level, int oppScore, String oppName) {
			// For level 3, score 120 and name "rival" this records "nativeStartMPGame 3 120
			// rival"; a null name appears as "null".
			calls.add("nativeStartMPGame " + level + " " + oppScore + " " + oppName);
		}

		@Implementation
		protected static void nativeStartChallengeMode() {
			calls.add("nativeStartChallengeMode");
		}
	}

	@Implements(FacebookHelper.class)
	public static class Facebook {
		@Implementation
		protected static void nativeFbLoginRequestCompleted(int callbackAddress) {
			calls.add("nativeFbLoginRequestCompleted " + callbackAddress);
		}

		@Implementation
		protected static void nativePostMessageRequestCompleted(int callbackAddress, int status) {
			calls.add("nativePostMessageRequestCompleted " + callbackAddress + " " + status);
		}

		@Implementation
		protected static void nativeHighScoresRequestCompleted(int callbackAddress, String highscores) {
			calls.add("nativeHighScoresRequestCompleted " + callbackAddress + " " + highscores);
		}
	}
}
