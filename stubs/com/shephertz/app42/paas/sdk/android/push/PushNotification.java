/*
 * Stand-in for the App42 SDK: the answer of a push call of the in-memory App42 cloud.
 */
package com.shephertz.app42.paas.sdk.android.push;

import com.shephertz.app42.paas.sdk.android.App42Response;

public class PushNotification extends App42Response {
	PushNotification(String userName, String message) {
		super("{\"push\":{\"userName\":\"" + userName + "\",\"message\":\"" + message + "\"}}");
	}
}
