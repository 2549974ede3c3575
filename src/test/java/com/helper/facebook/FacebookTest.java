/*
 * Robolectric tests of the Facebook helpers against a FacebookGraph holding two befriended users,
 * the first one signed in. Most tests call a FacebookHelper entry point and then compare the call
 * the native game received, read through nativeAnswer, with the expected name and arguments.
 * Others check the friend list screen, the dialogs the helpers open, and what reached the graph's
 * scores and feeds.
 */
package com.helper.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.FacebookGraph;
import com.facebook.widget.WebDialog;
import com.galbevia.appwarp.AppWarpActivity;
import com.galbevia.appwarp.AppWarpManager;
import com.galbevia.appwarp.FriendList;
import com.galbevia.appwarp.UserContext;
import com.galbevia.appwarp.UserHomeActivity;

import game.jumping.politicians.GameTestCase;
import game.jumping.politicians.NativeGame;
import game.jumping.politicians.R;

import java.net.ServerSocket;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class FacebookTest extends GameTestCase {

	@Before
	public void fillTheGraph() throws Exception {
		FacebookGraph.addUser("1", "Ann Lee", "ann.lee");
		FacebookGraph.addUser("2", "Ben Roe", "ben.roe");
		FacebookGraph.addFriends("1", "2");
		FacebookGraph.signIn("1");
	}

	private static void login() {
		// login() is the path that asks for publish permission, which the score tests depend on.
		FacebookHelper.loginToFacebook(1);
		assertEquals("nativeFbLoginRequestCompleted 1", nativeAnswer());
	}

	private static WebDialog dialog(String action) {
		WebDialog dialog = (WebDialog) ShadowDialog.getLatestDialog();
		assertEquals(action, dialog.action);
		return dialog;
	}

	/** Posts the score with the network check pointed at a listener on this machine, or at a closed port. */
	private static void postFbScore(boolean network) throws Exception {
		try (ServerSocket listener = new ServerSocket(0)) {
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(network ? listener.getLocalPort() : closedPort()));
			FacebookHelper.postFbScore(3, 250);
		} finally {
			// Cleared even on failure so later tests run with no proxy.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	private static int closedPort() throws Exception {
		// The port is free once this socket closes, so a connection to it is refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			return closed.getLocalPort();
		}
	}

	@Test
	public void openFacebookListsTheFriendsAndATappedFriendOpensTheHomeScreen() throws Exception {
		// The 4 here reappears as the stored game's level at the end of this test.
		AppWarpManager.openFacebook(300, 4);
		FriendList friends = nextActivity(FriendList.class);
		ListView list = (ListView) friends.findViewById(R.id.friend_list);
		idleUntil(() -> list.getAdapter() != null);
		assertEquals("Ann Lee", ((TextView) friends.findViewById(R.id.my_name)).getText().toString());
		assertEquals("Ben Roe", list.getAdapter().getItem(0));
		assertEquals("ann.lee", UserContext.myUserName);

		// Tapping the first friend passes that friend's user name as the opponent.
		shadowOf(list).performItemClick(0);
		UserHomeActivity home = nextActivity(UserHomeActivity.class);
		assertEquals("ann.lee", home.getIntent().getStringExtra("intentUserName"));
		assertEquals("ben.roe", home.getIntent().getStringExtra("intentOppName"));
		click(home.findViewById(android.R.id.content), home.getString(R.string.create_game_button));
		idleUntil(() -> home.getListAdapter().getCount() == 1);
		assertEquals(4, ((JSONObject) home.getListAdapter().getItem(0)).getInt("level"));
	}

	@Test
	public void loginScreensFacebookButtonOpensFriendList() {
		AppWarpManager.openAppWarp();
		AppWarpActivity login = nextActivity(AppWarpActivity.class);
		click(login.findViewById(android.R.id.content), login.getString(R.string.com_facebook_loginview_log_in_button));
		nextActivity(FriendList.class);
	}

	@Test
	public void openPendingGamesOpensTheFacebookPlayersGames() {
		AppWarpManager.openPendingGames();
		nextActivity(FriendList.class);
		// On the pending-games path FriendList skips the friend list and goes straight to the
		// signed-in player's games.
		assertEquals("ann.lee", nextActivity(UserHomeActivity.class).getIntent().getStringExtra("intentUserName"));
	}

	@Test
	public void loginAsksForPublishPermissionThenTellsTheNativeGame() {
		login();
		assertTrue(FacebookHelper.isSessionValid());

		// With nobody signed in, the second login leaves no valid session and the native game
		// hears nothing.
		FacebookGraph.signIn(null);
		FacebookHelper.loginToFacebook(2);
		idleUntil(() -> true);
		assertFalse(FacebookHelper.isSessionValid());
		assertTrue(NativeGame.calls.isEmpty());
	}

	@Test
	public void userDetailsAndFriendsAreFetched() {
		login();
		FacebookHelper.getUserDetails();
		FacebookHelper.getFriendList();
		// Both requests run asynchronously, so the test polls the helper's log until the friend's
		// line appears.
		idleUntil(() -> ShadowLog.getLogsForTag("FB_HELPER").stream().anyMatch(log -> log.msg.equals("frnd name = Ben Roe")));
		assertTrue(ShadowLog.getLogsForTag("FB_HELPER").stream().anyMatch(log -> log.msg.equals("user name = Ann Lee")));
	}

	@Test
	public void dialogOutcomesReachTheNativeGame() {
		login();
		Bundle sent = new Bundle();
		sent.putString("request", "42");
		FacebookHelper.inviteFreind("2", 4);
		// The invited friend's id is passed to the dialog as its suggestion.
		assertEquals("2", dialog("apprequests").parameters.getString("suggestions"));
		// Each dialog outcome gives a different code in the native call: completed with a request
		// id gives 1, cancelled 3, completed without one 4, failed 2 with id -1.
		dialog("apprequests").complete(sent);
		assertEquals("nativePostMessageRequestCompleted 4 1", nativeAnswer());

		FacebookHelper.postMessageDialog(4, "", "", "", "", "");
		dialog("feed").cancel();
		assertEquals("nativePostMessageRequestCompleted 4 3", nativeAnswer());

		FacebookHelper.postMessageDialog(4, "", "", "", "", "");
		dialog("feed").complete(new Bundle());
		assertEquals("nativePostMessageRequestCompleted 4 4", nativeAnswer());

		FacebookHelper.postAchievement("Level 3 done");
		// postAchievement shows its dialog through the main looper, so the looper is idled before
		// the dialog is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("Level 3 done", dialog("feed").parameters.getString("name"));
		dialog("feed").fail("no connection");
		assertEquals("nativePostMessageRequestCompleted -1 2", nativeAnswer());
	}

	@Test
	public void fbScoreIsPostedWithPublishPermissionAndANetwork() throws Exception {
		login();
		// Without a reachable network nothing is posted and the native game is not called.
		postFbScore(false);
		idleUntil(() -> true);
		assertTrue(NativeGame.calls.isEmpty());

		postFbScore(true);
		assertEquals("nativePostMessageRequestCompleted 3 5", nativeAnswer());
		assertEquals(Long.valueOf(250), FacebookGraph.getScore("1"));
	}

	@Test
	public void fbScoreFailsWithoutPublishPermission() throws Exception {
		// Opening through openFacebook signs in without the publish permission that login() asks
		// for, so posting the score fails with code 6 and stores nothing.
		AppWarpManager.openFacebook(0, 1);
		nextActivity(FriendList.class);
		postFbScore(true);
		assertEquals("nativePostMessageRequestCompleted 3 6", nativeAnswer());
		assertNull(FacebookGraph.getScore("1"));
	}

	@Test
	public void fbHighScoresReachTheNativeGameBestFirst() {
		FacebookGraph.setScore("1", 120);
		FacebookGraph.setScore("2", 300);
		login();
		FacebookHelper.getFbHighScores(6);
		// Scores arrive highest first, each as score, name and id separated by semicolons.
		assertEquals("nativeHighScoresRequestCompleted 6 score;300;name;Ben Roe;id;2;score;120;name;Ann Lee;id;1;", nativeAnswer());
	}

	@Test
	public void wallPostsGoToTheFeedsAndTellTheNativeGame() {
		login();
		FacebookHelper.postMessageOnWall(5, "", "", "", "250", "");
		assertEquals("nativePostMessageRequestCompleted 5 1", nativeAnswer());
		assertTrue(FacebookGraph.feed("1").get(0).getString("description").contains("250"));

		// The win message goes both to the friend's feed, posted from user 1, and to the player's
		// own, which then holds two posts.
		FacebookHelper.postWinMessageOnWall("Ben Roe", "100", "250", "2");
		idleUntil(() -> FacebookGraph.feed("2").size() == 1);
		assertEquals(2, FacebookGraph.feed("1").size());
		assertEquals("1", FacebookGraph.feed("2").get(0).getString("from"));
	}
}
