/*
 * Stand-in for the Facebook SDK 3 (com.facebook): a graph request. It is answered by the
 * in-memory FacebookGraph later, on the main thread.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class Request {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	private final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters != null ? parameters : new Bundle();
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback) {
		return new Request(session, "me", null, HttpMethod.GET, response -> callback.onCompleted(
				response.getGraphObject() != null ? new GraphUser(response.getGraphObject().getInnerJSONObject()) : null, response));
	}

	public static Request newMyFriendsRequest(Session session, final GraphUserListCallback callback) {
		return new Request(session, "me/friends", null, HttpMethod.GET, response -> {
			List<GraphUser> users = null;
			if (response.getGraphObject() != null) {
				users = new ArrayList<GraphUser>();
				JSONArray data = (JSONArray) response.getGraphObject().getProperty("data");
				for (int i = 0; i < data.length(); i++) {
					users.add(new GraphUser(data.optJSONObject(i)));
				}
			}
			callback.onCompleted(users, response);
		});
	}

	public static Request newGraphPathRequest(Session session, String graphPath, Callback callback) {
		return new Request(session, graphPath, null, HttpMethod.GET, callback);
	}

	/**
	 * Returns nothing, where the SDK returns the RequestAsyncTask it started, and the answer comes
	 * from FacebookGraph instead of the network.
	 */
	public void executeAsync() {
		MAIN.post(() -> callback.onCompleted(FacebookGraph.answer(session, graphPath, parameters, httpMethod)));
	}

	/**
	 * Each request is answered separately; the SDK sends them as one batch and returns its
	 * RequestAsyncTask.
	 */
	public static void executeBatchAsync(Request... requests) {
		for (Request request : requests) {
			request.executeAsync();
		}
	}

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public interface GraphUserListCallback {
		void onCompleted(List<GraphUser> users, Response response);
	}
}
