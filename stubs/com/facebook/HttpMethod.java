/*
 * Stand-in for the Facebook SDK 3 (com.facebook): how a graph request is sent.
 */
package com.facebook;

/**
 * Lacks the SDK's DELETE.
 */
public enum HttpMethod {
	GET, POST
}
