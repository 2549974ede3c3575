/*
 * Stand-in for the Facebook SDK 3 (com.facebook.model): a user of the graph.
 */
package com.facebook.model;

import org.json.JSONObject;

public class GraphUser extends GraphObject {

	public GraphUser(JSONObject json) {
		super(json);
	}

	public String getId() {
		return (String) getProperty("id");
	}

	public String getName() {
		return (String) getProperty("name");
	}

	public String getFirstName() {
		return (String) getProperty("first_name");
	}

	public String getUsername() {
		return (String) getProperty("username");
	}

	/**
	 * Returns Object; the SDK's GraphUser returns a GraphPlace.
	 */
	public Object getLocation() {
		return getProperty("location");
	}
}
