/*
 * Robolectric tests of the login screen against the App42 user and push services: registering,
 * signing in, failures shown as toasts, and a stored login that skips the form. Each test fills
 * the form through openLogin and checks the screen that opens next. Success tests also create a
 * second account, because the home screen is opened with a random opponent and loadRandomPlayer
 * answers null when the player is alone.
 */
package com.galbevia.appwarp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.shephertz.app42.paas.sdk.android.push.PushNotificationService;
import com.shephertz.app42.paas.sdk.android.user.UserService;

import game.jumping.politicians.GameTestCase;
import game.jumping.politicians.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AccountsTest extends GameTestCase {

	private AppWarpActivity openLogin(String name, String password, String email) {
		AppWarpManager.openAppWarp();
		AppWarpActivity login = nextActivity(AppWarpActivity.class);
		((EditText) login.findViewById(R.id.uname)).setText(name);
		((EditText) login.findViewById(R.id.pswd)).setText(password);
		((EditText) login.findViewById(R.id.email)).setText(email);
		return login;
	}

	/**
	 * The opponent must exist and differ from the player, matching loadRandomPlayer's exclusion of
	 * the caller's own name.
	 */
	private static void assertHomeOpensFor(String name) {
		UserHomeActivity home = nextActivity(UserHomeActivity.class);
		assertEquals(name, home.getIntent().getStringExtra("intentUserName"));
		String opponent = home.getIntent().getStringExtra("intentOppName");
		assertNotNull(opponent);
		assertNotEquals(name, opponent);
	}

	private static void assertToast(String text) {
		// Waits for the failure toast, then checks that no activity was started, so a failed login
		// stays on the form.
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(text, ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void registerMakesTheAccountStoresTheLoginAndOpensTheHomeScreen() {
		new UserService().createUser("reg-rival", "pw", "rival@example.com");
		openLogin("reg-alice", "secret", "alice@example.com").findViewById(R.id.btnRegister).performClick();

		assertHomeOpensFor("reg-alice");
		// Checks the account was made with the password typed into the form.
		new UserService().authenticate("reg-alice", "secret");
		assertEquals("reg-alice", RuntimeEnvironment.getApplication()
				.getSharedPreferences("App42TicTacToePreferences", Context.MODE_PRIVATE).getString("logged_in_username", ""));
		// The device token is stored asynchronously, so this polls until a push to the new user
		// goes through; a RuntimeException means no token yet.
		idleUntil(() -> {
			try {
				return new PushNotificationService().sendPushMessageToUser("reg-alice", "hello") != null;
			} catch (RuntimeException notRegisteredYet) {
				return false;
			}
		});
	}

	@Test
	public void registerWithATakenNameFails() {
		// Created first so the name the form submits is already taken.
		new UserService().createUser("reg-taken", "pw", "taken@example.com");
		openLogin("reg-taken", "other", "other@example.com").findViewById(R.id.btnRegister).performClick();
		assertToast("User creation failed.");
	}

	@Test
	public void signInOpensTheHomeScreen() {
		new UserService().createUser("sign-bob", "pw", "bob@example.com");
		new UserService().createUser("sign-rival", "pw", "rival@example.com");
		openLogin("sign-bob", "pw", "").findViewById(R.id.btnSignIn).performClick();
		assertHomeOpensFor("sign-bob");
	}

	@Test
	public void signInWithAWrongPasswordFails() {
		new UserService().createUser("sign-carl", "pw", "carl@example.com");
		openLogin("sign-carl", "wrong", "").findViewById(R.id.btnSignIn).performClick();
		assertToast("Authentication failed..!!");
	}

	@Test
	public void aStoredLoginHidesTheFormAndSignsIn() {
		new UserService().createUser("stored-dora", "pw", "dora@example.com");
		new UserService().createUser("stored-rival", "pw", "rival@example.com");
		// A saved name and password make the login screen hide its form and sign in on its own.
		RuntimeEnvironment.getApplication().getSharedPreferences("App42TicTacToePreferences", Context.MODE_PRIVATE).edit()
				.putString("logged_in_username", "stored-dora").putString("logged_in_password", "pw").commit();

		AppWarpActivity login = openLogin("", "", "");
		assertEquals(View.GONE, login.findViewById(R.id.uname).getVisibility());
		assertEquals(View.GONE, login.findViewById(R.id.btnSignIn).getVisibility());
		assertHomeOpensFor("stored-dora");
	}
}
