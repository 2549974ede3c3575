/*
 * End-to-end tests of a two-player game over App42 storage and push: creating games, listing them,
 * tapping one to start the native round, and reporting scores until a winner is stored. Helpers
 * open a player's home screen and wait for its loading dialog to close, click buttons by their
 * text, render rows as opponent: state, and read back the first stored game through a fresh home
 * screen. NativeGame.calls records which native entry point a tap reached.
 */
package com.galbevia.appwarp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.shephertz.app42.paas.sdk.android.push.PushNotificationService;

import game.jumping.politicians.GameTestCase;
import game.jumping.politicians.NativeGame;
import game.jumping.politicians.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class GamesTest extends GameTestCase {

	@Before
	public void openAppWarp() {
		AppWarpManager.openAppWarp();
		nextActivity(AppWarpActivity.class);
	}

	/** The home screen of the player, once its games are loaded. */
	private static UserHomeActivity home(String user, String opponent) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserHomeActivity.class)
				.putExtra("intentUserName", user).putExtra("intentOppName", opponent);
		UserHomeActivity home = Robolectric.buildActivity(UserHomeActivity.class, intent).setup().get();
		// The latest dialog closing marks the end of the games load started on creation.
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		return home;
	}

	private static void click(Activity activity, int text) {
		click(activity.findViewById(android.R.id.content), activity.getString(text));
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	private static String row(UserHomeActivity home, int position) {
		View row = home.getListAdapter().getView(position, null, home.getListView());
		return ((TextView) row.findViewById(R.id.opp_name)).getText() + ": " + ((TextView) row.findViewById(R.id.game_state)).getText();
	}

	private static JSONObject game(String user) {
		return (JSONObject) home(user, null).getListAdapter().getItem(0);
	}

	/** The player taps the first game of the home screen, then scores in the game. */
	private static void play(String user, String score) {
		UserHomeActivity home = home(user, null);
		// Cleared so the wait below sees only the call this tap makes.
		NativeGame.calls.clear();
		shadowOf(home.getListView()).performItemClick(0);
		idleUntil(() -> !NativeGame.calls.isEmpty());
		if (score != null) {
			// 3 is the level sent with the score; the stored game then carries it, as the
			// first-score test checks.
			AppWarpManager.updateScore(user, score, 3);
		}
	}

	@Test
	public void homeScreenListsThePlayersGamesOnStartAndReload() {
		click(home("list-ann", "list-ben"), R.string.create_game_button);
		click(home("list-dan", "list-erin"), R.string.create_game_button);

		UserHomeActivity ben = home("list-ben", null);
		assertEquals(1, ben.getListAdapter().getCount());
		// The creator moves first, so the other player sees the creator both as opponent and as
		// the one awaited.
		assertEquals("list-ann: Waiting for list-ann", row(ben, 0));

		click(home("list-cat", "list-ben"), R.string.create_game_button);
		// The third game appears only after the reload button fetches the list again.
		click(ben, R.string.reload_button);
		assertEquals(2, ben.getListAdapter().getCount());
	}

	@Test
	public void startGameStoresANewGameThatShowsInTheList() throws Exception {
		UserHomeActivity ann = home("new-ann", "new-ben");
		click(ann, R.string.create_game_button);
		// next is the creator, so the creator's own row reads Your turn.
		assertEquals("new-ben: Your turn", row(ann, 0));

		JSONObject stored = game("new-ann");
		assertEquals("new-ben", stored.getString("user_two"));
		assertEquals("new-ann", stored.getString("next"));
		assertEquals("0", stored.getString("my_score_round1"));
	}

	@Test
	public void signOutClearsTheStoredLogin() {
		RuntimeEnvironment.getApplication().getSharedPreferences("App42TicTacToePreferences", Context.MODE_PRIVATE).edit()
				.putString("logged_in_username", "out-ann").putString("logged_in_password", "pw").commit();
		// The form showing again on the new login screen means the stored login was removed.
		click(home("out-ann", "out-ben"), R.string.sign_out_button);

		AppWarpActivity login = nextActivity(AppWarpActivity.class);
		assertEquals(View.VISIBLE, login.findViewById(R.id.uname).getVisibility());
	}

	@Test
	public void tappingAGameStartsItsRoundInTheNativeGame() {
		click(home("tap-ann", "tap-ben"), R.string.create_game_button);
		play("tap-ann", "120");
		// Before any score, the first player's tap starts a challenge round.
		assertEquals("[nativeStartChallengeMode]", NativeGame.calls.toString());

		play("tap-ben", null);
		// After the first score, the second player's tap starts the round with the level, the
		// first score and the first player's name.
		assertEquals("[nativeStartMPGame 3 120 tap-ann]", NativeGame.calls.toString());
	}

	@Test
	public void firstScoreIsStoredAndChallengesTheOpponent() throws Exception {
		// Gives the opponent a device token so the challenge push can be delivered.
		new PushNotificationService().storeDeviceToken("first-ben", "device-2");
		click(home("first-ann", "first-ben"), R.string.create_game_button);
		play("first-ann", "120");

		idleUntil(() -> !PushNotificationService.received("first-ben").isEmpty());
		assertTrue(PushNotificationService.received("first-ben").get(0).startsWith("first-ann challenged you"));
		JSONObject stored = game("first-ben");
		assertEquals("120", stored.getString("my_score_round1"));
		assertEquals(3, stored.getInt("level"));
		// The turn passes to the opponent after the first score.
		assertEquals("first-ben", stored.getString("next"));
	}

	/** The first player scores 120, then the second player's score ends the game. */
	private static AlertDialog endGame(String first, String second, String secondScore) {
		new PushNotificationService().storeDeviceToken(first, "device-1");
		click(home(first, second), R.string.create_game_button);
		play(first, "120");
		// Waits for the first score's update to land before the second player plays.
		idleUntil(() -> second.equals(game(second).optString("next")));
		play(second, secondScore);
		// Taken right after play, while the result dialog is still the latest one.
		AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
		idleUntil(() -> !PushNotificationService.received(first).isEmpty());
		idleUntil(() -> "finished".equals(game(first).optString("state")));
		return result;
	}

	@Test
	public void secondScoreEndsTheGameWithItsWinner() throws Exception {
		// 150 beats 120, so the second player wins and the first gets the loss push.
		AlertDialog result = endGame("end-ann", "end-ben", "150");
		assertEquals("You Win", shadowOf(result).getTitle());
		assertEquals("Your score : 150\nend-ann's score : 120", shadowOf(result).getMessage());
		assertEquals("[Sorry! You lost your game with end-ben]", PushNotificationService.received("end-ann").toString());
		assertEquals("end-ben", game("end-ann").getString("winner"));

		// 90 is below 120, so this time the first player wins.
		result = endGame("win-ann", "win-ben", "90");
		assertEquals("Winner is win-ann", shadowOf(result).getTitle());
		assertEquals("[Congrats! You won your game with win-ben]", PushNotificationService.received("win-ann").toString());
		assertEquals("win-ann", game("win-ann").getString("winner"));
	}
}
