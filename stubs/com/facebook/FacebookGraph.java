/*
 * Stand-in for Facebook's servers: an in-memory graph of users, their friends, the app's scores and
 * feed posts, filled by the caller. It answers the graph paths that the app requests: me, a user,
 * me/friends, the app's scores (highest first), and POSTs to me/scores and to a user's feed,
 * which need the publish_actions permission.
 */
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps all its state in static maps that every session and caller shares, so a test calls reset,
 * then addUser for each person before addFriends links two of them, since addFriends adds to both
 * people's lists. answer resolves me to the session's user id, and it refuses any POST without
 * publish_actions before it checks the path. A feed post's id joins the user id and that feed's
 * new post count, such as 7_2 for the second post on user 7's feed.
 */
public class FacebookGraph {
	private static final Map<String, JSONObject> USERS = new LinkedHashMap<String, JSONObject>();
	private static final Map<String, List<String>> FRIENDS = new HashMap<String, List<String>>();
	private static final Map<String, Long> SCORES = new HashMap<String, Long>();
	private static final Map<String, List<Bundle>> FEEDS = new HashMap<String, List<Bundle>>();
	private static String signedIn;

	public static synchronized void reset() {
		USERS.clear();
		FRIENDS.clear();
		SCORES.clear();
		FEEDS.clear();
		signedIn = null;
	}

	public static synchronized void addUser(String id, String name, String username) throws JSONException {
		USERS.put(id, new JSONObject().put("id", id).put("name", name).put("first_name", name.split(" ")[0]).put("username", username));
		FRIENDS.put(id, new ArrayList<String>());
		FEEDS.put(id, new ArrayList<Bundle>());
	}

	public static synchronized void addFriends(String id, String friendId) {
		FRIENDS.get(id).add(friendId);
		FRIENDS.get(friendId).add(id);
	}

	/** The person who signs in when the app opens a session on this device. */
	public static synchronized void signIn(String id) {
		signedIn = id;
	}

	static synchronized String signedIn() {
		return signedIn;
	}

	public static synchronized void setScore(String id, long score) {
		SCORES.put(id, score);
	}

	public static synchronized Long getScore(String id) {
		return SCORES.get(id);
	}

	/** The posts on the user's feed, oldest first. */
	public static synchronized List<Bundle> feed(String id) {
		return new ArrayList<Bundle>(FEEDS.get(id));
	}

	static synchronized Response answer(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod) {
		if (session == null || !session.isOpened()) {
			return error("An active access token must be used to query information about the current user.");
		}
		String[] path = graphPath.replaceFirst("^/", "").split("/");
		String node = path[0].equals("me") ? session.userId : path[0];
		String edge = path.length > 1 ? path[1] : "";
		try {
			if (httpMethod == HttpMethod.GET && edge.isEmpty() && USERS.containsKey(node)) {
				return new Response(new GraphObject(USERS.get(node)), null);
			} else if (httpMethod == HttpMethod.GET && edge.equals("friends") && USERS.containsKey(node)) {
				JSONArray data = new JSONArray();
				for (String friendId : FRIENDS.get(node)) {
					data.put(USERS.get(friendId));
				}
				return data(data);
			} else if (httpMethod == HttpMethod.GET && edge.equals("scores")) {
				List<String> ranked = new ArrayList<String>(SCORES.keySet());
				ranked.sort((a, b) -> Long.compare(SCORES.get(b), SCORES.get(a)));
				JSONArray data = new JSONArray();
				for (String id : ranked) {
					JSONObject user = USERS.get(id);
					data.put(new JSONObject().put("score", SCORES.get(id))
							.put("user", new JSONObject().put("name", user.get("name")).put("id", id)));
				}
				return data(data);
			} else if (httpMethod == HttpMethod.POST && !session.getPermissions().contains("publish_actions")) {
				return error("(#200) Requires extended permission: publish_actions");
			} else if (httpMethod == HttpMethod.POST && edge.equals("scores") && node.equals(session.userId)) {
				SCORES.put(node, Long.parseLong(parameters.getString("score")));
				return new Response(new GraphObject(new JSONObject().put("success", true)), null);
			} else if (httpMethod == HttpMethod.POST && edge.equals("feed") && USERS.containsKey(node)) {
				Bundle post = new Bundle(parameters);
				post.putString("from", session.userId);
				FEEDS.get(node).add(post);
				return new Response(new GraphObject(new JSONObject().put("id", node + "_" + FEEDS.get(node).size())), null);
			}
			return error("Unknown path components: /" + graphPath);
		} catch (JSONException | NumberFormatException e) {
			return error(e.getMessage());
		}
	}

	private static Response data(JSONArray data) throws JSONException {
		return new Response(new GraphObject(new JSONObject().put("data", data)), null);
	}

	private static Response error(String message) {
		return new Response(null, new FacebookRequestError(message));
	}
}
