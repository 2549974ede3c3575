/*
 * Stand-in for the App42 SDK: a player account of the in-memory App42 cloud.
 */
package com.shephertz.app42.paas.sdk.android.user;

import com.shephertz.app42.paas.sdk.android.App42Response;

public class User extends App42Response {
	private final String userName;
	final String password;

	User(String userName, String password, String email) {
		super("{\"user\":{\"userName\":\"" + userName + "\",\"email\":\"" + email + "\"}}");
		this.userName = userName;
		this.password = password;
	}

	public String getUserName() {
		return userName;
	}
}
