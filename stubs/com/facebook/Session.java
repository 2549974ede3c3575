/*
 * Stand-in for the Facebook SDK 3 (com.facebook): a sign-in session. Facebook's sign-in is not
 * rebuilt: opening a session signs in the person that FacebookGraph.signIn named, with read
 * permissions only; asking for publish permissions grants them. Each change reaches the status
 * callback later, on the main thread.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Session {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private static Session activeSession;

	final String userId;
	private final List<String> permissions = new ArrayList<String>();
	private final String accessToken = UUID.randomUUID().toString();
	private final StatusCallback callback;
	private SessionState state;

	private Session(String userId, StatusCallback callback) {
		this.userId = userId;
		this.callback = callback;
		this.state = userId != null ? SessionState.OPENED : SessionState.CLOSED_LOGIN_FAILED;
		if (userId != null) {
			permissions.add("basic_info");
		}
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	/**
	 * The activity and allowLoginUI are ignored and a session is always returned; the SDK returns
	 * null when no cached token exists and allowLoginUI is false.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		final Session session = new Session(FacebookGraph.signedIn(), callback);
		activeSession = session;
		final Exception exception = session.isOpened() ? null : new FacebookException("Log in attempt failed");
		MAIN.post(() -> callback.call(session, session.state, exception));
		return session;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public List<String> getPermissions() {
		return new ArrayList<String>(permissions);
	}

	public String getAccessToken() {
		return accessToken;
	}

	/**
	 * Grants every requested permission with no dialog, where the SDK shows a login screen on
	 * which the person may refuse.
	 */
	public void requestNewPublishPermissions(final NewPermissionsRequest request) {
		MAIN.post(() -> {
			for (String permission : request.permissions) {
				if (!permissions.contains(permission)) {
					permissions.add(permission);
				}
			}
			state = SessionState.OPENED_TOKEN_UPDATED;
			callback.call(this, state, null);
		});
	}

	/** No sign-in screen of the stand-in waits for a result, so there is nothing to complete. */
	public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class NewPermissionsRequest {
		private final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = new ArrayList<String>(permissions);
		}
	}
}
