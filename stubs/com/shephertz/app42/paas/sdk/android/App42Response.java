/*
 * Stand-in for the App42 SDK (com.shephertz.app42.paas.sdk.android), which no registry serves:
 * the answer that every call of the in-memory App42 cloud gives.
 */
package com.shephertz.app42.paas.sdk.android;

public class App42Response {
	private final String strResponse;

	public App42Response(String strResponse) {
		this.strResponse = strResponse;
	}

	@Override
	public String toString() {
		return strResponse;
	}
}
