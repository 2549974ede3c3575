/*
 * Stand-in for the App42 SDK: builds the services of the in-memory App42 cloud, which every
 * ServiceAPI of this process shares.
 */
package com.shephertz.app42.paas.sdk.android;

import com.shephertz.app42.paas.sdk.android.push.PushNotificationService;
import com.shephertz.app42.paas.sdk.android.storage.StorageService;
import com.shephertz.app42.paas.sdk.android.user.UserService;

public class ServiceAPI {

	/**
	 * Both keys are ignored; the App42 SDK signs its calls with them.
	 */
	public ServiceAPI(String apiKey, String secretKey) {
	}

	public UserService buildUserService() {
		return new UserService();
	}

	public StorageService buildStorageService() {
		return new StorageService();
	}

	public PushNotificationService buildPushNotificationService() {
		return new PushNotificationService();
	}
}
