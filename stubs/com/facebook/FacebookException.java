/*
 * Stand-in for the Facebook SDK 3 (com.facebook): the error of a failed Facebook operation.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
	public FacebookException(String message) {
		super(message);
	}
}
