/*
 * Stand-in for the App42 SDK: the error that a refused call of the in-memory App42 cloud throws.
 */
package com.shephertz.app42.paas.sdk.android;

public class App42Exception extends RuntimeException {
	public App42Exception(String message) {
		super(message);
	}
}
