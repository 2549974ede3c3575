/*
 * Static fields shared across the app for user profile and authorization state; each starts empty
 * or false.
 */
package com.galbevia.appwarp;

public class UserContext {
	
	public static String myPicUrl = "";
	public static String myDisplayName = "";
	public static String myUserName = "";
	public static boolean authorized = false;
	public static String accessToken = "";
}
