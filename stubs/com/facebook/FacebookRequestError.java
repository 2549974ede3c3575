/*
 * Stand-in for the Facebook SDK 3 (com.facebook): the error that the graph answered a request with.
 */
package com.facebook;

/**
 * The SDK's error also carries error codes.
 */
public class FacebookRequestError {
	private final String errorMessage;

	FacebookRequestError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public String toString() {
		return "{FacebookRequestError: " + errorMessage + "}";
	}
}
