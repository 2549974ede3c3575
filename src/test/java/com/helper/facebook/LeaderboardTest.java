/*
 * Tests of the Parse leaderboard behind FacebookHelper.postScore and getHighScores. enterNickname
 * answers the nickname dialog that a first score opens, then idles the main looper so the save and
 * the native answer happen before the asserts.
 */
package com.helper.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import com.helper.ads.AdsHelper;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import game.jumping.politicians.GameTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LeaderboardTest extends GameTestCase {

	private static void enterNickname(String name) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void firstScoreAsksForANicknameThenLaterScoresUpdateTheDevicesRow() throws Exception {
		AdsHelper.recentScore = 120;
		AdsHelper.level_id = 4;
		// recentScore matches the posted 120, so level 4 is kept and later shows in the high
		// score's id field.
		FacebookHelper.postScore(7, 120);
		enterNickname("Ann");
		assertEquals("nativePostMessageRequestCompleted 7 5", nativeAnswer());

		// A later score from the same device updates its row instead of asking for a nickname
		// again.
		FacebookHelper.postScore(7, 150);
		assertEquals("nativePostMessageRequestCompleted 7 5", nativeAnswer());
		FacebookHelper.getHighScores(8);
		assertEquals("nativeHighScoresRequestCompleted 8 score;150;name;Ann;id;4;", nativeAnswer());
		assertEquals("device-1", ParseQuery.getQuery("NewLeaderboard").getFirst().getString("id"));
	}

	@Test
	public void anEmptyNicknameIsRefusedAndALevelIsKeptOnlyForTheRecentScore() {
		// recentScore differs from the posted 120, so the row's level comes out as 0.
		AdsHelper.recentScore = 99;
		FacebookHelper.postScore(7, 120);
		// A blank name is refused and nothing is saved; the next postScore asks again.
		enterNickname("  ");
		assertEquals("Please enter valid Name!", ShadowToast.getTextOfLatestToast());

		FacebookHelper.postScore(7, 120);
		enterNickname("Bo");
		assertEquals("nativePostMessageRequestCompleted 7 5", nativeAnswer());
		FacebookHelper.getHighScores(8);
		assertEquals("nativeHighScoresRequestCompleted 8 score;120;name;Bo;id;0;", nativeAnswer());
	}

	@Test
	public void aFirstScoreTheServerRefusesReachesTheNativeGameAsAFailure() throws Exception {
		// A text score already in the table makes the server refuse the new row, which reaches the
		// native game as code 6.
		ParseObject textScore = new ParseObject("NewLeaderboard");
		textScore.put("score", "lots");
		textScore.save();
		FacebookHelper.postScore(7, 120);
		enterNickname("Cy");
		assertEquals("nativePostMessageRequestCompleted 7 6", nativeAnswer());
	}

	@Test
	public void highScoresAreTheTenBestRowsBestFirst() throws Exception {
		for (int score = 1; score <= 11; score++) {
			ParseObject row = new ParseObject("NewLeaderboard");
			row.put("name", "P" + score);
			row.put("score", score);
			// The level is score % 3, so the top rows 11 and 10 carry levels 2 and 1.
			row.put("level_id", score % 3);
			row.save();
		}
		FacebookHelper.getHighScores(8);
		String answer = nativeAnswer();
		assertTrue(answer.startsWith("nativeHighScoresRequestCompleted 8 score;11;name;P11;id;2;score;10;name;P10;id;1;"));
		// Ten occurrences of score; split the answer into eleven pieces, so ten of the eleven rows
		// came back.
		assertEquals(10, answer.split("score;").length - 1);
	}
}
