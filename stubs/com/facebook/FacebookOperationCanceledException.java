/*
 * Stand-in for the Facebook SDK 3 (com.facebook): the person cancelled the operation.
 */
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
	public FacebookOperationCanceledException() {
		super("The operation was cancelled");
	}
}
