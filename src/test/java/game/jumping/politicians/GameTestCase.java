/*
 * Base of the game's Robolectric tests: each test starts with cleared native-call records and
 * Facebook graph, a fixed Android id and a GameActivity built through its whole lifecycle, and
 * ends by resetting Parse. The helpers drive the main looper until background answers arrive, and
 * nativeAnswer consumes recorded native calls one by one, in the order they were made.
 */
package game.jumping.politicians;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.facebook.FacebookGraph;
import com.parse.ParseReset;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the game as its launcher does; the native game's calls are read from NativeGame. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestCase {
	protected GameActivity game;

	/**
	 * Shared static state is cleared and the Android id set before the activity is built, so code
	 * run during setup reads "device-1".
	 */
	@Before
	public void startGame() {
		NativeGame.calls.clear();
		FacebookGraph.reset();
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	@After
	public void stopParse() {
		ParseReset.reset(TestMyApplication.parseServer);
	}

	/** Runs the main looper, delayed tasks too, until the condition holds: background work answers there. */
	protected static void idleUntil(BooleanSupplier condition) {
		// 500 rounds with 10 ms sleeps give roughly five seconds before the test fails.
		for (int i = 0; i < 500; i++) {
			// Runs every queued task, delayed ones included, so callbacks that the stubs post to a
			// main-looper Handler run here.
			shadowOf(Looper.getMainLooper()).runToEndOfTasks();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("timed out");
	}

	/** The native game's first call that is not read yet. */
	protected static String nativeAnswer() {
		idleUntil(() -> !NativeGame.calls.isEmpty());
		// idleUntil returns only once the list is non-empty, so remove(0) cannot throw here.
		return NativeGame.calls.remove(0);
	}

	/** Taps the button that shows the text, as a person would. */
	protected static void click(View view, String text) {
		// Walks the whole view tree and clicks every button whose text equals the given one, not
		// only the first.
		if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
			view.performClick();
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				click(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}

	/** Opens the activity that the app started, as Android would. */
	protected static <T extends Activity> T nextActivity(Class<T> expected) {
		// peek leaves the intent queued and getNextStartedActivity then removes it, so the next
		// call waits for a newer start.
		idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}
}
