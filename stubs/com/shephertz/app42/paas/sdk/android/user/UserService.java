/*
 * Stand-in for the App42 SDK: the user service of the in-memory App42 cloud. A taken name, an
 * unknown user or a wrong password is an error.
 */
package com.shephertz.app42.paas.sdk.android.user;

import com.shephertz.app42.paas.sdk.android.App42Exception;
import com.shephertz.app42.paas.sdk.android.App42Response;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class UserService {
	/**
	 * Accounts live only in this process's memory, shared by every instance, not on App42's cloud
	 * service.
	 */
	private static final Map<String, User> USERS = new LinkedHashMap<String, User>();

	public User createUser(String userName, String password, String email) {
		synchronized (USERS) {
			if (USERS.containsKey(userName)) {
				throw new App42Exception("The request parameters are invalid. Username '" + userName + "' already exists.");
			}
			User user = new User(userName, password, email);
			USERS.put(userName, user);
			return user;
		}
	}

	public App42Response authenticate(String userName, String password) {
		synchronized (USERS) {
			User user = USERS.get(userName);
			if (user == null || !user.password.equals(password)) {
				throw new App42Exception("UserName/Password did not match. Authentication Failed.");
			}
			return new App42Response("{\"user\":{\"userName\":\"" + userName + "\"}}");
		}
	}

	public ArrayList<User> getAllUsers() {
		synchronized (USERS) {
			return new ArrayList<User>(USERS.values());
		}
	}
}
