/*
 * Stand-in for the Facebook SDK 3 (com.facebook.model): an object of the graph, read by property.
 */
package com.facebook.model;

import org.json.JSONObject;

/**
 * An interface in the SDK, made by GraphObject.Factory.
 */
public class GraphObject {
	private final JSONObject json;

	public GraphObject(JSONObject json) {
		this.json = json;
	}

	public Object getProperty(String propertyName) {
		return json.opt(propertyName);
	}

	public JSONObject getInnerJSONObject() {
		return json;
	}
}
