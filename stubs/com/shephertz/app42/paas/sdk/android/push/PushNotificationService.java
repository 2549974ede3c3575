/*
 * Stand-in for the App42 SDK: the push service of the in-memory App42 cloud. A player's devices are
 * registered by their token; a push to a player with no registered device is an error. Pushes sent
 * are kept per player, as the player's devices would receive them.
 */
package com.shephertz.app42.paas.sdk.android.push;

import com.shephertz.app42.paas.sdk.android.App42Exception;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushNotificationService {
	private static final Map<String, List<String>> DEVICES = new HashMap<String, List<String>>();
	private static final Map<String, List<String>> RECEIVED = new HashMap<String, List<String>>();

	public PushNotification storeDeviceToken(String userName, String deviceToken) {
		if (deviceToken == null || deviceToken.isEmpty()) {
			throw new App42Exception("The request parameters are invalid. Device token is empty.");
		}
		synchronized (DEVICES) {
			if (!DEVICES.containsKey(userName)) {
				DEVICES.put(userName, new ArrayList<String>());
				RECEIVED.put(userName, new ArrayList<String>());
			}
			if (!DEVICES.get(userName).contains(deviceToken)) {
				DEVICES.get(userName).add(deviceToken);
			}
			return new PushNotification(userName, "");
		}
	}

	public PushNotification sendPushMessageToUser(String userName, String message) {
		synchronized (DEVICES) {
			if (!DEVICES.containsKey(userName)) {
				throw new App42Exception("No device registered for user '" + userName + "'.");
			}
			RECEIVED.get(userName).add(message);
			return new PushNotification(userName, message);
		}
	}

	/** The pushes that the player's devices received, oldest first. */
	public static List<String> received(String userName) {
		synchronized (DEVICES) {
			return RECEIVED.containsKey(userName) ? new ArrayList<String>(RECEIVED.get(userName)) : new ArrayList<String>();
		}
	}
}
