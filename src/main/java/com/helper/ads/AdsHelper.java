/*
 * Plain static holder with no methods; readers see the last values assigned.
 */
package com.helper.ads;

public class AdsHelper {
	// Set by the native game: the score and level of the round just played.
	public static int recentScore;
	public static int level_id;
}
