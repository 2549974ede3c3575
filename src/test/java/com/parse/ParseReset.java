/*
 * Run after each test with the interceptor that TestMyApplication added, so the next test's
 * application registers a fresh one; a null eventually queue is skipped.
 */
package com.parse;

import com.parse.http.ParseNetworkInterceptor;

/** Parse keeps static state across tests: this stops its queue and undoes its initialisation. */
public class ParseReset {
	public static void reset(ParseNetworkInterceptor server) {
		if (Parse.eventuallyQueue != null) {
			Parse.eventuallyQueue.pause();
		}
		Parse.destroy();
		Parse.removeParseNetworkInterceptor(server);
	}
}
