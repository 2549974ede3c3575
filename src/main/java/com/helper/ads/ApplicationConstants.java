/*
 * Holds one constant: the game's store page address.
 */
package com.helper.ads;

public class ApplicationConstants {
	public static final String Rate_Us_MARKET_URL = "https://play.google.com/store/apps/details?id=game.jumping.politicians";
}
