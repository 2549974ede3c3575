/*
 * Wraps App42 user, storage and push calls for the game screens. Each public method passes a
 * Callable and a listener method to async, which runs the call on a new thread and posts its
 * result through the main-looper Handler. Stored games come back through games(), which tags each
 * document with its id under DOC_ID; updateGame strips that id off again to name the document it
 * replaces.
 */
package com.galbevia.appwarp;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.shephertz.app42.paas.sdk.android.App42Response;
import com.shephertz.app42.paas.sdk.android.ServiceAPI;
import com.shephertz.app42.paas.sdk.android.push.PushNotificationService;
import com.shephertz.app42.paas.sdk.android.storage.Storage;
import com.shephertz.app42.paas.sdk.android.storage.StorageService;
import com.shephertz.app42.paas.sdk.android.user.User;
import com.shephertz.app42.paas.sdk.android.user.UserService;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * Runs each App42 call off the main thread and answers its listener on the main thread. A failed
 * call answers null.
 */
public class AsyncApp42ServiceApi {
	private static final String TAG = "App42";
	private static final String DB_NAME = "JUMPING_POLITICIANS";
	private static final String GAMES = "games";
	// The game's document id, kept in the game so that updateGame can replace its document.
	private static final String DOC_ID = "doc_id";

	private static AsyncApp42ServiceApi mInstance;

	private final UserService userService;
	private final StorageService storageService;
	private final PushNotificationService pushService;
	/**
	 * Bound to the main looper when built, so answers reach the UI thread whichever thread first
	 * asked for the singleton.
	 */
	private final Handler mainThread = new Handler(Looper.getMainLooper());

	public interface App42ServiceListener {
		void onUserCreated(User user);
		void onUserAuthenticated(App42Response response);
		void onGetUserGamesList(ArrayList<JSONObject> arrayList);
		void onCreateGame(JSONObject createdGameObject);
		void onUpdateGame(JSONObject updatedGameObject);
		void onRandomOpp(String opponent);
	}

	private interface Answer<T> {
		void to(T result);
	}

	private AsyncApp42ServiceApi() {
		ServiceAPI serviceAPI = new ServiceAPI("YOUR_APP42_API_KEY", "YOUR_APP42_SECRET_KEY");
		userService = serviceAPI.buildUserService();
		storageService = serviceAPI.buildStorageService();
		pushService = serviceAPI.buildPushNotificationService();
	}

	public static synchronized AsyncApp42ServiceApi instance() {
		if (mInstance == null) {
			mInstance = new AsyncApp42ServiceApi();
		}
		return mInstance;
	}

	/**
	 * Each call gets its own thread, so answers arrive in the order the calls finish, not the
	 * order they were made; the exception itself is only logged.
	 */
	private <T> void async(final Callable<T> call, final Answer<T> answer) {
		new Thread(() -> {
			T result = null;
			try {
				result = call.call();
			} catch (Exception e) {
				Log.d(TAG, "App42 call failed: " + e.getMessage());
			}
			// A final copy is needed because the lambda cannot capture result, which is reassigned
			// inside the try.
			final T answered = result;
			mainThread.post(() -> answer.to(answered));
		}).start();
	}

	public void createUser(String name, String pswd, String email, final App42ServiceListener callBack) {
		// callBack must not be null: the method reference is taken here, on the calling thread,
		// before any work starts.
		async(() -> userService.createUser(name, pswd, email), callBack::onUserCreated);
	}

	public void authenticateUser(String name, String pswd, final App42ServiceListener callBack) {
		async(() -> userService.authenticate(name, pswd), callBack::onUserAuthenticated);
	}

	public void registerForPushNotification(Activity activity, String userName) {
		// The device's ANDROID_ID serves as the push token; nothing listens for the answer, so a
		// failure shows only in the log.
		String deviceToken = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		async(() -> pushService.storeDeviceToken(userName, deviceToken), result -> { });
	}

	public void pushMessage(String message, String toUser) {
		async(() -> pushService.sendPushMessageToUser(toUser, message), result -> { });
	}

	public void loadRandomPlayer(String userName, final App42ServiceListener callBack) {
		async(() -> {
			ArrayList<String> others = new ArrayList<String>();
			for (User user : userService.getAllUsers()) {
				if (!user.getUserName().equals(userName)) {
					others.add(user.getUserName());
				}
			}
			// With users a, b and c and userName b, the pick is a or c at random; with no other
			// user the answer is null.
			return others.isEmpty() ? null : others.get(new Random().nextInt(others.size()));
		}, callBack::onRandomOpp);
	}

	public void getUserGames(String userName, final App42ServiceListener callBack) {
		async(() -> {
			// A player can be on either side of a game, so both user_one and user_two are
			// searched; a throw in either query makes the whole answer null.
			ArrayList<JSONObject> games = games(storageService.findDocumentByKeyValue(DB_NAME, GAMES, "user_one", userName));
			games.addAll(games(storageService.findDocumentByKeyValue(DB_NAME, GAMES, "user_two", userName)));
			return games;
		}, callBack::onGetUserGamesList);
	}

	public void createGame(JSONObject game, final App42ServiceListener callBack) {
		// An empty response makes get(0) throw, which async turns into a null answer.
		async(() -> games(storageService.insertJSONDocument(DB_NAME, GAMES, game.toString())).get(0), callBack::onCreateGame);
	}

	public void updateGame(JSONObject game, final App42ServiceListener callBack) {
		// Serialized on the caller's thread, so the remove below works on a copy and the caller's
		// game keeps its DOC_ID.
		String json = game.toString();
		async(() -> {
			JSONObject document = new JSONObject(json);
			return games(storageService.updateDocumentByDocId(DB_NAME, GAMES, (String) document.remove(DOC_ID), document.toString())).get(0);
		}, callBack::onUpdateGame);
	}

	/**
	 * JSONObject.put returns the object itself, so each document is parsed and tagged with its id
	 * in one expression.
	 */
	private static ArrayList<JSONObject> games(Storage storage) throws Exception {
		ArrayList<JSONObject> games = new ArrayList<JSONObject>();
		for (Storage.JSONDocument document : storage.getJsonDocList()) {
			games.add(new JSONObject(document.getJsonDoc()).put(DOC_ID, document.getDocId()));
		}
		return games;
	}
}
