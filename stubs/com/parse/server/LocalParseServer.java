/*
 * Stand-in for the Parse server, which can't be reached: a network interceptor of the real Parse
 * SDK that answers the SDK's REST calls on classes itself, from an in-memory store, and never
 * sends them on. It creates objects with a new objectId, updates them, and finds them by equal
 * values (the SDK gets an object by id this way) with order and limit. An unknown object, or a
 * field value of another type than the class's rows hold, is a Parse error answer.
 */
package com.parse.server;

import com.parse.http.ParseHttpRequest;
import com.parse.http.ParseHttpResponse;
import com.parse.http.ParseNetworkInterceptor;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocalParseServer implements ParseNetworkInterceptor {
	private static final Pattern CLASS_PATH = Pattern.compile("/1/classes/(\\w+)(?:/(\\w+))?");
	private static final int OBJECT_NOT_FOUND = 101;
	private static final int INVALID_JSON = 107;
	private static final int INCORRECT_TYPE = 111;

	private final Map<String, Map<String, JSONObject>> classes = new HashMap<String, Map<String, JSONObject>>();

	@Override
	public ParseHttpResponse intercept(Chain chain) {
		ParseHttpRequest request = chain.getRequest();
		try {
			Matcher path = CLASS_PATH.matcher(new URL(request.getUrl()).getPath());
			if (!path.matches()) {
				return error(404, INVALID_JSON, "unknown path " + request.getUrl());
			}
			JSONObject body = request.getBody() == null ? new JSONObject()
					: new JSONObject(new String(request.getBody().getContent().readAllBytes(), StandardCharsets.UTF_8));
			String method = body.has("_method") ? (String) body.remove("_method") : request.getMethod().toString();
			synchronized (this) {
				return answer(path.group(1), path.group(2), method, body);
			}
		} catch (Exception e) {
			return error(400, INVALID_JSON, String.valueOf(e));
		}
	}

	private ParseHttpResponse answer(String className, String objectId, String method, JSONObject body) throws Exception {
		if (!classes.containsKey(className)) {
			classes.put(className, new LinkedHashMap<String, JSONObject>());
		}
		Map<String, JSONObject> objects = classes.get(className);
		String now = now();
		String mismatch = method.equals("GET") ? null : mismatch(objects, body);
		if (mismatch != null) {
			return error(400, INCORRECT_TYPE, "schema mismatch for " + className + "." + mismatch);
		}
		if (objectId == null && method.equals("POST")) {
			objectId = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
			objects.put(objectId, body.put("objectId", objectId).put("createdAt", now).put("updatedAt", now));
			return respond(201, new JSONObject().put("objectId", objectId).put("createdAt", now));
		} else if (objectId == null && method.equals("GET")) {
			return respond(200, new JSONObject().put("results", find(objects, body)));
		} else if (!objects.containsKey(objectId)) {
			return error(404, OBJECT_NOT_FOUND, "object not found");
		} else if (method.equals("PUT")) {
			JSONObject object = objects.get(objectId);
			for (Iterator<String> keys = body.keys(); keys.hasNext();) {
				String key = keys.next();
				// Values are written as sent, so an __op operation such as Increment is not
				// applied as the Parse server would apply it.
				object.put(key, body.get(key));
			}
			object.put("updatedAt", now);
			return respond(200, new JSONObject().put("updatedAt", now));
		}
		// DELETE ends in this error, where the Parse server deletes the object.
		return error(400, INVALID_JSON, "unsupported method " + method);
	}

	private static JSONArray find(Map<String, JSONObject> objects, JSONObject query) throws Exception {
		JSONObject where = new JSONObject(query.optString("where", "{}"));
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject object : objects.values()) {
			boolean matches = true;
			for (Iterator<String> keys = where.keys(); keys.hasNext();) {
				String key = keys.next();
				// Values are compared as strings, so a constraint with an operator such as $gt or
				// $in matches nothing, where the Parse server evaluates it.
				matches &= String.valueOf(where.get(key)).equals(String.valueOf(object.opt(key)));
			}
			if (matches) {
				found.add(object);
			}
		}
		String order = query.optString("order", "");
		if (!order.isEmpty()) {
			final String key = order.replaceFirst("^-", "");
			final int direction = order.startsWith("-") ? -1 : 1;
			// Sorts by one key and by numbers only, other values counting as 0; the Parse server
			// also takes comma-separated keys and sorts strings and dates.
			found.sort((a, b) -> direction * Double.compare(a.optDouble(key, 0), b.optDouble(key, 0)));
		}
		JSONArray results = new JSONArray();
		int limit = Integer.parseInt(query.optString("limit", "100"));
		for (int i = 0; i < found.size() && i < limit; i++) {
			results.put(found.get(i));
		}
		return results;
	}

	/** The server keeps one type for each field of a class: the first field given in another type. */
	private static String mismatch(Map<String, JSONObject> objects, JSONObject body) throws Exception {
		for (Iterator<String> keys = body.keys(); keys.hasNext();) {
			String key = keys.next();
			for (JSONObject object : objects.values()) {
				if (object.has(key) && type(object.get(key)) != type(body.get(key))) {
					return key;
				}
			}
		}
		return null;
	}

	private static Class<?> type(Object value) {
		return value instanceof Number ? Number.class : value.getClass();
	}

	private static String now() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date());
	}

	private static ParseHttpResponse error(int status, int code, String message) {
		try {
			return respond(status, new JSONObject().put("code", code).put("error", message));
		} catch (Exception e) {
			return respond(status, new JSONObject());
		}
	}

	private static ParseHttpResponse respond(int status, JSONObject json) {
		byte[] content = json.toString().getBytes(StandardCharsets.UTF_8);
		return new ParseHttpResponse.Builder().setStatusCode(status).setContent(new ByteArrayInputStream(content))
				.setTotalSize(content.length).setContentType("application/json").build();
	}
}
